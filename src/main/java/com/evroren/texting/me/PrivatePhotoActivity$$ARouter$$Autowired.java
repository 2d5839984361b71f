/*
 * Copies routed intent extras into a PrivatePhotoActivity: inject casts the target, then reads the
 * "mTargetId" string from the extras bundle and the "comeFromMessage" boolean from the intent,
 * each falling back to the field's current value.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrivatePhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a PrivatePhotoActivity, because this cast throws ClassCastException for
    // any other object.
    PrivatePhotoActivity substitute = (PrivatePhotoActivity)target;
    // mTargetId keeps its current value when the intent has no extras or no "mTargetId" key.
    substitute.mTargetId = substitute.getIntent().getExtras() == null ? substitute.mTargetId : substitute.getIntent().getExtras().getString("mTargetId", substitute.mTargetId);
    // With no "comeFromMessage" extra, the field keeps its default of false.
    substitute.comeFromMessage = substitute.getIntent().getBooleanExtra("comeFromMessage", substitute.comeFromMessage);
  }
}

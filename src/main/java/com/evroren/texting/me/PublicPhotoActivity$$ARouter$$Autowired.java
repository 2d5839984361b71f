/*
 * Copies the "mTargetId" string from the launching intent's extras into PublicPhotoActivity's
 * targetId field. It keeps the field's current value when the intent has no extras or lacks that
 * key, and ARouter runs it when the activity calls inject.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PublicPhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublicPhotoActivity substitute = (PublicPhotoActivity)target;
    substitute.targetId = substitute.getIntent().getExtras() == null ? substitute.targetId : substitute.getIntent().getExtras().getString("mTargetId", substitute.targetId);
  }
}

/*
 * Copies launch extras from a BigImageActivity's intent into its @Autowired fields. Each field
 * keeps its current value when its extra is absent. The string fields are read through getExtras()
 * behind a null-Bundle check, and the boolean and int fields go through getBooleanExtra and
 * getIntExtra with the field as the default.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class BigImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().navigation(SerializationService.class);
    // The target must be a BigImageActivity, or this cast throws ClassCastException.
    BigImageActivity substitute = (BigImageActivity)target;
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("uid", substitute.userId);
    substitute.goneSend = substitute.getIntent().getBooleanExtra("goneSend", substitute.goneSend);
    substitute.currentPosition = substitute.getIntent().getIntExtra("currentPosition", substitute.currentPosition);
    substitute.imageJson = substitute.getIntent().getExtras() == null ? substitute.imageJson : substitute.getIntent().getExtras().getString("urls", substitute.imageJson);
    substitute.targetId = substitute.getIntent().getExtras() == null ? substitute.targetId : substitute.getIntent().getExtras().getString("mTargetId", substitute.targetId);
    substitute.comeFromMessage = substitute.getIntent().getBooleanExtra("comeFromMessage", substitute.comeFromMessage);
  }
}

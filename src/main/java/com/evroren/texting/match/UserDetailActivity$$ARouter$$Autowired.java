/*
 * Copies launch-intent extras into a UserDetailActivity's fields when inject is called with it,
 * keyed by the names the activity declares. The string fields are read from the extras bundle and
 * keep their current values when there is no bundle or no such key. The boolean and int fields use
 * the intent's typed getters, with the current value as the default.
 */
package com.evroren.texting.match;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class UserDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().navigation(SerializationService.class);
    // The target must be a UserDetailActivity; any other object throws ClassCastException here.
    UserDetailActivity substitute = (UserDetailActivity)target;
    substitute.modelId = substitute.getIntent().getExtras() == null ? substitute.modelId : substitute.getIntent().getExtras().getString("modelid", substitute.modelId);
    substitute.uid = substitute.getIntent().getExtras() == null ? substitute.uid : substitute.getIntent().getExtras().getString("uid", substitute.uid);
    substitute.conversationId = substitute.getIntent().getExtras() == null ? substitute.conversationId : substitute.getIntent().getExtras().getString("conversation_id", substitute.conversationId);
    substitute.comeFromMatch = substitute.getIntent().getBooleanExtra("comeFromMatch", substitute.comeFromMatch);
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
    substitute.comeType = substitute.getIntent().getIntExtra("comeType", substitute.comeType);
  }
}

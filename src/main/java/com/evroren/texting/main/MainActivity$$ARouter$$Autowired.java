/*
 * ARouter injector that copies MainActivity's launch extras into its autowired fields: "uid",
 * "type", "conversation_id" and "link" as strings, and "from_splash" as a boolean. It runs through
 * the router's inject call, so the activity's intent must already be set. Each field keeps its
 * current value when the extras bundle is null or the key is absent.
 */
package com.evroren.texting.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // The field's current value is passed as the default. A missing key therefore leaves whatever
    // the activity held before injection, for example a null uid stays null.
    substitute.uid = substitute.getIntent().getExtras() == null ? substitute.uid : substitute.getIntent().getExtras().getString("uid", substitute.uid);
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    substitute.conversationId = substitute.getIntent().getExtras() == null ? substitute.conversationId : substitute.getIntent().getExtras().getString("conversation_id", substitute.conversationId);
    // getBooleanExtra already falls back to the default when the intent has no extras, so this
    // line needs no explicit null check.
    substitute.fromSplash = substitute.getIntent().getBooleanExtra("from_splash", substitute.fromSplash);
    substitute.link = substitute.getIntent().getExtras() == null ? substitute.link : substitute.getIntent().getExtras().getString("link", substitute.link);
  }
}

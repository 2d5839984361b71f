/*
 * ARouter injector that reads the "url" string extra into MyWebActivity.url. With no extras bundle
 * or no such key, the field keeps its prior value, and onCreate treats a null value as nothing to
 * load.
 */
package com.evroren.texting.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class MyWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().navigation(SerializationService.class);
    MyWebActivity substitute = (MyWebActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
  }
}

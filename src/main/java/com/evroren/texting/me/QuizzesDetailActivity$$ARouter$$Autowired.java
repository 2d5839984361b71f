/*
 * Sets QuizzesDetailActivity's hasUnfinished from the launching intent's boolean "has_unFinish"
 * extra, keeping the field's current value when the extra is missing; ARouter calls this when the
 * activity injects itself.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QuizzesDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QuizzesDetailActivity substitute = (QuizzesDetailActivity)target;
    substitute.hasUnfinished = substitute.getIntent().getBooleanExtra("has_unFinish", substitute.hasUnfinished);
  }
}

/*
 * Copies the "payroll_id" intent extra into a PayrollDetailActivity's payrollId field during
 * router injection. If the intent has no extras, or no value under that key, the field keeps its
 * current value, because getString falls back to that value as its default.
 */
package com.evroren.texting.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.ARouterManager;

public class PayrollDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouterManager.getInstance().getService(SerializationService.class);
    PayrollDetailActivity substitute = (PayrollDetailActivity)target;
    substitute.payrollId = substitute.getIntent().getExtras() == null ? substitute.payrollId : substitute.getIntent().getExtras().getString("payroll_id", substitute.payrollId);
  }
}

/*
 * Copies the "type" intent extra into LoginActivity.type during router injection, keeping the
 * current value when the extra or extras are absent.
 */
package com.evroren.texting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouterManager.getInstance().getService(SerializationService::class.java)
    val substitute = target as LoginActivity
    substitute.type = substitute.intent.extras?.getString("type", substitute.type) ?: substitute.type
  }
}

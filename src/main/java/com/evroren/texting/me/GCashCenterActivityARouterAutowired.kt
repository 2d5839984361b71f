/*
 * Copies the "modelid" string extra onto GCashCenterActivity.modelId during ARouter injection,
 * keeping the current value when there are no extras or the key is missing or null.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

/** GCashCenterActivity 的 ARouter 自动注入胶水类 */
class `GCashCenterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouterManager.getInstance().navigation(SerializationService::class.java)
        val obj = target as GCashCenterActivity
        obj.modelId = obj.intent.extras?.getString("modelid", obj.modelId) ?: obj.modelId
    }
}

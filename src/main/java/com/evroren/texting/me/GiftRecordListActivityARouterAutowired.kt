/*
 * Copies the "uid" and "modelid" string extras onto GiftRecordListActivity during ARouter
 * injection, each field keeping its current value when there are no extras or its key is missing
 * or null.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

/** GiftRecordListActivity 的 ARouter 自动注入胶水类 */
class `GiftRecordListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouterManager.getInstance().navigation(SerializationService::class.java)
        val obj = target as GiftRecordListActivity
        obj.uid = obj.intent.extras?.getString("uid", obj.uid) ?: obj.uid
        obj.modelId = obj.intent.extras?.getString("modelid", obj.modelId) ?: obj.modelId
    }
}

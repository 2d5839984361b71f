/*
 * Copies the "uid" launch extra into ReportChooseActivity.targetUid and keeps the field's current
 * value when there are no extras or no such key.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

// Looked up by ARouter through its class name
class `ReportChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouterManager.getInstance()
            .navigation(SerializationService::class.java)
        // Throws ClassCastException for any other target type.
        val substitute = target as ReportChooseActivity
        substitute.targetUid = if (substitute.intent.extras == null) substitute.targetUid
            else substitute.intent.extras!!.getString("uid",substitute.targetUid)
    }
}

/*
 * Copies the "type" and "uid" launch extras into a ReportActivity's @Autowired fields.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

// Looked up by ARouter through its class name
class `ReportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouterManager.getInstance()
            .navigation(SerializationService::class.java)
        val substitute = target as ReportActivity
        // When there is no extras bundle or no such key, getString returns the field's current
        // value, so a null field stays null. The cast above throws if the target is not a
        // ReportActivity.
        substitute.reportType = if (substitute.intent.extras == null) substitute.reportType
            else substitute.intent.extras!!.getString("type",substitute.reportType)
        substitute.reportUid = if (substitute.intent.extras == null) substitute.reportUid
            else substitute.intent.extras!!.getString("uid",substitute.reportUid)
    }
}

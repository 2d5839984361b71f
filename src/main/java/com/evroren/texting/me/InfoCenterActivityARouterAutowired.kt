/*
 * Copies the "name" extra from the launching intent into InfoCenterActivity.name when ARouter
 * injects that activity.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

// Generated autowired class for ARouter
class `InfoCenterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouterManager.router().service(SerializationService::class.java)
        val substitute = target as InfoCenterActivity
        // The current value is kept both when the key is missing and when the intent carries no
        // extras.
        substitute.name = substitute.intent.extras?.getString(
            "name", substitute.name
        ) ?: substitute.name
    }
}

/*
 * Copies the launching intent's "id" extra into ActiveDetailActivity.id when inject runs; if there
 * are no extras or the key is missing, the field keeps its current value.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import router.ARouterManager

class `ActiveDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouterManager.getInstance().getService(
            SerializationService::class.java
        )
        val substitute = `object` as ActiveDetailActivity
        if (substitute.intent.extras != null) {
            substitute.id =
                substitute.intent.extras!!.getString("id", substitute.id)
        }
    }
}

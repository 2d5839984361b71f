/*
 * Copies the "urls" and "currentPosition" intent extras into a PreviewActivity. A field keeps its
 * current value when its extra is absent. PreviewActivity.onCreate runs this through ARouter's
 * inject.
 */
package com.evroren.fancyou

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PreviewActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)

        target as PreviewActivity

        target.urls = target.intent.extras?.getString("urls", target.urls) ?: target.urls
        target.currentPosition = target.intent.getIntExtra("currentPosition", target.currentPosition)
    }
}

/*
 * Copies launch-intent extras into a PhotoSelectActivity's @Autowired fields, using the same keys
 * that the activity's annotations name. Each read passes the field's current value as the
 * fallback, so a missing extra keeps the default declared in the activity. The cast fails for any
 * target that is not a PhotoSelectActivity.
 */
package com.evroren.fancyou

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

class `PhotoSelectActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouterManager.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as PhotoSelectActivity
        // String extras are read through the extras Bundle behind a null check. Int extras use
        // getIntExtra, which returns the supplied default on its own when there are no extras.
        substitute.targetId =
            if (substitute.intent.extras == null) substitute.targetId else substitute.intent.extras!!
                .getString(
                    "mTargetId",
                    substitute.targetId
                )
        substitute.selectType =
            substitute.intent.getIntExtra("type", substitute.selectType)
        substitute.maxPictures =
            substitute.intent.getIntExtra("max_pic", substitute.maxPictures)
        substitute.maxVideos =
            substitute.intent.getIntExtra("max_video", substitute.maxVideos)
        substitute.urls =
            if (substitute.intent.extras == null) substitute.urls else substitute.intent.extras!!
                .getString(
                    "urls",
                    substitute.urls
                )
    }
}

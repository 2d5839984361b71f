/*
 * Copies the routed Intent extras into the modelId, type, note and length fields of
 * ChatNoteActivity when ARouter injects that activity. Each field falls back to the value it
 * already holds, so a missing extra leaves its initializer in place. For example, length stays 300
 * and modelId stays null.
 */
package com.evroren.texting.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ARouterManager

class `ChatNoteActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouterManager.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if inject is called with any target other than
        // ChatNoteActivity.
        val substitute = target as ChatNoteActivity
        // With no extras the field keeps its current value. With extras, a missing key also falls
        // back to the current value through the default.
        substitute.modelId = if ((substitute.getIntent().getExtras() == null)) substitute.modelId else substitute.getIntent()
            .getExtras()!!.getString("modelid", substitute.modelId)
        // getIntExtra needs no null check on extras because a missing value returns the default.
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
        substitute.note =
            if ((substitute.getIntent().getExtras() == null)) substitute.note else substitute.getIntent()
                .getExtras()!!.getString("note", substitute.note)
        substitute.length = substitute.getIntent().getIntExtra("length", substitute.length)
    }
}

/*
 * Copies the "trade_no" string extra from the intent into WithdrawOrderDetailActivity.tradeNo when
 * ARouter injects the activity, keeping the current value when the extras or that key are missing.
 */
package com.evroren.texting.me.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WithdrawOrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`target`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `target` as WithdrawOrderDetailActivity

        substitute.tradeNo = substitute.intent.extras?.getString("trade_no", substitute.tradeNo) ?: substitute.tradeNo
    }
}

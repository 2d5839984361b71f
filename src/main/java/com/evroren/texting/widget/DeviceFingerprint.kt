/*
 * Wraps the SmAntiFraud SDK's device fingerprint setup behind a two-method callback. initialize
 * builds the SDK options, creates the SDK and registers a ServerIdCallback, which receives either
 * the server-issued smid or an error code. On success the smid is stored in AppState.language at
 * once and passed to the caller three seconds later through SuccessDelayConsumer. On failure the
 * code is sent to analytics, the caller's onError runs on an IO thread, and the SDK's device id is
 * then stored in AppState.language. Either result reaches the caller on a background thread.
 */
package com.evroren.texting.widget

import android.content.Context
import com.evroren.common.libs.base.AnalyticsApplication
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.utils.EventTracker
import com.ishumei.smantifraud.SmAntiFraud
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 设备指纹采集封装
 *
 * 初始化数美 SDK，收到 smid 后延迟 3 秒回调成功；出错时上报事件并异步回调错误码。
 */
class DeviceFingerprint {

    /**
     * Neither method is called on the main thread, so implementations that touch UI must switch
     * threads themselves.
     */
    interface FingerprintCallback {
        fun onSuccess(fingerprint: String)
        fun onError(errorCode: Int)
    }

    companion object {
        /**
         * 初始化并获取设备指纹
         */
        fun initialize(context: Context, callback: FingerprintCallback) {
            val option = SmAntiFraud.SmOption().apply {
                organization = "YOUR_ORGANIZATION_ID"
                appId = "YOUR_APP_ID"
                usingShortBoxData(true)
                area = "fjny"
                setUrl("http://fp-na-it-acc.fengkongcloud.com" + "/deviceprofile/v4")
                setConfUrl("http://fp-na-it-acc.fengkongcloud.com" + "/v3/cloudconf")
                // Names listed here are passed to setNotCollect so the SDK skips those items; only
                // "protect" is excluded.
                val notCollectLists: MutableSet<String> = HashSet()
                notCollectLists.add("protect");
                setNotCollect(notCollectLists);

                setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjQwODE2MDYzMDA1WhcNNDQwODExMDYzMDA1WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCwN+4vY/NZgtTLJksAsbN6hfcV7nxeMzyRgGt1aP2aQ6h5Jvn8IOvGK8/cR9PXmSSOsuGocTeL0YtNIxJLZ4z/Ou3z2hzQkjyd8HY0swB6bDra5NFg7zQrlkeO7DYCaIst3MQwByCVUFjOBEwnV9XJ3fGH9I4P03Vf/osX632ynCWp/BF1Fd6Ai2GP59CKCyUciZTWiJonZa3NC3bNyI6y3N0o9/7d3gDxR5ECGk+gjT7wtNYd8SBhbnok1cbyvcV0AXTyERIuIjR2teN8uY4z2WxV9fWE2MKNfz0kxBeDFWTJ+8j96bPUnrVcnUNVsyFhgX90IJFyCZjRL9zE5/EXAgMBAAGjUDBOMB0GA1UdDgQWBBQfRcnhQxB/xcvvMX2WkQJbMKPUmzAfBgNVHSMEGDAWgBQfRcnhQxB/xcvvMX2WkQJbMKPUmzAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCuBvq15AQysqIHJmniMkZYhjPKdxyARSaFUtKX2RQ/ikWmBgMpoPymIEUqrrZOjU945F6fYImq+WCVHBQxdxMcx8mlAVLHpB7S58Sdea/tdl1/tbEVqptO9A6Me0871UXU6DTVbAAQIXnjW+muKgMEp7VhmLrgT4lmWYaXEkQRWUE/ulqxrvKkAc+kuw52I8k6eJ+bPXjl/XGEFSCLG7zKLfwye4yrsz0pfhORdsB8mXzN6UBKA9zs7src88IyJ+C0+9FNCL6C9WAGYl3WtM9vuGeG0HMU9+Q3dmrxwKr2WxmNYkHt9itZNW+hMI7roT7FM0gBU6eAR5PgXGZc9poR")
            }

            // Each call builds a new option set and wraps the given callback in a new
            // ServerIdCallback.
            SmAntiFraud.create(context, option)
            SmAntiFraud.registerServerIdCallback(ServerIdCallback(callback))
        }
    }

    private class ServerIdCallback(
        private val callback: FingerprintCallback
    ) : SmAntiFraud.IServerSmidCallback {

        override fun onSuccess(smid: String) {
            // The smid is written to AppState.language before the delay starts, so code reading
            // that field sees it three seconds before the caller is told.
            AppState.language = smid
            // 延迟 3 秒后回调成功
            Observable.timer(3L, TimeUnit.SECONDS)
                .subscribe(SuccessDelayConsumer(callback, smid))
        }

        /**
         * The error code goes to the analytics event as a string under the key "sm_code".
         */
        override fun onError(errorCode: Int) {
            // 上报指纹生成失败事件
            EventTracker.instance.trackEvent(
                AnalyticsApplication.getInstance().thinkingSdk,
                "sm_create_error", "sm_code", errorCode.toString()
            )
            // 异步回调错误码
            Observable.create<Any> { emitter ->
                callback.onError(errorCode)
                // This runs after callback.onError returns, on the same IO thread, so the device
                // id reaches AppState.language only after the caller's handler has finished.
                AppState.language = SmAntiFraud.getDeviceId()
            }.subscribeOn(Schedulers.io())
                .subscribe()
        }

        /**
         * Observable.timer emits on RxJava's computation scheduler, so accept runs there. The tick
         * value is ignored, and the smid captured at construction is passed on.
         */
        private class SuccessDelayConsumer(
            private val callback: FingerprintCallback,
            private val fingerprint: String,
        ) : Consumer<Long> {
            override fun accept(tick: Long) {
                callback.onSuccess(fingerprint)
            }
        }
    }
}

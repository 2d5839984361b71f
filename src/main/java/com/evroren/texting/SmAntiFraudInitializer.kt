/*
 * Configures and starts the SmAntiFraud SDK, then reports a GPS position to the backend. The
 * single entry point fills an SmOption with organization, app id, area, endpoints, a public key
 * and a not-collect set, passes it with the application instance to SmAntiFraud.create, and then
 * posts the longitude and latitude. The upload is sent right after create returns, and nothing in
 * this code makes it depend on the SDK's outcome.
 */
package com.evroren.texting

import android.util.Log
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.bean.GpsLocation
import com.evroren.common.libs.http.api.SilentCallback
import com.ishumei.smantifraud.SmAntiFraud

/**
 * desc : 初始化数美反欺诈
 */
object SmAntiFraudInitializer {

    /**
     * 初始化数美反欺诈sdk，并上报gps位置
     *
     * @param gpsLocation gps位置
     */
    fun initAntiFraudAndUpload(gpsLocation: GpsLocation) {
        val option = SmAntiFraud.SmOption()
        option.setOrganization("YOUR_ORGANIZATION")
        option.setAppId("YOUR_APP_ID")
        option.usingShortBoxData(true)
        option.setArea("xjp")
        option.setUrl("http://fp-na-it-acc.fengkongcloud.com" + "/deviceprofile/v4")
        option.setConfUrl("http://fp-na-it-acc.fengkongcloud.com" + "/v3/cloudconf")
        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjQwODE2MDYzMDA1WhcNNDQwODExMDYzMDA1WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCwN+4vY/NZgtTLJksAsbN6hfcV7nxeMzyRgGt1aP2aQ6h5Jvn8IOvGK8/cR9PXmSSOsuGocTeL0YtNIxJLZ4z/Ou3z2hzQkjyd8HY0swB6bDra5NFg7zQrlkeO7DYCaIst3MQwByCVUFjOBEwnV9XJ3fGH9I4P03Vf/osX632ynCWp/BF1Fd6Ai2GP59CKCyUciZTWiJonZa3NC3bNyI6y3N0o9/7d3gDxR5ECGk+gjT7wtNYd8SBhbnok1cbyvcV0AXTyERIuIjR2teN8uY4z2WxV9fWE2MKNfz0kxBeDFWTJ+8j96bPUnrVcnUNVsyFhgX90IJFyCZjRL9zE5/EXAgMBAAGjUDBOMB0GA1UdDgQWBBQfRcnhQxB/xcvvMX2WkQJbMKPUmzAfBgNVHSMEGDAWgBQfRcnhQxB/xcvvMX2WkQJbMKPUmzAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCuBvq15AQysqIHJmniMkZYhjPKdxyARSaFUtKX2RQ/ikWmBgMpoPymIEUqrrZOjU945F6fYImq+WCVHBQxdxMcx8mlAVLHpB7S58Sdea/tdl1/tbEVqptO9A6Me0871UXU6DTVbAAQIXnjW+muKgMEp7VhmLrgT4lmWYaXEkQRWUE/ulqxrvKkAc+kuw52I8k6eJ+bPXjl/XGEFSCLG7zKLfwye4yrsz0pfhORdsB8mXzN6UBKA9zs7src88IyJ+C0+9FNCL6C9WAGYl3WtM9vuGeG0HMU9+Q3dmrxwKr2WxmNYkHt9itZNW+hMI7roT7FM0gBU6eAR5PgXGZc9poR")
        // Holds the one item name, "protect", that is handed to setNotCollect so the SDK is told
        // to skip it.
        val notCollectSet: MutableSet<String> = HashSet()
        notCollectSet.add("protect")
        option.setNotCollect(notCollectSet)
        // The SDK is created with the application instance from MyApplication.getInstance(), so it
        // is tied to the app context and not to a screen.
        SmAntiFraud.create(MyApplication.getInstance(), option)

        Log.d("tag", "vpnProxyToSmInit")

        // Arguments after the callback are alternating key/value pairs, and the string templates
        // turn each coordinate into its default text form.
        HttpFacade.postWithArgs("ct/gps_location", GpsUploadCallback(),
            "longitude", "${gpsLocation.longitude}",
            "latitude", "${gpsLocation.latitude}"
        )
    }

    /**
     * Adds nothing to SilentCallback, so the upload's response is handled only as SilentCallback
     * handles it.
     */
    class GpsUploadCallback : SilentCallback<JSONObject>()

}

/*
 * Sends analytics events as log records to a LogUploader producer, built either from flat
 * key/value string pairs or from a map. Both paths turn the event's fields into a biz_data JSON
 * string. They then drop the event unless AppState.chatVisible is true and the event key is not in
 * AppState.blockedUserIds. Surviving events get a shared set of device, app, account and time
 * fields, and the log goes to the producer only if one exists. Every alias in the companion ends
 * in trackWithSdk or trackMap.
 */
package com.evroren.common.libs.utils

import android.content.Context
import android.os.Build
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.alibaba.fastjson.JSON
import com.aliyun.sls.android.producer.Log
import com.evroren.common.libs.base.AnalyticsApplication
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.UserManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import prefs.PrefsHelper
import org.json.JSONObject
import java.util.TimeZone

class EventTracker {
    companion object {
        // Callers reach the companion as EventTracker.instance, INSTANCE or Companion, and name
        // its calls in several ways: each form below is trackWithSdk or trackMap.
        @JvmField val instance = this
        @JvmField val INSTANCE = this

        fun track(sdk: ThinkingAnalyticsSDK?, eventKey: String, vararg attrValue: String?) = trackWithSdk(sdk, eventKey, *attrValue)
        fun track(eventKey: String) = trackWithSdk(null as ThinkingAnalyticsSDK?, eventKey)
        fun trackEvent(sdk: ThinkingAnalyticsSDK?, eventKey: String, vararg attrValue: String?) = trackWithSdk(sdk, eventKey, *attrValue)
        fun report(eventKey: String, vararg attrValue: String?) = trackWithSdk(null as ThinkingAnalyticsSDK?, eventKey, *attrValue)
        fun trackWithSdk(context: Context?, eventKey: String, vararg attrValue: String?) = trackWithSdk(null as ThinkingAnalyticsSDK?, eventKey, *attrValue)
        fun logEvent(context: Context?, eventKey: String, vararg attrValue: String?) = trackWithSdk(null as ThinkingAnalyticsSDK?, eventKey, *attrValue)
        fun trackEventProperties(eventKey: String, map: Map<String, Any>) = trackMap(eventKey, map)

        @JvmOverloads
        fun trackWithSdk(sdk: ThinkingAnalyticsSDK? = null, eventKey: String, vararg attrValue: String?) {
            // Pairs are checked before the visibility gate, so an odd count such as ("a", "1",
            // "b") throws even for an event that would be dropped.
            if (attrValue.size % 2 != 0) {
                throw IllegalArgumentException("params must be a valid list of key,value pairs")
            }
            var bizData = ""
            val properties = JSONObject()

            val log = Log()
            var i = 0
            // Each pass consumes one key and one value. For example, ("a","1","b","2") builds
            // bizData {"a":"1"}{"b":"2"}, which the merge below turns into {"a":"1","b":"2"}; a
            // repeated key, as in ("a","1","a","2"), keeps both entries in the merged text.
            while (i < attrValue.size) {
                val key = attrValue[i++]
                val value = attrValue[i++]
                bizData += buildJson(key to value)

                if (value != null) {
                    properties.put(key, value)
                }
            }

            // This gate runs only after bizData is built, so the per-pair JSON work happens even
            // for dropped events.
            if (!AppState.chatVisible || AppState.blockedUserIds.contains(eventKey)) {
                return
            }

            // 把拼接的多个 JSON 对象合并为一个
            log.putContent("biz_data", bizData.replace("}{", ","))
            addCommonFields(log, eventKey)

            // With no producer, the finished log is discarded without error.
            if (LogUploader.getInstance(AnalyticsApplication.getInstance()).producer != null) {
                LogUploader.getInstance(AnalyticsApplication.getInstance()).producer.addLog(log)
            }
        }

        fun trackMap(eventKey: String, map: Map<String, Any>) {
            val log = Log()

            if (!AppState.chatVisible || AppState.blockedUserIds.contains(eventKey)) {
                return
            }
            // No pair-count check applies here; the whole map is serialized by fastjson as one
            // object, so no merging step is needed.
            val bizData = JSON.toJSONString(map)
            log.putContent("biz_data", bizData)
            addCommonFields(log, eventKey)

            if (LogUploader.getInstance(AnalyticsApplication.getInstance()).producer != null) {
                LogUploader.getInstance(AnalyticsApplication.getInstance()).producer.addLog(log)
            }
        }

        private fun addCommonFields(log: Log, eventName: String) {
            // These fields are read fresh on every event, and each prefs lookup passes an empty
            // default.
            log.putContent("device_id", PrefsHelper.get<String>("te_device_id", ""))
            log.putContent("os", "android")
            log.putContent("os_version", PrefsHelper.get<String>("version_name", ""))
            log.putContent("bundle_id", AppUtils.getPackageName(AnalyticsApplication.getInstance()))
            log.putContent("app_version", AppUtils.getVersionName(AnalyticsApplication.getInstance()))
            log.putContent("manufacturer", Build.MANUFACTURER)
            log.putContent("device_model", Build.MODEL)
            // Time is epoch milliseconds written as a decimal string.
            log.putContent("time", System.currentTimeMillis().toString())
            log.putContent("time_zone", TimeZone.getDefault().id)
            log.putContent("account_id", UserManager.getInstance().id)
            log.putContent("adid", PrefsHelper.get<String>("adjust_adid", ""))
            log.putContent("udid", AppState.region)
            log.putContent("env", "prod")
            // Each event gets a new id made of the e_c_ prefix plus
            // SystemInfoUtils.generateRandomString().
            log.putContent("evnet_id", "e_c_${SystemInfoUtils.generateRandomString()}")
            log.putContent("event_name", eventName)
        }

        /**
         * Builds one JSON object from the pairs, converting each value with Gson's toJsonTree.
         * Within one call a repeated key keeps the last value, e.g. ("a" to 1, "a" to 2) gives
         * {"a":2}.
         */
        fun buildJson(vararg args: Pair<String?, Any?>): String {
            val json = JsonObject()
            for ((key, value) in args) {
                json.add(key, Gson().toJsonTree(value))
            }
            return json.toString()
        }
    }

}

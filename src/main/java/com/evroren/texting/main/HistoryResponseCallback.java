/*
 * Silent JSON-response callback that only holds a reference to MainActivity and adds no result
 * handling of its own.
 */
package com.evroren.texting.main;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;

class HistoryResponseCallback extends SilentCallback<JSONObject> {
    final MainActivity activity;

    HistoryResponseCallback(MainActivity activity) {
        this.activity = activity;
    }
}

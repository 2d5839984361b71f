/*
 * Pairs a fastjson JSONObject with a success flag, both fixed by the constructor; getJson returns
 * the object.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;

public class JsonResult {

    private JSONObject json;
    private boolean success;

    public JsonResult(JSONObject json, boolean success) {
        this.json = json;
        this.success = success;
    }

    public JSONObject getJson() {
        return json;
    }
}

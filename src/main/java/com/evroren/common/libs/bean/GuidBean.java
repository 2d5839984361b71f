/*
 * Holds a title and a body read from a fastjson object; parse overwrites both on each call,
 * leaving null for any missing key, and the setters can replace them afterwards.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class GuidBean implements IJson {
    private String body;
    private String title;

    public String getBody() {
        return this.body;
    }

    public String getTitle() {
        return this.title;
    }

    public void parse(JSONObject object) {
        this.body = object.getString("body");
        this.title = object.getString("title");
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

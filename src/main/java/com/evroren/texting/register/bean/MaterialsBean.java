/*
 * Holds one material's text fields, filled from a JSON object by parse, plus a progress value that
 * callers set and read through setState and getState.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

/**
 * One training material of a registration: title, body and the page url. state is local progress
 * that parse never reads or changes: 0 not started, 1 waiting, 2 finished.
 */
public class MaterialsBean implements IJson {
    private String title;
    private String body;
    private String url;
    private int state;

    public MaterialsBean() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void parse(JSONObject obj) {
        if (obj == null) return;
        // A null object returns at once, and a key missing from obj leaves that field as it was,
        // so a later parse overwrites only the keys it carries.
        if (obj.containsKey("title")) {
            title = obj.getString("title");
        }

        if (obj.containsKey("body")) {
            body = obj.getString("body");
        }

        if (obj.containsKey("url")) {
            url = obj.getString("url");
        }
    }
}

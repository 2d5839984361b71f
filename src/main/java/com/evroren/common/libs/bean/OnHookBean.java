/*
 * Parses an id, title and body from a fastjson object.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

/**
 * 挂机提醒弹窗
 */
public class OnHookBean implements IJson {
    private String id = "";
    private String title;
    private String body;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A missing or null "id" keeps the previous id, which starts as the empty string. title
        // and body are always overwritten, possibly with null.
        if (jsonObject.getString("id") != null) {
            id = jsonObject.getString("id");
        }
        title = jsonObject.getString("title");
        body = jsonObject.getString("body");
    }
}

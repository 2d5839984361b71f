/*
 * Same shape as AvatarBean: parse reads one string from the "url" key, null when the key is
 * missing, and a getter and setter expose it.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class ClockBean implements IJson {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        url = jsonObject.getString("url");
    }
}

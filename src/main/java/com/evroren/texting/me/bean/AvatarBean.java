/*
 * Holds a single string read from the "url" key by parse; a missing key leaves it null, and the
 * setter can replace it.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class AvatarBean implements IJson {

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

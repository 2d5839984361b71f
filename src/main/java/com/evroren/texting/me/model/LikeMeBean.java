/*
 * Holds one image address that starts at a built-in default. parse overwrites it with the cover
 * value, so after parsing the default no longer applies, and the field is null when cover is
 * absent.
 */
package com.evroren.texting.me.model;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class LikeMeBean implements IJson {
    private String image = "https://gd-hbimg.huaban.com/a6a6f0bad2758a8e21fd2277a0cee5dc33e2ffae22fa0-0xInhv_fw658";

    public String getImage() {
        return image;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        image = jsonObject.getString("cover");
    }

    public void setImage(String image) {
        this.image = image;
    }
}

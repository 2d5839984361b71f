/*
 * Holds an avatar image's url and its signed id, filled from a fastjson object by parse.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class CarAvatarData  implements IJson {

    private String signed_id;
    private String url;

    public String getSigned_id() {
        return signed_id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both fields are overwritten; absent keys become null.
     */
    @Override
    public void parse(JSONObject object) {

        url = object.getString("url");
        signed_id = object.getString("signed_id");
    }

    public void setSigned_id(String signed_id) {
        this.signed_id = signed_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

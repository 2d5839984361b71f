package com.evroren.texting.main.model;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

/**
 * 登录/刷新令牌的返回
 */
public class LoginTokenBean implements IJson {
    public String access_token;
    public String refresh_token;
    public String email;
    public String uid;
    public long timestamp;
    public boolean reset_password;

    @Override
    public void parse(JSONObject jsonObject) {
        access_token = jsonObject.getString("access_token");
        refresh_token = jsonObject.getString("refresh_token");
        email = jsonObject.getString("email");
        uid = jsonObject.getString("uid");
        timestamp = jsonObject.getLongValue("timestamp");
        reset_password = jsonObject.getBooleanValue("reset_password");
    }
}

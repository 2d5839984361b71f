/*
 * Holds a phone check result, made of a reason string and a valid flag, read from JSON by parse.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class PhoneResonBean implements IJson {
    private String reason;
    boolean valid;

    public String getReason() {
        return reason;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        reason=jsonObject.getString("reason");
        // getBoolean returns a boxed value, so parse throws NullPointerException if valid is
        // absent or null.
        valid=jsonObject.getBoolean("valid");
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}

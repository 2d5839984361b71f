/*
 * Holds one binding record, filled by parse from the keys "bound" and "phone_number": whether it
 * is bound, and an optional phone number.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class BindBean implements IJson {

    private boolean bound;
    private String phone_number;

    public String getPhone_number() {
        return phone_number;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // getBoolean yields a Boolean that is unboxed into the primitive field, so the object must
        // carry a "bound" value; BindAuthData passes only non-empty objects here.
        bound = jsonObject.getBoolean("bound");
        phone_number = jsonObject.getString("phone_number");
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}

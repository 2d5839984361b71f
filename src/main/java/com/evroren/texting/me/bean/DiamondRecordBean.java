/*
 * Holds one diamond record that parse fills: a name, the change amount kept as a string, and a
 * creation timestamp.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class DiamondRecordBean implements IJson {

    String change_amount;
    long created_at_timestamp;
    String name;

    public String getChange_amount() {
        return change_amount;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public String getName() {
        return name;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        name = jsonObject.getString("name");
        change_amount = jsonObject.getString("change_amount");
        // getLong returns a boxed Long that is unboxed into the primitive field, so the object
        // must carry "created_at_timestamp".
        created_at_timestamp = jsonObject.getLong("created_at_timestamp");
    }

    public void setChange_amount(String change_amount) {
        this.change_amount = change_amount;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }
}

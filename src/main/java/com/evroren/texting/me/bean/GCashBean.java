/*
 * Holds an account name and number, a can_update flag and a long timestamp, copied from same-named
 * JSON keys by parse or set through setters; fields are only read by key, with no nesting.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class GCashBean implements IJson {
    private String account_name;
    private String account_number;
    private boolean can_update;
    private long updated_at_timestamp;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public boolean getCan_update() {
        return can_update;
    }

    public long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }

    @Override
    public void parse(JSONObject object) {
        account_name = object.getString("account_name");
        account_number = object.getString("account_number");
        // getLongValue returns 0 when the key is absent or null, so a missing timestamp reads as
        // 0.
        updated_at_timestamp = object.getLongValue("updated_at_timestamp");
        can_update = object.getBoolean("can_update");
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setCan_update(boolean can_update) {
        this.can_update = can_update;
    }

    public void setUpdated_at_timestamp(long updated_at_timestamp) {
        this.updated_at_timestamp = updated_at_timestamp;
    }
}

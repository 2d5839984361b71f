/*
 * Holds one nested payroll line, a title and an amount. parse reads both as strings, so an absent
 * key leaves its field null and the amount keeps whatever text format the JSON used.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class PayrollDetailListChildBean implements IJson {
    String title;
    String amount;

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        title = jsonObject.getString("title");
        amount = jsonObject.getString("amount");
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

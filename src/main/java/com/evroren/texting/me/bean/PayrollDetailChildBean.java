/*
 * Decodes one payroll detail entry: a title, an amount and an audit flag, with an optional nested
 * children array whose elements are each parsed into a PayrollDetailListChildBean.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PayrollDetailChildBean implements IJson {
    boolean has_audit_convos;
    float amount;
    String title;
    List<PayrollDetailListChildBean> children;

    /**
     * Starting at false means a parse that finds no has_audit_convos key leaves the flag false
     * instead of reading it.
     */
    public PayrollDetailChildBean() {
        has_audit_convos = false;
    }

    public float getAmount() {
        return amount;
    }

    public List<PayrollDetailListChildBean> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHas_audit_convos() {
        return has_audit_convos;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        title = jsonObject.getString("title");
        // getFloat returns a boxed value, so amount must be present and non-null, or unboxing
        // throws NullPointerException.
        amount = jsonObject.getFloat("amount");
        if (jsonObject.containsKey("has_audit_convos")) {
            has_audit_convos = jsonObject.getBoolean("has_audit_convos");
        }
        // A missing children key yields an empty list. A present key with a null or empty array
        // leaves children as it was, which is null on a fresh bean, so callers may see either
        // form.
        if (jsonObject.containsKey("children")) {
            JSONArray array = jsonObject.getJSONArray("children");
            if (array != null && array.size() > 0) {
                children = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    PayrollDetailListChildBean bean = new PayrollDetailListChildBean();
                    bean.parse(array.getJSONObject(i));
                    children.add(bean);
                }
            }
        } else {
            children = new ArrayList<>();
        }
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setChildren(List<PayrollDetailListChildBean> children) {
        this.children = children;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

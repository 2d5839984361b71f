/*
 * Holds a salary_audit string and a list of PayrollAuditItemBean entries, each filled by the
 * item's own parse.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PayrollAuditBean implements IJson {
    private String salaryAudit = "";
    /**
     * The list is final and never replaced: parse clears and refills it, so a list obtained
     * earlier from getItems shows the new contents.
     */
    private final List<PayrollAuditItemBean> items = new ArrayList<>();

    public List<PayrollAuditItemBean> getItems() {
        return items;
    }

    public String getSalaryAudit() {
        return salaryAudit;
    }

    @Override
    public void parse(JSONObject object) {
        // getString returns null for an absent key, so the "" initial value does not survive a
        // parse without salary_audit.
        salaryAudit = object.getString("salary_audit");
        items.clear();
        JSONArray array = object.getJSONArray("items");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject job = array.getJSONObject(i);
            // Null elements are skipped, so items can hold fewer entries than the JSON array.
            if (job == null) {
                continue;
            }
            PayrollAuditItemBean data = new PayrollAuditItemBean();
            data.parse(job);
            items.add(data);
        }
    }
}

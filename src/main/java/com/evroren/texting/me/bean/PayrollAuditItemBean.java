/*
 * Holds one audited payroll entry: a business date, user name, model name, audit result and a list
 * of reasons, read from snake_case JSON keys into camelCase fields.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PayrollAuditItemBean implements IJson {
    private String bizDate = "";
    private String userName = "";
    private String modelName = "";
    private String salaryAudit = "";
    private final List<String> reasons = new ArrayList<>();

    public String getBizDate() {
        return bizDate;
    }

    public String getModelName() {
        return modelName;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public String getSalaryAudit() {
        return salaryAudit;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void parse(JSONObject object) {
        // Each string field starts as "", but getString sets it to null when its key is absent.
        bizDate = object.getString("biz_date");
        userName = object.getString("user_name");
        modelName = object.getString("model_name");
        salaryAudit = object.getString("salary_audit");
        // reasons is cleared before the array is read, so a missing "reasons" key leaves it empty
        // rather than keeping older entries.
        reasons.clear();
        JSONArray array = object.getJSONArray("reasons");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            String data = array.getString(i);
            // Blank and null entries are dropped, but kept entries are not trimmed: ["late", " ",
            // null, " ok"] gives ["late", " ok"].
            if (data != null && !data.trim().isEmpty()) {
                reasons.add(data);
            }
        }
    }
}

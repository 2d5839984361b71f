/*
 * Holds one day's payroll summary: the salary date and amount, several counts kept as strings,
 * gift data, and detail lines parsed by PayrollDetailChildBean. parse reads the salary and count
 * keys unconditionally. It reads the gift keys and details only when they are present. Absent
 * optional keys leave those fields at their earlier values. The fields have package access.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PayrollDateBean implements IJson {
    /**
     * 当前日期查房量
     */
    String cnt_ppv_qc_new;
    /**
     * 当前日期非排班量
     */
    String cnt_ppv_qc_old;
    /**
     * 当前日期排班量
     */
    String cnt_ppv_qc_schedule;
    /**
     * 截止到23:05的查房
     */
    String cnt_ppv_qc_23_05;
    /**
     * 工资明细内容
     */
    List<PayrollDetailChildBean> details;
    long salary_date;
    /**
     * salary is a float, so amounts carry binary floating-point rounding; for example 0.1 is
     * stored only approximately.
     */
    float salary;

    /**
     * has_gift and the two gift counts have getters but no setters, so only parse changes them.
     */
    boolean has_gift;
    String cnt_new_gift;
    String cnt_old_gift;

    public String getCnt_new_gift() {
        return cnt_new_gift;
    }

    public String getCnt_old_gift() {
        return cnt_old_gift;
    }

    public String getCnt_ppv_qc_23_05() {
        return cnt_ppv_qc_23_05;
    }

    public String getCnt_ppv_qc_new() {
        return cnt_ppv_qc_new;
    }

    public String getCnt_ppv_qc_old() {
        return cnt_ppv_qc_old;
    }

    public String getCnt_ppv_qc_schedule() {
        return cnt_ppv_qc_schedule;
    }

    public List<PayrollDetailChildBean> getDetails() {
        return details;
    }

    public float getSalary() {
        return salary;
    }

    public long getSalary_date() {
        return salary_date;
    }

    public boolean isHas_gift() {
        return has_gift;
    }

    @Override
    public void parse(JSONObject object) {
        salary_date = object.getLong("salary_date");
        salary = object.getFloat("salary");
        // The four counts stay as the strings the server sent; callers that need numbers must
        // convert them.
        cnt_ppv_qc_new = object.getString("cnt_ppv_qc_new");
        cnt_ppv_qc_old = object.getString("cnt_ppv_qc_old");
        cnt_ppv_qc_schedule = object.getString("cnt_ppv_qc_schedule");
        cnt_ppv_qc_23_05 = object.getString("cnt_ppv_qc_23_05");
        // The gift keys are optional: when absent, has_gift keeps its prior value, which is false
        // on a fresh object, and the counts keep theirs, null on a fresh object.
        if (object.containsKey("has_gift")) {
            has_gift = object.getBoolean("has_gift");
        }
        if (object.containsKey("cnt_new_gift")) {
            cnt_new_gift = object.getString("cnt_new_gift");
        }
        if (object.containsKey("cnt_old_gift")) {
            cnt_old_gift = object.getString("cnt_old_gift");
        }
        // details is built only for a non-empty array and otherwise keeps its earlier list, null
        // on a fresh object; each element goes through PayrollDetailChildBean.parse.
        if (object.containsKey("details")) {
            JSONArray array = object.getJSONArray("details");
            if (array != null && array.size() > 0) {
                details = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    PayrollDetailChildBean child = new PayrollDetailChildBean();
                    child.parse(array.getJSONObject(i));
                    details.add(child);
                }
            }
        }
    }

    public void setCnt_ppv_qc_23_05(String cnt_ppv_qc_23_05) {
        this.cnt_ppv_qc_23_05 = cnt_ppv_qc_23_05;
    }

    public void setCnt_ppv_qc_new(String cnt_ppv_qc_new) {
        this.cnt_ppv_qc_new = cnt_ppv_qc_new;
    }

    public void setCnt_ppv_qc_old(String cnt_ppv_qc_old) {
        this.cnt_ppv_qc_old = cnt_ppv_qc_old;
    }

    public void setCnt_ppv_qc_schedule(String cnt_ppv_qc_schedule) {
        this.cnt_ppv_qc_schedule = cnt_ppv_qc_schedule;
    }

    public void setDetails(List<PayrollDetailChildBean> details) {
        this.details = details;
    }

    public void setSalary(float salary) {
        this.salary = salary;
    }

    public void setSalary_date(long salary_date) {
        this.salary_date = salary_date;
    }
}

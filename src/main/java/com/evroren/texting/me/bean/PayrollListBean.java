/*
 * Decodes one element of the list array shown in the sample below: a payroll period summary with
 * id, total salary, pay date, period bounds and status. parse reads these keys directly from the
 * object it is given, so it expects the element itself, not the wrapping object that holds list.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class PayrollListBean implements IJson {
    //{
    //  "list": [
    //    {
    //      "id": "string",//id
    //      "salary": 0,//该周期的总工资
    //      "pay_date":0,//支付时间
    //      "pay_period_start": 0,//该周期开始时间
    //      "pay_period_end":0,//该周期结束时间
    //      "pay_status":1
    //    }
    //  ]
    //}

    String id;
    float salary;
    long pay_date;
    long pay_period_start;
    long pay_period_end;
    int pay_status;

    public String getId() {
        return id;
    }

    public long getPay_date() {
        return pay_date;
    }

    public long getPay_period_end() {
        return pay_period_end;
    }

    public long getPay_period_start() {
        return pay_period_start;
    }

    public int getPay_status() {
        return pay_status;
    }

    public float getSalary() {
        return salary;
    }

    /**
     * salary, pay_date, both period bounds and pay_status are read as boxed numbers and unboxed,
     * so each must be present and non-null in the element, or parse throws NullPointerException.
     * Only id may be absent, in which case it ends up null.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        id = jsonObject.getString("id");
        salary = jsonObject.getFloat("salary");
        pay_date = jsonObject.getLong("pay_date");
        pay_period_start = jsonObject.getLong("pay_period_start");
        pay_period_end = jsonObject.getLong("pay_period_end");
        pay_status = jsonObject.getInteger("pay_status");
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_date(long pay_date) {
        this.pay_date = pay_date;
    }

    public void setPay_period_end(long pay_period_end) {
        this.pay_period_end = pay_period_end;
    }

    public void setPay_period_start(long pay_period_start) {
        this.pay_period_start = pay_period_start;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setSalary(float salary) {
        this.salary = salary;
    }
}

/*
 * Holds one payroll record decoded from a JSON object by parse. parse reads the flat fields, folds
 * the adjustments array into one delimited string, and builds the details list by handing each
 * element to PayrollDetailChildBean.parse, which in turn builds its own children list of
 * PayrollDetailListChildBean. The getters and setters only read and write those fields, so the
 * bean carries whatever the last parse or setter left. Fields have package access, so classes in
 * this package can also change them directly.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PayrollDetailBean implements IJson {
    //id	string	薪水单id
    //salary	decimal	薪资
    //exchange_salary	decimal	美元汇率转换
    //pay_period_start	timestamp	结薪开始时间
    //pay_period_end	timestamp	结薪结束
    //pay_status	uint
    //create_time	timestamp	创建时间
    //pay_time	timestamp	支付成功时间
    //account_name
    //account_number
    //details	数组	日薪水数组
    String id;
    float salary;
    /**
     * Kept as the raw string from the JSON, with no numeric conversion.
     */
    String exchange_salary;
    long pay_period_start;
    long pay_period_end;
    int pay_status;
    long create_time;
    long pay_time;
    String account_name;
    String account_number;
    //adjustments	数组
    String adjustments;
    /**
     * Stays null, not empty, when details is missing or empty, because the list is only created
     * once an element exists; check for null before iterating.
     */
    List<PayrollDetailChildBean> details ;
    String customer_service_url;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAdjustments() {
        return adjustments;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public List<PayrollDetailChildBean> getDetails() {
        return details;
    }

    public String getExchange_salary() {
        return exchange_salary;
    }

    public String getId() {
        return id;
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

    public long getPay_time() {
        return pay_time;
    }

    public float getSalary() {
        return salary;
    }

    /**
     * getFloat, getLong and getInteger return boxed values that are unboxed into primitive fields.
     * So salary, pay_period_start, pay_period_end, pay_status, create_time and pay_time must each
     * be present and non-null, or parse throws NullPointerException. String fields simply become
     * null when absent.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        id=jsonObject.getString("id");
        salary=jsonObject.getFloat("salary");
        exchange_salary=jsonObject.getString("exchange_salary");
        pay_period_start=jsonObject.getLong("pay_period_start");
        pay_period_end=jsonObject.getLong("pay_period_end");
        pay_status=jsonObject.getInteger("pay_status");
        create_time=jsonObject.getLong("create_time");
        pay_time=jsonObject.getLong("pay_time");
        account_name=jsonObject.getString("account_name");
        account_number=jsonObject.getString("account_number");
        customer_service_url=jsonObject.getString("customer_service_url");
        // Each element's string form is appended followed by a semicolon, so the array ["a","b"]
        // becomes a;b; with a trailing separator. An element that is itself an object is appended
        // as its JSON text.
        if(jsonObject.containsKey("adjustments")) {
            JSONArray array = jsonObject.getJSONArray("adjustments");
            if (array != null && array.size() > 0) {
                StringBuilder builder=new StringBuilder();
                for (int i = 0; i < array.size(); i++) {
                    builder.append(array.get(i));
                    builder.append(";");
                }
                adjustments=builder.toString();
            }
        }
        // Each element must be a JSON object. It is parsed into a fresh PayrollDetailChildBean and
        // added in array order, so list index matches array index.
        if(jsonObject.containsKey("details")) {
            JSONArray array = jsonObject.getJSONArray("details");
            if (array != null && array.size() > 0) {
                details = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    PayrollDetailChildBean bean = new PayrollDetailChildBean();
                    bean.parse(array.getJSONObject(i));
                    details.add(bean);
                }

            }
        }
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setAdjustments(String adjustments) {
        this.adjustments = adjustments;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCustomer_service_url(String customer_service_url) {
        this.customer_service_url = customer_service_url;
    }

    public void setDetails(List<PayrollDetailChildBean> details) {
        this.details = details;
    }

    public void setExchange_salary(String exchange_salary) {
        this.exchange_salary = exchange_salary;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public void setSalary(float salary) {
        this.salary = salary;
    }
}

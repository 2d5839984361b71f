/*
 * Holds one country entry: flag, code, map code, name and phone number as an int, filled from a
 * fastjson object by parse.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class CountryBean implements IJson {

    private String flag;
    private String code;
    private String map_code;
    private String name;
    private int phone;

    public String getCode() {
        return code;
    }

    public String getFlag() {
        return flag;
    }

    public String getMap_code() {
        return map_code;
    }

    public String getName() {
        return name;
    }

    public int getPhone() {
        return phone;
    }

    /**
     * Every field is assigned unconditionally: absent string keys become null, and getIntValue
     * turns an absent or null phone into 0.
     */
    @Override
    public void parse(JSONObject object) {

        flag = object.getString("flag");
        code = object.getString("code");
        map_code = object.getString("map_code");
        name = object.getString("name");
        phone = object.getIntValue("phone");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMap_code(String map_code) {
        this.map_code = map_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(int phone) {
        this.phone = phone;
    }
}

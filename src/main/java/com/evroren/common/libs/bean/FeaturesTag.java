/*
 * A named tag with a selected flag, read from a fastjson object; parse resets name to null and
 * select to false when their keys are missing.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class FeaturesTag implements IJson {
    private String name;
    boolean select;

    public String getName() {
        return this.name;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void parse(JSONObject object) {
        this.name = object.getString("name");
        this.select = object.getBooleanValue("select");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

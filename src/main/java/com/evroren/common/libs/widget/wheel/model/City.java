/*
 * Holds one node of a region tree read from JSON. parse copies code, p_id, name and unit from the
 * object, then calls parse on a new City for each entry of a non-empty children array, so one call
 * reads the whole nested tree.
 */
package com.evroren.common.libs.widget.wheel.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class City implements Serializable {
    //城市名称
    private String name;
    //城市编码
    private String code;
    private String p_id;
    private String unit;//单位
    //城市下的区
    private List<City> children;

    public List<City> getChildren() {
        return children;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getP_id() {
        return p_id;
    }

    public String getUnit() {
        return unit;
    }

    public void parse(JSONObject object) {
        this.code = object.getString("code");
        this.p_id = object.getString("p_id");
        // The name comes from the "city" key, not from a "name" key.
        this.name = object.getString("city");
        this.unit = object.getString("unit");
        if (object.containsKey("children")) {
            JSONArray array = object.getJSONArray("children");
            // children is assigned only here, so it stays null rather than empty when the key is
            // missing or the array is empty, and callers of getChildren must check for null.
            if (array != null && array.size() > 0) {
                children = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    City data = new City();
                    data.parse(item);
                    children.add(data);
                }
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}

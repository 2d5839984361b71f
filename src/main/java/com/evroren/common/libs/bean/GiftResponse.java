/*
 * Parses a gift panel payload made of an optional mask string and a tabs array, handing each array
 * element to the parse method of a new GiftTabModel.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftResponse implements Serializable, IJson {
    private String mask;
    private List<GiftTabModel> tabs;

    public String getMask() {
        return this.mask;
    }

    public List<GiftTabModel> getTabs() {
        return this.tabs;
    }

    public void parse(JSONObject object) {
        if (object.containsKey("mask")) {
            this.mask = object.getString("mask");
        }
        // Rebuilt on every parse, unlike mask, which keeps its earlier value when absent; getTabs
        // therefore returns a non-null list, empty when tabs is missing or empty.
        this.tabs = new ArrayList<>();
        JSONArray jsonArray = object.getJSONArray("tabs");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                GiftTabModel giftTabModel = new GiftTabModel();
                giftTabModel.parse(jsonArray.getJSONObject(i));
                this.tabs.add(giftTabModel);
            }
        }
    }
}

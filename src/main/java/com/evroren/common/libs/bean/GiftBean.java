/*
 * A gift entry read from a fastjson object, with a numeric coin cost and an int select value.
 * parse assigns all six fields on each call, so missing keys become null for the strings and 0 for
 * coin and select.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class GiftBean implements IJson {
    private int coin;
    private String cover_url;
    private String gift_url;
    private String id;
    private String name;
    /**
     * An int rather than a boolean; parse stores whatever integer the select key holds, or 0 when
     * it is absent, and no value range is enforced here.
     */
    private int select;

    public int getCoin() {
        return this.coin;
    }

    public String getCover_url() {
        return this.cover_url;
    }

    public String getGift_url() {
        return this.gift_url;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSelect() {
        return this.select;
    }

    public void parse(JSONObject object) {
        this.id = object.getString("id");
        this.cover_url = object.getString("cover_url");
        this.gift_url = object.getString("gift_url");
        this.name = object.getString("name");
        this.select = object.getIntValue("select");
        this.coin = object.getIntValue("coin");
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}

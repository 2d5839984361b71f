/*
 * Holds one gift read from a fastjson object; every key is optional, and an absent key keeps the
 * previous value. isSelected is local state that parse never touches, so it changes only through
 * setSelected.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.io.Serializable;

public class Gift implements Serializable, IJson {
    private String animation_url;
    private String cover_url;
    private int diamond_price;
    private boolean earnable;
    private String earning;
    /**
     * Written only by setEarning_cents; parse does not read an earning_cents key, and no getter
     * exposes the value.
     */
    private String earning_cents;
    private String id;
    private String label_text;
    private String name;
    /**
     * Starts false for each new Gift and survives parse, so a selected gift stays selected when it
     * is parsed again.
     */
    private boolean isSelected = false;

    public String getAnimationUrl() {
        return this.animation_url;
    }

    public String getCoverUrl() {
        return this.cover_url;
    }

    /**
     * Stays 0 when the object has no diamond_price key, because the int field is only assigned
     * inside the guard.
     */
    public int getDiamondPrice() {
        return this.diamond_price;
    }

    public String getEarning() {
        return this.earning;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel_text() {
        return this.label_text;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEarnable() {
        return this.earnable;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void parse(JSONObject object) {
        if (object.containsKey("id")) {
            this.id = object.getString("id");
        }
        if (object.containsKey("name")) {
            this.name = object.getString("name");
        }
        if (object.containsKey("diamond_price")) {
            this.diamond_price = object.getIntValue("diamond_price");
        }
        if (object.containsKey("cover_url")) {
            this.cover_url = object.getString("cover_url");
        }
        if (object.containsKey("animation_url")) {
            this.animation_url = object.getString("animation_url");
        }
        if (object.containsKey("earning")) {
            this.earning = object.getString("earning");
        }
        if (object.containsKey("label_text")) {
            this.label_text = object.getString("label_text");
        }
        if (object.containsKey("earnable")) {
            // Uses the boxed getBoolean, unlike the getBooleanValue used by other beans here, and
            // unboxes the result into the primitive field.
            this.earnable = object.getBoolean("earnable");
        }
    }

    public void setAnimationUrl(String animation_url) {
        this.animation_url = animation_url;
    }

    public void setCoverUrl(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDiamondPrice(int diamond_price) {
        this.diamond_price = diamond_price;
    }

    public void setEarning_cents(String earning_cents) {
        this.earning_cents = earning_cents;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

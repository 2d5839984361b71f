/*
 * Describes one chat tag: its key, labels and icons for the set and unset states, and two UI flags
 * for default and selected. parse fills only the text fields from JSON; the flags are changed only
 * through the setters. clone gives a copy that can be selected or edited apart from the original.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class ChatTagData implements IJson, Cloneable {

    private String key;
    private String btn;
    private String icon;
    private String unset_btn;
    private String unset_icon;
    /**
     * Neither flag is read by parse, so both start false on a parsed instance.
     */
    private boolean isDefault = false;
    private boolean isSelect = false;

    /**
     * super.clone copies fields one by one; since every field is a String or a boolean, changing
     * the copy's fields never changes the original's.
     */
    @Override
    public ChatTagData clone() {
        try {
            return (ChatTagData) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw this in practice.
            throw new RuntimeException(e);
        }
    }

    public String getBtn() {
        return btn;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getUnset_btn() {
        return unset_btn;
    }

    public String getUnset_icon() {
        return unset_icon;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Each field is set only when its key exists, so parsing onto an existing instance keeps
     * values for absent keys; isDefault and isSelect are untouched.
     */
    @Override
    public void parse(JSONObject object) {

        if(object.containsKey("key")) {
            key = object.getString("key");
        }
        if(object.containsKey("btn")) {
            btn = object.getString("btn");
        }
        if(object.containsKey("icon")) {
            icon = object.getString("icon");
        }
        if(object.containsKey("unset_btn")) {
            unset_btn = object.getString("unset_btn");
        }
        if(object.containsKey("unset_icon")) {
            unset_icon = object.getString("unset_icon");
        }

    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUnset_btn(String unset_btn) {
        this.unset_btn = unset_btn;
    }

    public void setUnset_icon(String unset_icon) {
        this.unset_icon = unset_icon;
    }
}

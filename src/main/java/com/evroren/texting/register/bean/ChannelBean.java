/*
 * Fills a channel entry (name, icon, channel) from a fastjson object, and carries a selection flag
 * that only the setter changes, because parse never reads it.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class ChannelBean implements IJson {
    private String icon;
    private String channel;
    private String name;
    private boolean isSelect;

    public ChannelBean() {
    }


    public String getChannel() {
        return channel;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Null input is ignored, and each key is read only if it is present. Absent keys keep whatever
     * value the field already had, so a second call merges into the object rather than resetting
     * it.
     */
    public void parse(JSONObject obj) {
        if (obj == null) return;
        if (obj.containsKey("name")) {
            name = obj.getString("name");
        }

        if (obj.containsKey("icon")) {
            icon = obj.getString("icon");
        }

        if (obj.containsKey("channel")) {
            channel = obj.getString("channel");
        }

    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Holds one campaign record parsed from JSON: text fields, start and end values kept as strings, a
 * read flag, a calendar display flag and an optional image group. parse overwrites id, title,
 * description, start_on, end_on and tag on every call. The other fields change only when their own
 * keys, or the "img_url" key, are present, so re-parsing a partial object keeps their earlier
 * values.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class CampaignBean implements IJson {
    private boolean read;

    private String id;
    private String title;
    private String description;
    private String start_on;
    private String end_on;
    private String tag;
    /**
     * Defaults to true, so a campaign whose JSON omits "calendar_display" counts as displayed.
     */
    private boolean calendar_display = true;
    private String img_url;
    private String state;
    /**
     * Boxed Long, so it stays null rather than reading as 0 when no "img_url" group was parsed.
     */
    private Long updated_at_timestamp;
    private String[] achievement_on;

    public String[] getAchievement_on() {
        return achievement_on;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_on() {
        return end_on;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getStart_on() {
        return start_on;
    }

    public String getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
    public Long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }

    public boolean isCalendar_display() {
        return calendar_display;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject.containsKey("read"))
            read = jsonObject.getBoolean("read");
        id = jsonObject.getString("id");
        title = jsonObject.getString("title");
        description = jsonObject.getString("description");
        start_on = jsonObject.getString("start_on");
        end_on = jsonObject.getString("end_on");
        tag = jsonObject.getString("tag");
        if (jsonObject.containsKey("calendar_display"))
            calendar_display = jsonObject.getBoolean("calendar_display");
        // "img_url" gates the whole group. state, updated_at_timestamp and achievement_on are read
        // only when it is present; otherwise all four stay null or keep their earlier values.
        if (jsonObject.containsKey("img_url")) {
            img_url = jsonObject.getString("img_url");
            state = jsonObject.getString("state");
            updated_at_timestamp = jsonObject.getLong("updated_at_timestamp");
            // getObject converts the JSON array into a String[]; e.g. ["a","b"] becomes a
            // two-element array.
            achievement_on = jsonObject.getObject("achievement_on", String[].class);
        }
    }

    public void setAchievement_on(String[] achievement_on) {
        this.achievement_on = achievement_on;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_on(String end_on) {
        this.end_on = end_on;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setStart_on(String start_on) {
        this.start_on = start_on;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at_timestamp(Long updated_at_timestamp) {
        this.updated_at_timestamp = updated_at_timestamp;
    }
}

/*
 * Holds one popup definition, either read from a fastjson object through parse or filled in field
 * by field through the setters. Each parse call overwrites every field except submit_btn, so a
 * reused instance reflects only the latest object, and getKey never returns null.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class CtPopupsBean implements IJson {
    private String body;
    private String category;
    private int duration;
    private long end_at_timestamp;
    private String key;
    private String position;
    private long start_at_timestamp;
    private String submit_btn;
    private String title;
    private String url;

    public String getBody() {
        return this.body;
    }

    public String getCategory() {
        return this.category;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getEnd_at_timestamp() {
        return this.end_at_timestamp;
    }

    /**
     * Maps a missing key to the empty string, so callers can compare it or use it as a map key
     * without a null check; after setKey(null) it also reads back as "".
     */
    public String getKey() {
        String key = this.key;
        return key == null ? "" : key;
    }

    public String getPosition() {
        return this.position;
    }

    public long getStart_at_timestamp() {
        return this.start_at_timestamp;
    }

    public String getSubmit_btn() {
        return this.submit_btn;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Missing keys clear the string fields to null and the numeric fields to 0, because fastjson's
     * getString, getIntValue and getLongValue return those defaults; an object without
     * end_at_timestamp therefore yields 0.
     */
    public void parse(JSONObject object) {
        this.key = object.getString("key");
        this.category = object.getString("category");
        this.position = object.getString("position");
        this.title = object.getString("title");
        this.body = object.getString("body");
        this.url = object.getString("url");
        this.duration = object.getIntValue("duration");
        this.end_at_timestamp = object.getLongValue("end_at_timestamp");
        this.start_at_timestamp = object.getLongValue("start_at_timestamp");
        // Unlike the other fields, this one is guarded, so an absent submit_btn keeps whatever
        // value was stored before.
        if (object.containsKey("submit_btn")) {
            this.submit_btn = object.getString("submit_btn");
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_at_timestamp(long end_at_timestamp) {
        this.end_at_timestamp = end_at_timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStart_at_timestamp(long start_at_timestamp) {
        this.start_at_timestamp = start_at_timestamp;
    }

    public void setSubmit_btn(String submit_btn) {
        this.submit_btn = submit_btn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

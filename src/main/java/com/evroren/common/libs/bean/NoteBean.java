/*
 * Holds a note attached to a conversation, filled by parse from a JSONObject: its content, tip,
 * match and friend-level strings, plus flags and level counters. Most keys are copied only when
 * present, so a missing key leaves the field's previous value. tip and id are the exceptions and
 * are read unconditionally.
 */
package com.evroren.common.libs.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

/**
 * cp聊天笔记
 */
public class NoteBean implements IJson {
    private int active_level;
    private String note_content;
    private String tip;
    private String match_in;
    private String friend_level_page;
    private String friend_level;
    private int honey_level;

    private int id;
    private boolean is_new;
    private boolean from_robot;

    public int getActive_level() {
        return active_level;
    }

    public String getContent() {
        // Returns an empty string instead of null, so callers can use the content directly.
        // TextUtils.isEmpty treats both null and "" as empty.
        if(TextUtils.isEmpty(note_content)) return "";
        return note_content;
    }

    public String getFriend_level() {
        return friend_level;
    }

    public String getFriend_level_page() {
        return friend_level_page;
    }

    public int getHoney_level() {
        return honey_level;
    }

    public int getId() {
        return id;
    }

    public String getMatch_in() {
        return match_in;
    }

    public String getTip() {
        return tip;
    }

    public boolean isFrom_robot() {
        return from_robot;
    }

    public boolean is_new() {
        return is_new;
    }

    @Override
    public void parse(JSONObject object) {
        // Each string is assigned only if its key exists; a key holding an explicit JSON null
        // still sets the field to null.
        if(object.containsKey("note_content"))note_content = object.getString("note_content");
        if(object.containsKey("match_in"))match_in = object.getString("match_in");
        if(object.containsKey("friend_level_page"))friend_level_page = object.getString("friend_level_page");
        if(object.containsKey("friend_level"))friend_level = object.getString("friend_level");
        // Because these are read unconditionally, a missing tip becomes null and a missing id
        // becomes 0.
        tip = object.getString("tip");
        id = object.getIntValue("id");

        // The flags and levels are read only when present, so otherwise they keep their values, 0
        // and false on a new bean.
        if(object.containsKey("is_new")){
            is_new = object.getBooleanValue("is_new");
        }
        if(object.containsKey("from_robot")){
            from_robot = object.getBoolean("from_robot");
        }
        if(object.containsKey("active_level")){
            active_level = object.getIntValue("active_level");
        }
        if(object.containsKey("honey_level")){
            honey_level = object.getIntValue("honey_level");
        }
    }

    public void setActive_level(int active_level) {
        this.active_level = active_level;
    }

    /**
     * Writes note_content, the field that getContent reads and guards against null.
     */
    public void setContent(String content) {
        this.note_content = content;
    }

    public void setFriend_level(String friend_level) {
        this.friend_level = friend_level;
    }

    public void setFriend_level_page(String friend_level_page) {
        this.friend_level_page = friend_level_page;
    }

    public void setFrom_robot(boolean from_robot) {
        this.from_robot = from_robot;
    }

    public void setHoney_level(int honey_level) {
        this.honey_level = honey_level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setMatch_in(String match_in) {
        this.match_in = match_in;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

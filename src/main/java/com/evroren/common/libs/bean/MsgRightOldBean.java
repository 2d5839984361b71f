/*
 * Counters and flags for one message right, parsed from a fastjson object; MsgRightBean uses this
 * class for both its old and flashchat entries. Seven values are read unconditionally, so a
 * missing key resets them, while check_flashchat, bubble_enable and bubble_times are guarded and
 * keep their prior state.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MsgRightOldBean implements IJson {
    boolean bubble_enable;
    /**
     * Assigned only when bubble_times is present, so a new bean holds 0 and a reused one keeps its
     * previous count.
     */
    int bubble_times;
    boolean can_use;
    boolean check_flashchat;
    int cool_down;
    int left_cool_down;
    int left_count;
    /**
     * Taken as is from the schedule key; no format is checked here.
     */
    String schedule;
    int total_count;
    boolean working;

    public int getBubble_times() {
        return this.bubble_times;
    }

    public int getCool_down() {
        return this.cool_down;
    }

    public int getLeft_cool_down() {
        return this.left_cool_down;
    }

    public int getLeft_count() {
        return this.left_count;
    }

    public String getSchedule() {
        return this.schedule;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public boolean isBubble_enable() {
        return this.bubble_enable;
    }

    public boolean isCan_use() {
        return this.can_use;
    }

    public boolean isCheck_flashchat() {
        return this.check_flashchat;
    }

    public boolean isWorking() {
        return this.working;
    }

    /**
     * total_count, left_count, cool_down and left_cool_down become 0, schedule becomes null, and
     * working and can_use become false whenever their keys are missing, since getIntValue,
     * getString and getBooleanValue return those defaults.
     */
    public void parse(JSONObject object) {
        this.total_count = object.getIntValue("total_count");
        this.left_count = object.getIntValue("left_count");
        this.cool_down = object.getIntValue("cool_down");
        this.left_cool_down = object.getIntValue("left_cool_down");
        this.schedule = object.getString("schedule");
        this.working = object.getBooleanValue("working");
        this.can_use = object.getBooleanValue("can_use");
        // From here on each key is optional; when MsgRightBean parses into a fresh bean, absent
        // keys leave false or 0.
        if (object.containsKey("check_flashchat")) {
            this.check_flashchat = object.getBooleanValue("check_flashchat");
        }
        if (object.containsKey("bubble_enable")) {
            this.bubble_enable = object.getBooleanValue("bubble_enable");
        }
        if (object.containsKey("bubble_times")) {
            this.bubble_times = object.getIntValue("bubble_times");
        }
    }

    public void setBubble_enable(boolean bubble_enable) {
        this.bubble_enable = bubble_enable;
    }

    public void setBubble_times(int bubble_times) {
        this.bubble_times = bubble_times;
    }

    public void setCan_use(boolean can_use) {
        this.can_use = can_use;
    }

    public void setCheck_flashchat(boolean check_flashchat) {
        this.check_flashchat = check_flashchat;
    }

    public void setCool_down(int cool_down) {
        this.cool_down = cool_down;
    }

    public void setLeft_cool_down(int left_cool_down) {
        this.left_cool_down = left_cool_down;
    }

    public void setLeft_count(int left_count) {
        this.left_count = left_count;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }
}

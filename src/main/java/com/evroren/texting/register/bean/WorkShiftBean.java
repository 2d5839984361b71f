/*
 * Reads shift schedule strings and an enable flag from a fastjson object, and derives state from
 * that flag.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WorkShiftBean implements IJson {

    private String schedule;
    private String schedule_utc5;
    private int state;
    private boolean enable;

    public WorkShiftBean() {
    }

    public String getSchedule() {
        return schedule;
    }

    public String getSchedule_utc5() {
        return schedule_utc5;
    }

    public int getState() {
        return state;
    }

    public boolean isEnable() {
        return enable;
    }

    public void parse(JSONObject obj) {
        if (obj == null) return;
        if (obj.containsKey("schedule")) {
            schedule = obj.getString("schedule");
        }

        if (obj.containsKey("schedule_utc5")) {
            schedule_utc5 = obj.getString("schedule_utc5");
        }

        // state is set to 2 only when enable is false. When it is true, state keeps its prior
        // value: 0 by default, or whatever setState stored. A parse after setState can therefore
        // overwrite it.
        if (obj.containsKey("enable")) {
            enable = obj.getBoolean("enable");
            if (!enable) {
                state = 2;
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }
}

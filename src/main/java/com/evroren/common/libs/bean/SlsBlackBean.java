/*
 * Serializable holder of an enable flag and a list of event strings, with getters and setters
 * only; it has no parse, so it is filled by setters or deserialization.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;
import java.util.List;

public class SlsBlackBean implements Serializable {

    boolean enable;
    List<String> events;

    public List<String> getEvents() {
        return events;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

}

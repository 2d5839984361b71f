/*
 * Groups a date with two MsgRightOldBean records, old and flashchat, each parsed from the nested
 * object of the same name.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MsgRightBean implements IJson {
    String date;
    MsgRightOldBean flashchat;
    MsgRightOldBean old;

    public String getDate() {
        return this.date;
    }

    public MsgRightOldBean getFlashchat() {
        return this.flashchat;
    }

    public MsgRightOldBean getOld() {
        return this.old;
    }

    public void parse(JSONObject object) {
        // A fresh bean is assigned before the key checks, so getOld and getFlashchat never return
        // null after parse; a missing or empty nested object leaves its counts at 0, its flags
        // false and its schedule null.
        this.old = new MsgRightOldBean();
        // date keeps its earlier value when the key is absent.
        if (object.containsKey("date")) {
            this.date = object.getString("date");
        }
        if (object.containsKey("old")) {
            JSONObject oldObject = object.getJSONObject("old");
            if (!oldObject.isEmpty()) {
                this.old.parse(oldObject);
            }
        }
        this.flashchat = new MsgRightOldBean();
        if (object.containsKey("flashchat")) {
            JSONObject flashchatObject = object.getJSONObject("flashchat");
            if (!flashchatObject.isEmpty()) {
                this.flashchat.parse(flashchatObject);
            }
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlashchat(MsgRightOldBean flashchat) {
        this.flashchat = flashchat;
    }

    public void setOld(MsgRightOldBean old) {
        this.old = old;
    }
}

/*
 * Serializable holder for six string fields of a system message: conversation id, sender, sender
 * avatar, timestamp, recipient and type. Each field has a plain getter and setter whose name keeps
 * the snake_case field name, such as getFrom_user_avatar.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;

public class SystemMsgBean implements Serializable {

    String conversation_id;
    String from_user;
    String from_user_avatar;
    /**
     * Kept as the string that was set; nothing here parses it or checks its format.
     */
    String timestamp;
    String to_user;
    String type;

    public String getConversation_id() {
        return conversation_id;
    }

    public String getFrom_user() {
        return from_user;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTo_user() {
        return to_user;
    }

    public String getType() {
        return type;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public void setType(String type) {
        this.type = type;
    }
}

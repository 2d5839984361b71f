/*
 * Holds the profile fields of one user in a conversation entry, filled by parse from a JSONObject.
 * An optional nested NoteBean is kept in the conversation field and exposed through getNote and
 * setNote.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MsgUserBean implements IJson {
    private String avatar_url;
    private String gender;
    private String id;
    private boolean is_online = false;
    private String nick_name;
    private boolean vip=false;
    private NoteBean conversation;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public NoteBean getNote() {
        return conversation;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public void parse(JSONObject object) {
        // These six fields are overwritten on each call: strings become null and the two flags
        // become false when their keys are missing.
        id= object.getString("id");
        nick_name = object.getString("nick_name");
        avatar_url = object.getString("avatar_url");
        is_online = object.getBooleanValue("is_online");
        vip = object.getBooleanValue("vip");
        gender = object.getString("gender");
        // If the key exists but holds null or an empty object, an unparsed NoteBean is still
        // assigned, so getNote returns a non-null bean with default fields. Without the key,
        // conversation stays as it was, null on a new bean.
        if(object.containsKey("conversation")){
            conversation = new NoteBean();
            JSONObject note_object = object.getJSONObject("conversation");
            if(note_object != null && !note_object.isEmpty()){
                conversation.parse(note_object);
            }
        }

    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNote(NoteBean conversation) {
        this.conversation = conversation;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

/*
 * Holds one conversation entry's status and exposes it through getters and setters. parse fills
 * the fields from a fastjson JSONObject, building nested MsgUserBean objects for the user and
 * model keys and a MsgQcPpvBean for qc_ppv_icon. comeFromGetConversation is never read from JSON,
 * so callers mark it through its setter after parsing.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MsgStatusBean implements IJson {

    private int active_level;
    private int honey_level;
    private int id;
    private MsgUserBean model;
    private String tag_key;
    private int unread_cnt;
    private boolean valid;
    private MsgUserBean user;
    private boolean from_robot;
    private boolean is_new;
    /**
     * Not touched by parse; stays false unless a caller sets it.
     */
    private boolean comeFromGetConversation = false;
    private boolean pinned = false;
    private boolean invisible = false;

    /**
     * Null after parse unless the qc_ppv_icon key is present; if the key holds null or an empty
     * object, an unparsed MsgQcPpvBean is still assigned.
     */
    private MsgQcPpvBean qc_ppv_icon;

    public int getActive_level() {
        return active_level;
    }

    public int getHoney_level() {
        return honey_level;
    }

    public int getId() {
        return id;
    }

    public MsgUserBean getModel() {
        return model;
    }

    public MsgQcPpvBean getQc_ppv_icon() {
        return qc_ppv_icon;
    }

    public String getTag_key() {
        return tag_key;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public MsgUserBean getUser() {
        return user;
    }

    public boolean isComeFromGetConversation() {
        return comeFromGetConversation;
    }

    public boolean isFrom_robot() {
        return from_robot;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void parse(JSONObject object) {
        // id, valid and unread_cnt are overwritten on every call, and getIntValue and
        // getBooleanValue give 0 and false for a missing key. For example, {"id":5} yields id 5,
        // valid false and unread_cnt 0.
        id = object.getIntValue("id");
        valid = object.getBooleanValue("valid");
        unread_cnt = object.getIntValue("unread_cnt");
        // Only a non-null Boolean replaces pinned, so a missing key or a JSON null keeps the
        // current value, which is false on a new bean.
        if(object.getBoolean("pinned") != null){
            pinned = object.getBoolean("pinned");
        }
        if(object.getBoolean("from_robot") != null){
            from_robot = object.getBoolean("from_robot");
        }
        // user and model are always replaced with a new MsgUserBean, even when the key is absent
        // or empty, so their getters never return null after parse; an absent key just leaves that
        // bean's fields unset.
        user = new MsgUserBean();
        if(object.containsKey("user")){
            JSONObject user_object = object.getJSONObject("user");
            if(user_object != null && !user_object.isEmpty()){
                user.parse(user_object);
            }
        }
        if(object.containsKey("qc_ppv_icon")) {
            qc_ppv_icon = new MsgQcPpvBean();
            JSONObject user_object = object.getJSONObject("qc_ppv_icon");
            if(user_object != null && !user_object.isEmpty()){
                qc_ppv_icon.parse(user_object);
            }
        }

        model = new MsgUserBean();
        if(object.containsKey("model")){
            JSONObject model_object = object.getJSONObject("model");
            if(model_object != null && !model_object.isEmpty()){
                model.parse(model_object);
            }
        }
        // These keys are read only when present, so on a reused bean a missing key keeps the
        // earlier value instead of resetting it.
        if(object.containsKey("is_new")){
            is_new = object.getBooleanValue("is_new");
        }

        if(object.containsKey("honey_level")){
            honey_level = object.getIntValue("honey_level");
        }

        if(object.containsKey("active_level")){
            active_level = object.getIntValue("active_level");
        }

        if(object.containsKey("invisible")){
            invisible = object.getBooleanValue("invisible");
        }

        if(object.containsKey("tag_key")){
            tag_key = object.getString("tag_key");
        }
    }

    public void setActive_level(int active_level) {
        this.active_level = active_level;
    }

    public void setComeFromGetConversation(boolean comeFromGetConversation) {
        this.comeFromGetConversation = comeFromGetConversation;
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

    public void setModel(MsgUserBean model) {
        this.model = model;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setQc_ppv_icon(MsgQcPpvBean qc_ppv_icon) {
        this.qc_ppv_icon = qc_ppv_icon;
    }

    public void setTag_key(String tag_key) {
        this.tag_key = tag_key;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public void setUser(MsgUserBean user) {
        this.user = user;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}

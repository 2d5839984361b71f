/*
 * Holds one contact entry parsed from JSON: scalar fields such as category, level numbers and a
 * read flag, plus two nested UserDataBean records, user and model. parse reads each scalar only
 * when its key is present and rebuilds both nested beans on every call.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.texting.message.UserDataBean;

public class ContactItemBean implements IJson {

    private String category;
    /**
     * Kept as a string, unlike the long timestamp in DiamondRecordBean, so callers must convert it
     * before comparing.
     */
    private String created_at_timestamp;
    private int id;
    private int honey_level;
    private boolean read;
    private int active_level;
    private UserDataBean user;
    private UserDataBean model;

    public int getActive_level() {
        return active_level;
    }

    public String getCategory() {
        return category;
    }

    public String getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public int getHoney_level() {
        return honey_level;
    }

    public int getId() {
        return id;
    }

    public UserDataBean getModel() {
        return model;
    }

    public UserDataBean getUser() {
        return user;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Scalar reads are guarded, so an absent key keeps the previous value or the default 0,
        // false or null.
        if (jsonObject.containsKey("created_at_timestamp"))
            created_at_timestamp = jsonObject.getString("created_at_timestamp");
        if (jsonObject.containsKey("category"))
            category = jsonObject.getString("category");
        if (jsonObject.containsKey("id"))
            id = jsonObject.getIntValue("id");
        // user is replaced by a new bean on every parse, even when "user" is absent. getUser is
        // therefore non-null after parse, and earlier user data is dropped.
        user = new UserDataBean();
        if (jsonObject.containsKey("honey_level"))
            honey_level = jsonObject.getIntValue("honey_level");
        if (jsonObject.containsKey("read"))
            read = jsonObject.getBoolean("read");
        if (jsonObject.containsKey("active_level"))
            active_level = jsonObject.getIntValue("active_level");
        if (jsonObject.containsKey("user")) {
            JSONObject object = jsonObject.getJSONObject("user");
            // A null or empty "user" object leaves the new bean unparsed, in its default state.
            if (object != null && !object.isEmpty())
                user.parse(object);
        }
        // model follows the same rule as user: it is always a fresh bean, parsed only from a
        // non-empty object.
        model = new UserDataBean();
        if (jsonObject.containsKey("model")) {
            JSONObject object = jsonObject.getJSONObject("model");
            if (object != null && !object.isEmpty())
                model.parse(object);
        }
    }

    public void setActive_level(int active_level) {
        this.active_level = active_level;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreated_at_timestamp(String created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public void setHoney_level(int honey_level) {
        this.honey_level = honey_level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(UserDataBean model) {
        this.model = model;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setUser(UserDataBean user) {
        this.user = user;
    }
}

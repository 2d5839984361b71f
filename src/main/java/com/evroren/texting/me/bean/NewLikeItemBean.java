/*
 * Holds one like entry: the liking user, the liked model, a creation-time string and a "new" flag.
 * parse always creates both UserDataBean objects. It fills each one through UserDataBean.parse
 * only when its JSON object is present and non-empty. After parse, getUser and getModel therefore
 * never return null.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.texting.message.UserDataBean;
import com.google.gson.annotations.SerializedName;

public class NewLikeItemBean implements IJson {
    private UserDataBean user;
    private UserDataBean model;
    private String created_at;
    /**
     * SerializedName is a Gson annotation and maps "new" to newlike only when Gson handles this
     * class; the fastjson-based parse reads the key by name.
     */
    @SerializedName("new")
    private boolean newlike;

    public String getCreated_at() {
        return created_at;
    }

    public UserDataBean getModel() {
        return model;
    }

    public UserDataBean getUser() {
        return user;
    }

    public boolean isNewlike() {
        return newlike;
    }

    @Override
    public void parse(JSONObject object) {
        newlike = object.getBoolean("new");
        created_at = object.getString("created_at");
        user = new UserDataBean();
        if (object.containsKey("user")) {
            JSONObject job = object.getJSONObject("user");
            if (job != null && !job.isEmpty()) {
                user.parse(job);
            }
        }
        model = new UserDataBean();
        if (object.containsKey("model")) {
            JSONObject job = object.getJSONObject("model");
            if (job != null && !job.isEmpty()) {
                model.parse(job);
            }
        }
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setModel(UserDataBean model) {
        this.model = model;
    }

    public void setNewlike(boolean newlike) {
        this.newlike = newlike;
    }

    public void setUser(UserDataBean user) {
        this.user = user;
    }
}

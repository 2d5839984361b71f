/*
 * Reads the "items" array of like entries into NewLikeItemBean objects, building each one here
 * through setters instead of NewLikeItemBean.parse.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.texting.message.UserDataBean;

import java.util.ArrayList;
import java.util.List;

public class NewlikeResponseBean implements IJson {
    List<NewLikeItemBean> items;

    public List<NewLikeItemBean> getItems() {
        return items;
    }

    @Override
    public void parse(JSONObject object) {
        if (object.containsKey("items")) {
            JSONArray jsonArray = object.getJSONArray("items");
            // items is replaced only for a non-empty array; otherwise the earlier list stays,
            // which is null on a fresh object.
            if (jsonArray != null && jsonArray.size() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    NewLikeItemBean child = new NewLikeItemBean();
                    child.setCreated_at(jsonArray.getJSONObject(i).getString("created_at"));
                    child.setNewlike(jsonArray.getJSONObject(i).getBoolean("new"));
                    // getObject lets fastjson bind "user" and "model" to UserDataBean by
                    // reflection, so an absent key gives null here, unlike NewLikeItemBean.parse,
                    // which always creates both objects.
                    child.setUser(jsonArray.getJSONObject(i).getObject("user", UserDataBean.class));
                    child.setModel(jsonArray.getJSONObject(i).getObject("model", UserDataBean.class));
                    items.add(child);
                }

            }
        }
    }

    public void setItems(List<NewLikeItemBean> items) {
        this.items = items;
    }
}

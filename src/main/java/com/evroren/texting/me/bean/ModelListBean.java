/*
 * Reads a "models" array into a list of ChaterDataBean, copying six keys per element through its
 * setters rather than calling a parse method on it.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class ModelListBean implements IJson {
    List<ChaterDataBean> models;

    public List<ChaterDataBean> getModels() {
        return models;
    }

    @Override
    public void parse(JSONObject object) {
        if (object.containsKey("models")) {
            JSONArray array = object.getJSONArray("models");
            // models is replaced only when the array exists and has elements; an absent or empty
            // array leaves the earlier list, which is null on a fresh object.
            if (null != array && array.size() > 0) {
                models = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    ChaterDataBean bean = new ChaterDataBean();
                    bean.setAvatar_url(array.getJSONObject(i).getString("avatar_url"));
                    // getIntValue gives 0 for a missing or null unread_cnt, while the string keys
                    // come through as null.
                    bean.setUnread_cnt(array.getJSONObject(i).getIntValue("unread_cnt"));
                    bean.setNick_name(array.getJSONObject(i).getString("nick_name"));
                    bean.setOs_type(array.getJSONObject(i).getString("os_type"));
                    bean.setId(array.getJSONObject(i).getString("id"));
                    bean.setIm_token(array.getJSONObject(i).getString("im_token"));
                    models.add(bean);
                }
            }

        }
    }

    public void setModels(List<ChaterDataBean> models) {
        this.models = models;
    }
}

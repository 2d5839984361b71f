/*
 * Holds one day's chat progress: message counts from both sides, the number of ppv unlocks, a
 * colour change threshold, a completed count and an optional popup. parse copies each top-level
 * key only when present, then always builds a Popup, which builds PopupItem entries from its own
 * items array. Popup and PopupItem are inner, non-static classes, so each instance is tied to an
 * enclosing QCProgressBean; outside this class they must be created as progress.new Popup().
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天进度
 */
public class QCProgressBean implements IJson {
    private String date;
    private int user_sent_count;
    private int model_sent_count;
    private int ppv_unlocked_cnt;//ppv解锁数量
    private int color_change_threshold;//颜色变化阈值
    private int complete_count;//完成任务的数量

    private Popup popup;

    public int getColor_change_threshold() {
        return color_change_threshold;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public String getDate() {
        return date;
    }

    public int getModel_sent_count() {
        return model_sent_count;
    }

    public Popup getPopup() {
        return popup;
    }

    public int getPpv_unlocked_cnt() {
        return ppv_unlocked_cnt;
    }

    public int getUser_sent_count() {
        return user_sent_count;
    }

    @Override
    public void parse(JSONObject object) {
        // Keys absent from the object leave these fields at their previous values, which are 0 or
        // null on a new bean.
        if(object.containsKey("date")) date = object.getString("date");
        if(object.containsKey("user_sent_count")) user_sent_count = object.getIntValue("user_sent_count");
        if(object.containsKey("model_sent_count")) model_sent_count = object.getIntValue("model_sent_count");
        if(object.containsKey("ppv_unlocked_cnt")) ppv_unlocked_cnt = object.getIntValue("ppv_unlocked_cnt");
        if(object.containsKey("color_change_threshold")) color_change_threshold = object.getIntValue("color_change_threshold");
        if(object.containsKey("complete_count")) complete_count = object.getIntValue("complete_count");

        // popup is replaced on every parse, so getPopup never returns null afterwards. With no
        // popup key, or a null or empty object, its title, btn and items remain null.
        popup = new Popup();
        if(object.containsKey("popup")){
            JSONObject pop_object = object.getJSONObject("popup");
            if(pop_object != null && !pop_object.isEmpty()){
                popup.parse(pop_object);
            }
        }
    }

    public void setColor_change_threshold(int color_change_threshold) {
        this.color_change_threshold = color_change_threshold;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setModel_sent_count(int model_sent_count) {
        this.model_sent_count = model_sent_count;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public void setPpv_unlocked_cnt(int ppv_unlocked_cnt) {
        this.ppv_unlocked_cnt = ppv_unlocked_cnt;
    }

    public void setUser_sent_count(int user_sent_count) {
        this.user_sent_count = user_sent_count;
    }

    public class Popup implements IJson{
        private String title;
        private String btn;
        /**
         * Null when the items key is missing or its array is empty; it is never an empty list
         * after parse.
         */
        private List<PopupItem> items;

        public String getBtn() {
            return btn;
        }

        public List<PopupItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public void parse(JSONObject object) {
            if(object.containsKey("title")) title = object.getString("title");
            if(object.containsKey("btn")) btn = object.getString("btn");
            if(object.containsKey("items")){
                JSONArray items_array = object.getJSONArray("items");
                if(items_array!= null && items_array.size() > 0){
                    items = new ArrayList<>();
                    // Items are built with setters rather than PopupItem.parse, and title and body
                    // are read unconditionally, so a missing key becomes null. Order follows the
                    // array. new PopupItem() compiles here because Popup's enclosing
                    // QCProgressBean instance supplies the outer reference.
                    for(int i=0; i<items_array.size(); i++){
                        PopupItem item = new PopupItem();
                        item.setTitle(items_array.getJSONObject(i).getString("title"));
                        item.setBody(items_array.getJSONObject(i).getString("body"));
                        items.add(item);
                    }
                }
            }
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setItems(List<PopupItem> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class PopupItem implements IJson{
        public String title;
        public String body;

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Copies each key only when present. Popup.parse does not call this method, so it runs
         * only when a caller invokes it directly.
         */
        @Override
        public void parse(JSONObject object) {
            if(object.containsKey("title")) title = object.getString("title");
            if(object.containsKey("body")) body = object.getString("body");
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

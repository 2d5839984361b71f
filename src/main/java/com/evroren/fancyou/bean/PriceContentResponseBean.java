/*
 * Holds the reply for a priced piece of content. parse reads only the items array. It builds one
 * AlbumMediaBean per element and copies the url fields, signed_id, media_type, the two flag
 * strings and an int duration. message, price and isFree are filled only through their setters.
 */
package com.evroren.fancyou.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class PriceContentResponseBean implements IJson {
    private String message;
    private String price;
    private boolean isFree;
    List<AlbumMediaBean> items;

    public List<AlbumMediaBean> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    public boolean isFree() {
        return isFree;
    }

    @Override
    public void parse(JSONObject object) {
        // When the key is absent, parse leaves items as it was, including any list passed to
        // setItems. A null or empty array also leaves items unchanged, so a fresh bean reports
        // null rather than an empty list. Only a non-empty array replaces items with a new list.
        if (object.containsKey("items")) {
            JSONArray itemsArray = object.getJSONArray("items");
            if (itemsArray != null && itemsArray.size() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < itemsArray.size(); i++) {
                    AlbumMediaBean photoBean = new AlbumMediaBean();
                    photoBean.setUrl(itemsArray.getJSONObject(i).getString("url"));
                    photoBean.setPreview_url(itemsArray.getJSONObject(i).getString("preview_url"));
                    photoBean.setPublic_url(itemsArray.getJSONObject(i).getString("public_url"));
                    photoBean.setPrivate_url(itemsArray.getJSONObject(i).getString("private_url"));
                    photoBean.setSigned_id(itemsArray.getJSONObject(i).getString("signed_id"));
                    photoBean.setMedia_type(itemsArray.getJSONObject(i).getString("media_type"));
                    photoBean.setPrivate_flag(itemsArray.getJSONObject(i).getString("private_flag"));
                    photoBean.setMedia_flag(itemsArray.getJSONObject(i).getString("media_flag"));
                    // getIntValue gives 0 when duration is missing. PreviewPagerAdapter then shows
                    // that item as a photo, since only a positive duration selects the video
                    // fragment.
                    photoBean.setDuration(itemsArray.getJSONObject(i).getIntValue("duration"));
                    items.add(photoBean);
                }
            }
        }

    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setItems(List<AlbumMediaBean> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

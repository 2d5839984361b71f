/*
 * Parses the items array of a response into a list of AlbumMediaBean, one bean per array element,
 * reading each element's fields directly rather than delegating to the bean.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 私园相册返回的实体
 */
public class PhotoResponseBean implements IJson {

    /**
     * Package-private; it is set only by parse or setItems.
     */
    List<AlbumMediaBean> items;

    public List<AlbumMediaBean> getItems() {
        return items;
    }

    @Override
    public void parse(JSONObject object) {
        // items stays null when the key is missing, the array is null or the array is empty, so
        // callers must handle null rather than an empty list.
        if(object.containsKey("items")){
            JSONArray jsonArray = object.getJSONArray("items");
            if(jsonArray!= null && jsonArray.size() > 0){
                items = new ArrayList<>();

                // Each element is fetched with getJSONObject(i) once per field. Beans are appended
                // in array order, so items keeps the order of the response.
                for(int i=0; i<jsonArray.size(); i++){
                    // Fields are copied one by one instead of through AlbumMediaBean.parse,
                    // using the same nine keys, with duration 0 when absent. Client-side fields
                    // such as selected and state stay at their defaults.
                    AlbumMediaBean bean = new AlbumMediaBean();
                    bean.setUrl(jsonArray.getJSONObject(i).getString("url"));
                    bean.setPreview_url(jsonArray.getJSONObject(i).getString("preview_url"));
                    bean.setPublic_url(jsonArray.getJSONObject(i).getString("public_url"));
                    bean.setPrivate_url(jsonArray.getJSONObject(i).getString("private_url"));
                    bean.setSigned_id(jsonArray.getJSONObject(i).getString("signed_id"));
                    bean.setMedia_type(jsonArray.getJSONObject(i).getString("media_type"));
                    bean.setPrivate_flag(jsonArray.getJSONObject(i).getString("private_flag"));
                    bean.setMedia_flag(jsonArray.getJSONObject(i).getString("media_flag"));
                    bean.setDuration(jsonArray.getJSONObject(i).getIntValue("duration"));
                    items.add(bean);
                }
            }
        }
    }

    public void setItems(List<AlbumMediaBean> items) {
        this.items = items;
    }
}

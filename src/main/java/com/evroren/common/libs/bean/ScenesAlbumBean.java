/*
 * Holds one scene album entry, with its tag id and name, a url, and image and video counts. It is
 * parsed from JSON and is Serializable so the whole bean can be passed along.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.io.Serializable;

public class ScenesAlbumBean implements Serializable, IJson {
    int image_cnt;
    String tag_id;
    String tag_name;
    String url;
    int video_cnt = 0;

    public int getImage_cnt() {
        return image_cnt;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getUrl() {
        return url;
    }

    public int getVideo_cnt() {
        return video_cnt;
    }

    @Override
    public void parse(JSONObject object) {
        // Every field is overwritten: missing strings become null and missing counts become 0. The
        // video_cnt initializer therefore only matters for beans that are never parsed.
        url = object.getString("url");
        tag_id = object.getString("tag_id");
        image_cnt = object.getIntValue("image_cnt");
        tag_name = object.getString("tag_name");
        video_cnt = object.getIntValue("video_cnt");
    }

    public void setImage_cnt(int image_cnt) {
        this.image_cnt = image_cnt;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_cnt(int video_cnt) {
        this.video_cnt = video_cnt;
    }
}

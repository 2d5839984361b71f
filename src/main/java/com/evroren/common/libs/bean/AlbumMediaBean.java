/*
 * Holds one media entry's URLs, signed id, type, flags and duration, which parse fills from a
 * fastjson object under the IJson contract, next to client-side ints and a URL that callers set by
 * hand. parse and the setters write the same fields, so for the nine parsed keys whichever runs
 * last wins. There is no validation anywhere: any string may be null and any int may be 0, and
 * callers must allow for that.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.io.Serializable;

/**
 * One album entry. parse fills the nine server keys. selected, state, camear_url, uploading and
 * upType change only through setters and survive a reparse. No field is transient, so these travel
 * with serialization too.
 */
public class AlbumMediaBean implements Serializable, IJson {
    /**
     * Package-private, so classes in this package can read and write these fields directly,
     * skipping the getters and setters; the ints start at 0.
     */
    int selected;
    int state;
    String url;
    String preview_url;
    String public_url;
    String private_url;
    String signed_id;
    String media_type;
    String private_flag;
    String media_flag;
    /**
     * Written only by setCamear_url, never by parse.
     */
    String camear_url;
    int uploading;
    int upType;
    /**
     * parse resets this to 0 when "duration" is absent, so 0 also covers entries without a
     * duration.
     */
    int duration = 0;//视频时长

    public String getCamear_url() {
        return camear_url;
    }

    public int getDuration() {
        return duration;
    }

    public String getMedia_flag() {
        return media_flag;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getPrivate_flag() {
        return private_flag;
    }

    public String getPrivate_url() {
        return private_url;
    }

    public String getPublic_url() {
        return public_url;
    }

    public int getSelected() {
        return selected;
    }

    public String getSigned_id() {
        return signed_id;
    }

    public int getState() {
        return state;
    }

    public int getUpType() {
        return upType;
    }

    public int getUploading() {
        return uploading;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void parse(JSONObject object) {
        // Every parsed field is overwritten. A missing string key gives null and a missing
        // duration gives 0, replacing earlier values.
        url = object.getString("url");
        // Each key is read on its own, so a response that carries only some keys still nulls out
        // the ones it lacks.
        signed_id = object.getString("signed_id");
        public_url = object.getString("public_url");
        preview_url = object.getString("preview_url");
        private_url = object.getString("private_url");
        media_type = object.getString("media_type");
        private_flag = object.getString("private_flag");
        media_flag = object.getString("media_flag");
        duration = object.getIntValue("duration");
    }

    /**
     * A value set here, like the ints below, is left alone by later parse calls.
     */
    public void setCamear_url(String camear_url) {
        this.camear_url = camear_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMedia_flag(String media_flag) {
        this.media_flag = media_flag;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public void setPrivate_flag(String private_flag) {
        this.private_flag = private_flag;
    }

    public void setPrivate_url(String private_url) {
        this.private_url = private_url;
    }

    public void setPublic_url(String public_url) {
        this.public_url = public_url;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSigned_id(String signed_id) {
        this.signed_id = signed_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpType(int upType) {
        this.upType = upType;
    }

    public void setUploading(int uploading) {
        this.uploading = uploading;
    }

    /**
     * The next parse call overwrites this with the "url" key, or with null if that key is absent.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}

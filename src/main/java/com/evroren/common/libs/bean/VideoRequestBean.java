/*
 * Serializable holder of a duration, a media type and two string keys named for preview and
 * private content. Plain getters and setters store and return each value as given.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;

public class VideoRequestBean implements Serializable {

    /**
     * Stays 0 until setDuration is called; any int, negative included, is stored without a range
     * check.
     */
    int duration;
    String media_type;
    String preview_key;
    String private_key;

    public int getDuration() {
        return duration;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getPreview_key() {
        return preview_key;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setPreview_key(String preview_key) {
        this.preview_key = preview_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }
}

/*
 * Serializable holder for one photo entry: a name, a URL, an int upload marker and a selection
 * flag, read and written through plain getters and setters with no validation.
 */
package com.evroren.texting.register;

import java.io.Serializable;

public class PhotoSelectBean implements Serializable {
    String name;
    String url;
    /**
     * No range is enforced; the setter stores any int it is given.
     */
    int uploading;
    boolean select;

    public String getName() {
        return name;
    }

    public int getUploading() {
        return uploading;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setUploading(int uploading) {
        this.uploading = uploading;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

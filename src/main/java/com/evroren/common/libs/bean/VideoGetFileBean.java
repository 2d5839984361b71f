/*
 * Serializable pair of GetFileBean references, one named for the preview file and one for the
 * private file, each stored and returned as passed through plain accessors.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;

public class VideoGetFileBean implements Serializable {

    private GetFileBean preview_file;
    private GetFileBean private_file;

    public GetFileBean getPreview_file() {
        return preview_file;
    }

    public GetFileBean getPrivate_file() {
        return private_file;
    }

    public void setPreview_file(GetFileBean preview_file) {
        this.preview_file = preview_file;
    }

    public void setPrivate_file(GetFileBean private_file) {
        this.private_file = private_file;
    }
}

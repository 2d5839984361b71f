// Stand-in for the picture selector's picked-media record (com.luck.picture.lib.entity): the
// picked file's path.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

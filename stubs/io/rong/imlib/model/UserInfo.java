// Stand-in for the IM cloud SDK (io.rong.imlib.model.UserInfo), which is not served.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

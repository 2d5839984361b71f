// Stand-in for XXPermissions' permission-name constants (com.hjq.permissions.Permission).
package com.hjq.permissions;

public final class Permission {
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private Permission() {
    }
}

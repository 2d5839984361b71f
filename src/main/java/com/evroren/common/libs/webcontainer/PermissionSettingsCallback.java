/*
 * Handles the two buttons of the permission-settings dialog: the left button does nothing, and the
 * right button opens this app's system details page, where the user can grant the refused
 * permission.
 */
package com.evroren.common.libs.webcontainer;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evroren.common.libs.widget.AppDialogs;

class PermissionSettingsCallback extends AppDialogs.DialogActionListener {

    final NewWebActivity activity;

    PermissionSettingsCallback(NewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftBack() {
    }

    @Override
    public void onRightBack() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

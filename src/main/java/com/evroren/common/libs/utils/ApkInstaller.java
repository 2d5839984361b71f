/*
 * Installs a downloaded APK through the system installer. installApk turns the path into a content
 * URI from the app's FileProvider. On Android 8 and later it first checks that the app may install
 * unknown apps, and if not it sends the user to that settings page through
 * openUnknownSourcesSettings, which showInstallPermissionDialog also reaches from its button.
 * getFileSize stands apart, measuring a file or creating it empty when absent.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.evroren.common.libs.widget.AppDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ApkInstaller {
    private static Object lock = new Object();

    /**
     * 获取文件大小，文件不存在时创建空文件
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }else{
            // A missing file is created empty and 0 is returned, so a second call finds it and
            // also returns 0; a failure such as a missing parent directory propagates as
            // IOException.
            file.createNewFile();
        }
        return size;
    }

    /**
     * 安装apk
     */
    public static void installApk(Activity activity, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".download_provider"; FileProvider throws
            // IllegalArgumentException if no provider with that authority covers the file's
            // directory.
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".download_provider", file);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // setFlags replaces any other flags with the read grant, which the installer needs to
            // open the content URI.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                // Without the permission the method opens its settings page and returns without
                // installing, so installApk must be called again once it is granted.
                if (!haveInstallPermission) {
                    openUnknownSourcesSettings(activity);
                    return;
                }
            }

            List<ResolveInfo> resolveInfos = activity.getPackageManager()
                    .queryIntentActivities(install, 0);
            //查看集合中是否有可用的应用程序
            if (resolveInfos.size() > 0) {
                activity.startActivity(install);
            }
        }
    }

    /**
     * 打开未知来源应用设置
     */
    public static void openUnknownSourcesSettings(Activity activity) {
        // Android 8 未知来源应用设置
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // The result arrives in the activity's onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Asks for the install-unknown-apps permission; the settings button opens
     * openUnknownSourcesSettings.
     */
    public static void showInstallPermissionDialog(Activity activity) {
        AppDialogs.showPermissionSettingDialog(activity, "Install permission not enabled",
                "Allow installing apps from this source to update the app.", true,
                new AppDialogs.DialogActionListener() {
                    @Override
                    public void onRightBack() {
                        openUnknownSourcesSettings(activity);
                    }

                    @Override
                    public void onLeftBack() {
                    }
                });
    }
}

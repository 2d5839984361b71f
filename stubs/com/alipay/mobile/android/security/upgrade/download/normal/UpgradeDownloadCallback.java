// Stand-in for mPaaS's upgrade download progress callback.
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {
    void onPrepare(UpgradeDownloadRequest request);

    void onLoadNotificationConfig(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int percent);

    void onFinish(UpgradeDownloadRequest request, String filePath);

    void onFailed(UpgradeDownloadRequest request, int code, String message);

    void onCancel(UpgradeDownloadRequest request);
}

/*
 * Relays upgrade-download events from UpgradeDownloadCallback to MainActivity's upgrade dialog.
 * onPrepare and onProgress post their dialog updates through ThreadUtils.post instead of touching
 * the dialog on the calling thread. Cancel, failure, finish and notification-config events are
 * ignored, so the dialog is not told about them.
 */
package com.evroren.texting.main;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.evroren.common.libs.utils.ThreadUtils;
import com.evroren.texting.UpgradeDialogFragment;

class UpgradeDownloadListener implements UpgradeDownloadCallback {
    final MainActivity activity;

    UpgradeDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Reads activity.upgradeDialog when the posted task runs, not when the event arrived. The
     * instanceof check skips both a null field and a dialog of another type.
     */
    private void notifyPrepare() {
        if (this.activity.upgradeDialog instanceof UpgradeDialogFragment) {
            ((UpgradeDialogFragment) this.activity.upgradeDialog).startDownload();
        }
    }

    /**
     * Same check as notifyPrepare. The percentage is passed to updateProgress unchanged.
     */
    private void notifyProgress(int i) {
        if (this.activity.upgradeDialog instanceof UpgradeDialogFragment) {
            ((UpgradeDialogFragment) this.activity.upgradeDialog).updateProgress(i);
        }
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, int i, String str) {
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, String str) {
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onLoadNotificationConfig(UpgradeDownloadRequest upgradeDownloadRequest) {
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {
        // The lambda captures only this, so the dialog is looked up when the post runs.
        ThreadUtils.post(() -> notifyPrepare());
    }

    @Override // com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback
    public void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, int i) {
        // Each progress event posts its own task, and each task captures the value from its own
        // callback, so 30 and then 60 produce two separate updates.
        ThreadUtils.post(() -> notifyProgress(i));
    }
}

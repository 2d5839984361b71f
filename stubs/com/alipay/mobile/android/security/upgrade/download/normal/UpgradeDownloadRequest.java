// Stand-in for mPaaS's upgrade download request (the package being fetched).
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
    final String downloadUrl;

    public UpgradeDownloadRequest(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

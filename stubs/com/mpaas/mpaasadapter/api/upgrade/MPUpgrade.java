// Stand-in for mPaaS's upgrade checker (com.mpaas.mpaasadapter.api.upgrade.MPUpgrade). The mPaaS
// upgrade service can't be reached here, so the check finds no new version and gives no answer
// (fastCheckHasNewVersion returns NO_NEW_VERSION, fastGetClientUpgradeRes null); an update that
// is asked for anyway fails once prepared.
package com.mpaas.mpaasadapter.api.upgrade;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class MPUpgrade {
    /** The caller treats 1 as "a new version exists"; anything else as none. */
    public static final int NO_NEW_VERSION = 0;

    private UpgradeForceExitCallback forceExitCallback;

    public int fastCheckHasNewVersion() {
        return NO_NEW_VERSION;
    }

    public ClientUpgradeRes fastGetClientUpgradeRes() {
        return null;
    }

    public void setForceExitCallback(UpgradeForceExitCallback callback) {
        this.forceExitCallback = callback;
    }

    public void update(ClientUpgradeRes res, UpgradeDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        UpgradeDownloadRequest request = new UpgradeDownloadRequest(null);
        callback.onPrepare(request);
        callback.onFailed(request, -1, "upgrade service unavailable");
    }
}

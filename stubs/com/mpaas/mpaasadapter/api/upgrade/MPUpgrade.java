// Stand-in for mPaaS's upgrade checker (com.mpaas.mpaasadapter.api.upgrade.MPUpgrade). The mPaaS
// upgrade service is played by the backend stand-in (GET mpaas/upgrade under the app's base URL,
// sent the installed version): 1 and its answer when it holds a newer release, NO_NEW_VERSION and
// no answer otherwise or when it can't be reached. An update that is asked for fails once prepared.
package com.mpaas.mpaasadapter.api.upgrade;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class MPUpgrade {
    /** The caller treats 1 as "a new version exists"; anything else as none. */
    public static final int NO_NEW_VERSION = 0;

    private UpgradeForceExitCallback forceExitCallback;

    private ClientUpgradeRes res;

    /** Blocks on the network: the caller runs it off the main thread. */
    public int fastCheckHasNewVersion() {
        res = null;
        try {
            android.content.Context context = env.EnvUtil.getContext();
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app.http.ApiConfig.getInstance().getBaseUrl()
                    + "mpaas/upgrade?version=" + java.net.URLEncoder.encode(version, "UTF-8")).openConnection();
            try (java.io.InputStream in = c.getInputStream()) {
                com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(
                        new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("data");
                if (data.getIntValue("result_status") != 1) {
                    return NO_NEW_VERSION;
                }
                res = new ClientUpgradeRes();
                res.resultStatus = data.getIntValue("result_status");
                res.newestVersion = data.getString("newest_version");
                res.guideMemo = data.getString("guide_memo");
                return 1;
            }
        } catch (Exception e) {
            return NO_NEW_VERSION;
        }
    }

    public ClientUpgradeRes fastGetClientUpgradeRes() {
        return res;
    }

    public void setForceExitCallback(UpgradeForceExitCallback callback) {
        this.forceExitCallback = callback;
    }

    public void update(ClientUpgradeRes res, UpgradeDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        // The res argument is ignored and nothing is downloaded, unlike mPaaS, which fetches the
        // new package.
        UpgradeDownloadRequest request = new UpgradeDownloadRequest(null);
        callback.onPrepare(request);
        callback.onFailed(request, -1, "upgrade service unavailable");
    }
}

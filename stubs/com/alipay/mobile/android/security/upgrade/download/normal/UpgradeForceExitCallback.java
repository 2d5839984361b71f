// Stand-in for mPaaS's forced-exit hook of the upgrade component.
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobile.framework.MicroApplicationContext;

public interface UpgradeForceExitCallback {
    boolean needForceExit(boolean savedInstanceStateNull, MicroApplicationContext microAppContext);

    void doForceExit(boolean needForceExit, MicroApplicationContext microAppContext);
}

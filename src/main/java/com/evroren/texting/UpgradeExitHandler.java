/*
 * Answers the upgrade library's force-exit callback: it never asks for a forced exit and does
 * nothing when told to exit.
 */
package com.evroren.texting;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.framework.MicroApplicationContext;

public class UpgradeExitHandler implements UpgradeForceExitCallback {
    @Override
    public void doForceExit(boolean needForceExit, MicroApplicationContext microAppContext) {
    }

    @Override
    public boolean needForceExit(boolean savedInstanceStateNull, MicroApplicationContext microAppContext) {
        return false;
    }
}

// Stand-in for mPaaS Nebula's base H5 plugin: handles nothing until a subclass says so.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}

// Stand-in for mPaaS Nebula's H5 bridge event (the JS call and its action name).
package com.alipay.mobile.h5container.api;

public class H5Event {
    private final String action;

    public H5Event(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}

// Stand-in for mPaaS Nebula's H5 event filter (the actions a plugin handles).
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

public class H5EventFilter {
    private final List<String> actions = new ArrayList<>();

    public void addAction(String action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    public List<String> getActions() {
        return actions;
    }
}

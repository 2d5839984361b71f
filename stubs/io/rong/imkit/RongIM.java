// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.RongIM), which is not served: the
// static entry the app connects and logs out through (see IMCenter).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Connects with a token issued by the backend ("im:<userId>"). */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        IMCenter.getInstance().connect(token, 0, callback);
    }

    public void logout() {
        IMCenter.getInstance().logout();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }
}

/*
 * Lets callers poll connectivity and subscribe to notifications when a network becomes available.
 */
package io.rong.imkit.utils.im;

public interface ImNetworkMonitor {
    void addListener(Listener listener);

    boolean isNetworkAvailable();

    void removeListener(Listener listener);

    interface Listener {
        void onNetworkAvailable();
    }
}

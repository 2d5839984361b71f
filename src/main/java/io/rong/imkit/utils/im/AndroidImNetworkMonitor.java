/*
 * Bridges the platform connectivity service to the ImNetworkMonitor interface. The constructor
 * registers a default-network callback, and each onAvailable event fans out to every registered
 * listener. isNetworkAvailable instead polls the active network on demand. Listeners live in a
 * copy-on-write list, so the callback can iterate while other threads add or remove entries.
 * release unregisters the callback and drops every listener.
 */
package io.rong.imkit.utils.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AndroidImNetworkMonitor implements ImNetworkMonitor {
    private final ConnectivityManager connectivityManager;
    /**
     * Copy-on-write, so iterating in the platform callback never meets a concurrent modification;
     * addListener rejects nulls and duplicates before adding.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    for (Listener listener : listeners) {
                        listener.onNetworkAvailable();
                    }
                }
            };

    public AndroidImNetworkMonitor(Context context) {
        connectivityManager =
                (ConnectivityManager)
                        context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service leaves the monitor inert: no callback is registered and
        // isNetworkAvailable always reports false.
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork);
        // Available means the active network declares the INTERNET capability; a null capabilities
        // object counts as unavailable.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void release() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        listeners.clear();
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}

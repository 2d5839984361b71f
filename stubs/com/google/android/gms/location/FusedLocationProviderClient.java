// Stand-in for Play services' fused location client (com.google.android.gms.location). With no
// Play services here it asks the platform's LocationManager (GPS and network providers): the last
// known fix, and updates forwarded to the callback. Without a location permission the task fails
// with a SecurityException and updates are refused, as the platform does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        try {
            Location best = null;
            LocationManager lm = manager();
            if (lm != null) {
                for (String provider : PROVIDERS) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
            // The task is already complete when getLastLocation returns, while the Play services
            // one completes later. The result is the newest GPS or network fix, not a fused one.
            task.setResult(best);
        } catch (SecurityException | IllegalArgumentException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Task<Void> task = new Task<>();
        LocationManager lm = manager();
        if (lm == null || callback == null) {
            task.setException(new IllegalStateException("no location service"));
            return task;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        try {
            boolean any = false;
            for (String provider : PROVIDERS) {
                if (lm.getAllProviders().contains(provider)) {
                    // Each provider reports on its own, so the callback gets separate GPS and
                    // network fixes, one per LocationResult, rather than one fused stream. Only
                    // the request's interval is used.
                    lm.requestLocationUpdates(provider, request.intervalMillis, 0f, listener, looper);
                    any = true;
                }
            }
            synchronized (listeners) {
                LocationListener old = listeners.put(callback, listener);
                if (old != null) {
                    lm.removeUpdates(old);
                }
            }
            if (any) {
                task.setResult(null);
            } else {
                task.setException(new IllegalStateException("no location provider"));
            }
        } catch (SecurityException e) {
            lm.removeUpdates(listener);
            task.setException(e);
        }
        return task;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        LocationManager lm = manager();
        if (listener != null && lm != null) {
            lm.removeUpdates(listener);
        }
        return Task.forResult(null);
    }
}

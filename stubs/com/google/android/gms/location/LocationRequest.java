// Stand-in for Play services' location request (com.google.android.gms.location). The callers
// only create one with the defaults.
package com.google.android.gms.location;

public class LocationRequest {
    long intervalMillis = 60_000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }
}

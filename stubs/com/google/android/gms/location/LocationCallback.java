// Stand-in for Play services' location update callback (com.google.android.gms.location).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}

// Stand-in for Play services' availability check (com.google.android.gms.common). This host has
// no Google Play services, so the answer is SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored; the real check returns SUCCESS where working Play services are
        // installed.
        return ConnectionResult.SERVICE_MISSING;
    }
}

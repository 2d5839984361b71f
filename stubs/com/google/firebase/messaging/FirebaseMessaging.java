// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). A push
// token comes from Google Play services, which this host has not: getToken fails, as it does on a
// device without them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forException(new IOException("Google Play services are not available"));
    }

    /**
     * An obfuscated member the app calls (MainActivity.onDestroy, when no token was stored); its
     * real name is not known. With no token to act on, it does nothing here.
     */
    public void l() {
    }
}

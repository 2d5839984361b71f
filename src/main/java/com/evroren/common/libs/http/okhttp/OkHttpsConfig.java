/*
 * Holds shared state for HTTP work: a Handler bound to the main looper, a slot for a
 * ProgressDialog, and an AtomicInteger starting at zero, plus a nested observer that receives the
 * ON_STOP lifecycle event.
 */
package com.evroren.common.libs.http.okhttp;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class OkHttpsConfig {

    private Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog = null;
    private AtomicInteger counter = new AtomicInteger(0);

    static class BoundWrapper implements LifecycleObserver {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
        public void onStop() {
            throw null;
        }
    }
}

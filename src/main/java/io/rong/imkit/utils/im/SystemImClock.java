/*
 * Supplies ImClock time from Android's boot-relative elapsedRealtime, which keeps counting during
 * deep sleep and ignores wall-clock changes.
 */
package io.rong.imkit.utils.im;

import android.os.SystemClock;

/** Production ImClock backed by SystemClock.elapsedRealtime(). */
public final class SystemImClock implements ImClock {
    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}

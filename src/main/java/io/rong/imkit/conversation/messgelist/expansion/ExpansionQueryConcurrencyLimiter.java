/*
 * Limits expansion queries in flight to MAX_CONCURRENT_QUERIES. tryAcquire returns a Permit, or
 * null once the limit is reached. The count drops when that Permit's release is called, and later
 * releases on the same Permit are ignored. All counter access is synchronized.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExpansionQueryConcurrencyLimiter {
    public static final int MAX_CONCURRENT_QUERIES = 8;

    private int inFlight;

    @Nullable
    public synchronized Permit tryAcquire() {
        if (inFlight >= MAX_CONCURRENT_QUERIES) {
            return null;
        }
        inFlight++;
        return new Permit(this);
    }

    synchronized int getInFlight() {
        return inFlight;
    }

    private synchronized void release() {
        // Throws instead of letting the in-flight count go negative.
        if (inFlight <= 0) {
            throw new IllegalStateException("Expansion query permit released without acquisition.");
        }
        inFlight--;
    }

    public static final class Permit {
        private final ExpansionQueryConcurrencyLimiter owner;
        private final AtomicBoolean released = new AtomicBoolean();

        private Permit(ExpansionQueryConcurrencyLimiter owner) {
            this.owner = owner;
        }

        public void release() {
            if (released.compareAndSet(false, true)) {
                owner.release();
            }
        }
    }
}

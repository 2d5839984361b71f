/*
 * Caps how many expansion events, and how many estimated bytes, may be queued at once. A caller
 * asks tryReserve for a slot with a byte estimate. A non-null Reservation means the slot and bytes
 * stay counted until that Reservation's release is called, which returns them exactly once. All
 * counter access is synchronized on the budget instance.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExpansionEventDispatchBudget {
    public static final int MAX_QUEUED_EVENTS = 128;
    public static final long MAX_QUEUED_BYTES = 8L * 1024L * 1024L;

    private int queuedEvents;
    private long queuedBytes;

    @Nullable
    public synchronized Reservation tryReserve(long estimatedBytes) {
        // Negative estimates are counted as zero, so they cannot raise the remaining byte room.
        long safeBytes = Math.max(0L, estimatedBytes);
        if (queuedEvents >= MAX_QUEUED_EVENTS
                || safeBytes > MAX_QUEUED_BYTES - queuedBytes) {
            return null;
        }
        queuedEvents++;
        queuedBytes += safeBytes;
        return new Reservation(this, safeBytes);
    }

    private synchronized void release(long estimatedBytes) {
        // Throws rather than letting either counter go negative.
        if (queuedEvents <= 0 || estimatedBytes > queuedBytes) {
            throw new IllegalStateException("Expansion event budget released without reservation.");
        }
        queuedEvents--;
        queuedBytes -= estimatedBytes;
    }

    synchronized int getQueuedEvents() {
        return queuedEvents;
    }

    synchronized long getQueuedBytes() {
        return queuedBytes;
    }

    public static final class Reservation {
        private final ExpansionEventDispatchBudget owner;
        private final AtomicBoolean released = new AtomicBoolean();
        private final long estimatedBytes;

        private Reservation(ExpansionEventDispatchBudget owner, long estimatedBytes) {
            this.owner = owner;
            this.estimatedBytes = estimatedBytes;
        }

        public void release() {
            // The flag turns repeated release calls into no-ops, so a reservation is returned only
            // once.
            if (released.compareAndSet(false, true)) {
                owner.release(estimatedBytes);
            }
        }
    }
}

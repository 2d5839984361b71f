/*
 * Merges expansion recovery requests into tickets and hands them to a Listener in batches, using a
 * TaskQueue the caller supplies. offer keys each ticket by route plus identity and keeps only the
 * newest event sequence for each key. Once the pending cap is reached, requests for new keys fold
 * into one route-wide sweep ticket. A deliveryScheduled flag, guarded by the instance lock, keeps
 * at most one delivery task queued. Each run drains a batch, calls the listener without holding
 * the lock, then queues itself again while work remains.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ExpansionRecoveryTicketQueue {

    public interface Listener {
        void onRecoveryTickets(List<Ticket> tickets);
    }

    public interface TaskQueue {
        /**
         * Returns false when the action was not accepted; callers then clear the scheduled flag so
         * that a later offer can try again.
         */
        boolean execute(Runnable action);
    }

    /**
     * Upper bound on tickets per listener call, counting the overflow sweep when one is present.
     */
    public static final int MAX_DELIVERY_BATCH = 64;
    /**
     * Number of distinct route/identity keys held before new keys collapse into the overflow
     * sweep; updates to keys already held are still accepted at the cap.
     */
    public static final int MAX_PENDING_IDENTITIES = 256;

    public static final class Ticket {
        private final MessageIdentity identity;
        private final long eventSequence;
        private final MessageExpansionRoute route;
        private final String reason;

        private Ticket(
                MessageIdentity identity,
                long eventSequence,
                MessageExpansionRoute route,
                String reason) {
            this.identity = identity;
            this.eventSequence = eventSequence;
            this.route = route;
            this.reason = reason == null ? "" : reason;
        }

        /**
         * A null identity marks a ticket that covers the whole route rather than one message;
         * capacity overflow sweeps produce one, and so does an offer made with a null identity.
         */
        public boolean isRouteSweep() {
            return identity == null;
        }

        public long getEventSequence() {
            return eventSequence;
        }

        public MessageIdentity getIdentity() {
            return identity;
        }

        public String getReason() {
            return reason;
        }

        public MessageExpansionRoute getRoute() {
            return route;
        }
    }

    /**
     * Map key pairing route with identity; a null identity is a valid part of the key, so a
     * route-wide ticket is held apart from per-message tickets on the same route.
     */
    private static final class TicketKey {
        private final MessageExpansionRoute route;
        private final MessageIdentity identity;

        private TicketKey(MessageExpansionRoute route, MessageIdentity identity) {
            this.route = route;
            this.identity = identity;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TicketKey)) {
                return false;
            }
            TicketKey key = (TicketKey) other;
            return Objects.equals(route, key.route) && Objects.equals(identity, key.identity);
        }

        @Override
        public int hashCode() {
            return Objects.hash(route, identity);
        }
    }

    private final TaskQueue taskQueue;
    private final Listener listener;
    /**
     * Insertion-ordered, so delivery follows the order in which keys first arrived; replacing the
     * ticket under an existing key keeps its original position.
     */
    private final LinkedHashMap<TicketKey, Ticket> pending = new LinkedHashMap<>();
    private final Runnable deliveryTask =
            new Runnable() {
                @Override
                public void run() {
                    deliverNextBatch();
                }
            };

    /**
     * Single route-wide ticket standing in for every key dropped at capacity; it is delivered
     * ahead of the pending tickets.
     */
    private Ticket overflowSweep;
    /**
     * True while a delivery task is queued or running, so offers that arrive meanwhile do not
     * queue another.
     */
    private boolean deliveryScheduled;

    public ExpansionRecoveryTicketQueue(TaskQueue taskQueue, Listener listener) {
        if (taskQueue == null || listener == null) {
            throw new IllegalArgumentException("Recovery ticket dependencies are required.");
        }
        this.taskQueue = taskQueue;
        this.listener = listener;
    }

    /**
     * Example: with an overflow sweep and 100 pending tickets, the first run delivers the sweep
     * plus the 63 oldest tickets, then queues itself again, and the second run delivers the
     * remaining 37.
     */
    private void deliverNextBatch() {
        List<Ticket> batch = new ArrayList<>(MAX_DELIVERY_BATCH);
        synchronized (this) {
            if (overflowSweep != null) {
                batch.add(overflowSweep);
                overflowSweep = null;
            }
            Iterator<Map.Entry<TicketKey, Ticket>> iterator = pending.entrySet().iterator();
            while (iterator.hasNext() && batch.size() < MAX_DELIVERY_BATCH) {
                batch.add(iterator.next().getValue());
                iterator.remove();
            }
        }
        // The listener runs without the lock, so other threads can offer or clear meanwhile; the
        // finally block still reschedules if the listener throws, and the exception then
        // propagates.
        try {
            if (!batch.isEmpty()) {
                listener.onRecoveryTickets(batch);
            }
        } finally {
            boolean scheduleAgain;
            synchronized (this) {
                // Cleared first so markDeliveryScheduledLocked can set it again when tickets
                // remain or arrived during the listener call.
                deliveryScheduled = false;
                scheduleAgain = markDeliveryScheduledLocked();
            }
            // A refused execute leaves tickets pending with the flag cleared, so the next offer
            // schedules delivery again.
            if (scheduleAgain && !taskQueue.execute(deliveryTask)) {
                synchronized (this) {
                    deliveryScheduled = false;
                }
            }
        }
    }

    /**
     * Caller must hold the lock. Returns true only when no task is queued yet and there is
     * something to deliver, meaning the caller should now queue deliveryTask.
     */
    private boolean markDeliveryScheduledLocked() {
        if (deliveryScheduled || (pending.isEmpty() && overflowSweep == null)) {
            return false;
        }
        deliveryScheduled = true;
        return true;
    }

    /**
     * Drops undelivered tickets but leaves deliveryScheduled alone; a task already queued then
     * finds an empty batch, skips the listener and does not queue itself again.
     */
    public synchronized void clear() {
        pending.clear();
        overflowSweep = null;
    }

    synchronized int getPendingIdentityCount() {
        return pending.size();
    }

    synchronized boolean hasOverflowSweep() {
        return overflowSweep != null;
    }

    synchronized boolean isDeliveryScheduled() {
        return deliveryScheduled;
    }

    public void offer(
            MessageIdentity identity,
            long eventSequence,
            MessageExpansionRoute route,
            String reason) {
        boolean scheduled;
        synchronized (this) {
            TicketKey key = new TicketKey(route, identity);
            Ticket existing = pending.get(key);
            Ticket next = new Ticket(identity, eventSequence, route, reason);
            if (existing != null) {
                // Older sequences for a held key are discarded; an equal or newer sequence
                // replaces the ticket, so the latest reason wins.
                if (eventSequence >= existing.getEventSequence()) {
                    pending.put(key, next);
                }
            } else if (pending.size() >= MAX_PENDING_IDENTITIES) {
                // Example: at 256 pending keys, an offer with sequence 10 creates a sweep at 10, a
                // later one at 7 leaves it alone, and one at 12 replaces it and takes that offer's
                // route.
                if (overflowSweep == null || eventSequence >= overflowSweep.getEventSequence()) {
                    overflowSweep =
                            new Ticket(
                                    null,
                                    eventSequence,
                                    route,
                                    "recovery_identity_capacity");
                }
            } else {
                pending.put(key, next);
            }
            // Runs even when the offer was discarded, so a ticket still waiting is scheduled.
            scheduled = markDeliveryScheduledLocked();
        }
        if (scheduled && !taskQueue.execute(deliveryTask)) {
            synchronized (this) {
                deliveryScheduled = false;
            }
        }
    }
}

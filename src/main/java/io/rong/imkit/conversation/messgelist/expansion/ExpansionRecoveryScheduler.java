/*
 * Keeps a bounded map of messages that need expansion recovery. Each entry holds a source, a list
 * generation, a failure count and a due time, and retries run through an injected clock and task
 * queue. Schedule, failure and deferral calls set due times, and scheduleEarliest keeps one
 * delayed check posted for the earliest idle due time. When that check runs, due entries are
 * marked as awaiting a result and passed to the listener in one batch, visible-priority entries
 * first. Entries leave through onRecovered, pruning, displacement or clear; dispose empties the
 * map and blocks new work. Nothing is synchronized.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Backoff scheduler for expansion recovery work. */
public final class ExpansionRecoveryScheduler {
    /**
     * Caps tracked identities. Once the map is full, a new identity is refused unless a visible
     * page scan can displace a non-visible specific ticket.
     */
    public static final int MAX_RECOVERY_IDENTITIES = 512;
    /**
     * Caps how many identities one scheduled check hands to the listener.
     */
    public static final int MAX_RECOVERY_BATCH = 64;
    public static final long INITIAL_RETRY_DELAY_MS = 1_000L;
    public static final long MAX_RETRY_DELAY_MS = 30_000L;

    private final Map<MessageIdentity, RecoveryState> recoveries = new HashMap<>();
    private final Clock clock;
    private final TaskQueue taskQueue;
    private final Listener listener;
    /**
     * A single shared Runnable, so removeCallbacks can match the instance that was posted.
     */
    private final Runnable scheduledCheck = this::runScheduledCheck;
    private boolean taskScheduled;
    private boolean disposed;
    /**
     * Long.MAX_VALUE means no check is posted.
     */
    private long scheduledAtElapsedRealtime = Long.MAX_VALUE;

    public ExpansionRecoveryScheduler(@NonNull Clock clock,
                                      @NonNull TaskQueue taskQueue,
                                      @NonNull Listener listener) {
        // The annotations are not enforced at run time, so nulls are rejected explicitly here.
        if (clock == null || taskQueue == null || listener == null) {
            throw new IllegalArgumentException("Expansion recovery dependencies are required.");
        }
        this.clock = clock;
        this.taskQueue = taskQueue;
        this.listener = listener;
    }

    /**
     * Unlike dispose, this leaves the scheduler usable for new work.
     */
    public void clear() {
        cancelScheduledTask();
        recoveries.clear();
    }

    public boolean scheduleNow(@Nullable MessageIdentity identity,
                               @Nullable RecoverySource source,
                               long listGeneration) {
        // Ignores any displaced identity; displacement needs visible priority, and this path
        // passes false.
        return schedule(identity, source, listGeneration, false).isScheduled();
    }

    @NonNull
    public ScheduleResult scheduleVisiblePageScanNow(@Nullable MessageIdentity identity,
                                                     long listGeneration) {
        return schedule(identity, RecoverySource.PAGE_SCAN, listGeneration, true);
    }

    public boolean onQueryFailed(@Nullable MessageIdentity identity) {
        if (disposed || identity == null) {
            return false;
        }
        // An unknown identity is added as a specific ticket with generation -1, so a failure for
        // work not yet tracked still gets a retry, provided the map has room.
        RecoveryState state = retryState(identity);
        if (state == null) {
            return false;
        }
        state.awaitingResult = false;
        // Backoff from retryDelay: failure 1 waits 1 s, 2 waits 2 s, 3 waits 4 s, 5 waits 16 s,
        // and 6 or more is capped at 30 s. The count is held at 30.
        state.failureCount = Math.min(30, state.failureCount + 1);
        state.dueElapsedRealtime = clock.elapsedRealtime() + retryDelay(state.failureCount);
        scheduleEarliest();
        return true;
    }

    public boolean defer(@Nullable MessageIdentity identity) {
        if (disposed || identity == null) {
            return false;
        }
        RecoveryState state = retryState(identity);
        if (state == null) {
            return false;
        }
        state.awaitingResult = false;
        // Unlike onQueryFailed, this leaves failureCount unchanged and always waits the initial
        // delay.
        state.dueElapsedRealtime = clock.elapsedRealtime() + INITIAL_RETRY_DELAY_MS;
        scheduleEarliest();
        return true;
    }

    public boolean onPendingStored(@Nullable MessageIdentity identity, long sentTimeMs) {
        if (disposed || identity == null) {
            return false;
        }
        // PENDING ranks highest, so an existing entry is switched to it; a new entry needs room in
        // the map.
        RecoveryState state = recoveryState(identity, RecoverySource.PENDING, -1L);
        if (state == null) {
            return false;
        }
        // Storing pending work resets backoff and any outstanding query. The deadline is moved
        // from wall-clock time onto the elapsed-realtime base: a message sent 20 s ago becomes due
        // 40 s from now, and one older than a minute is due at once.
        state.failureCount = 0;
        state.awaitingResult = false;
        // Pending work becomes due no earlier than one minute after the given time.
        state.dueElapsedRealtime = clock.elapsedRealtime() + Math.max(
                0L,
                sentTimeMs + 60_000L - System.currentTimeMillis());
        scheduleEarliest();
        return true;
    }

    @Nullable
    public RecoveryWork getRecoveryWork(@Nullable MessageIdentity identity) {
        // Returns a snapshot of the entry's source and generation; later merges do not change the
        // returned object.
        RecoveryState state = recoveries.get(identity);
        return state == null
                ? null
                : new RecoveryWork(identity, state.source, state.listGeneration);
    }

    public void onRecovered(@Nullable MessageIdentity identity) {
        // Removing an entry can change the earliest due time, so the posted check is recomputed.
        if (identity != null && recoveries.remove(identity) != null) {
            scheduleEarliest();
        }
    }

    @NonNull
    public Set<MessageIdentity> pruneStalePageScans(
            @Nullable Collection<MessageIdentity> visiblePriorityIdentities,
            long firstVisibleGeneration) {
        if (disposed) {
            return Collections.emptySet();
        }
        Set<MessageIdentity> stale = new HashSet<>();
        Iterator<Map.Entry<MessageIdentity, RecoveryState>> iterator =
                recoveries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MessageIdentity, RecoveryState> entry = iterator.next();
            RecoveryState state = entry.getValue();
            // Every entry's visible flag is overwritten here, so entries missing from the given
            // collection lose visible priority even when they are kept.
            boolean visible = visiblePriorityIdentities != null
                    && visiblePriorityIdentities.contains(entry.getKey());
            state.visiblePriority = visible;
            // Only page scans from a generation older than firstVisibleGeneration that are no
            // longer visible are dropped, and tickets and pending work stay. The removed
            // identities are returned to the caller.
            if (state.source == RecoverySource.PAGE_SCAN
                    && state.listGeneration < firstVisibleGeneration
                    && !visible) {
                stale.add(entry.getKey());
                iterator.remove();
            }
        }
        scheduleEarliest();
        return stale;
    }

    public void retryNow() {
        if (disposed) {
            return;
        }
        long now = clock.elapsedRealtime();
        for (RecoveryState state : recoveries.values()) {
            // Entries awaiting a result keep waiting; all others become due immediately.
            if (!state.awaitingResult) {
                state.dueElapsedRealtime = now;
            }
        }
        scheduleEarliest();
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        clear();
    }

    @Nullable
    private RecoveryState recoveryState(@Nullable MessageIdentity identity,
                                        @Nullable RecoverySource source,
                                        long listGeneration) {
        // Returns null only when the identity is new and the map is full. An existing entry has
        // the new source merged in rather than replaced.
        RecoveryState state = recoveries.get(identity);
        if (state == null && recoveries.size() < MAX_RECOVERY_IDENTITIES) {
            state = new RecoveryState(source, listGeneration);
            recoveries.put(identity, state);
        } else if (state != null) {
            mergeRecoverySource(state, source, listGeneration);
        }
        return state;
    }

    @Nullable
    private RecoveryState retryState(@Nullable MessageIdentity identity) {
        RecoveryState state = recoveries.get(identity);
        if (state == null && recoveries.size() < MAX_RECOVERY_IDENTITIES) {
            state = new RecoveryState(RecoverySource.SPECIFIC_TICKET, -1L);
            recoveries.put(identity, state);
        }
        return state;
    }

    @NonNull
    private ScheduleResult schedule(@Nullable MessageIdentity identity,
                                    @Nullable RecoverySource source,
                                    long listGeneration,
                                    boolean visiblePriority) {
        if (disposed || identity == null || source == null) {
            return new ScheduleResult(false, null);
        }
        // Visible priority is read before the merge below, so the backoff check can tell a
        // repeated visible request from a first one.
        RecoveryState previous = recoveries.get(identity);
        boolean wasVisiblePriority = previous != null && previous.visiblePriority;
        MessageIdentity displacedIdentity = null;
        // Displacement is tried only for a new identity that arrives with visible priority into a
        // full map. If nothing is displaceable, recoveryState returns null and scheduling fails.
        if (previous == null && recoveries.size() >= MAX_RECOVERY_IDENTITIES && visiblePriority) {
            displacedIdentity = findDisplaceableSpecificTicket();
            if (displacedIdentity != null) {
                recoveries.remove(displacedIdentity);
            }
        }
        RecoveryState state = recoveryState(identity, source, listGeneration);
        if (state == null) {
            return new ScheduleResult(false, null);
        }
        // Scheduling can raise visible priority but never lowers it.
        state.visiblePriority = state.visiblePriority || visiblePriority;
        long now = clock.elapsedRealtime();
        // A repeated visible request for an entry already in backoff keeps its later due time, so
        // frequent page scans do not bypass the failure delay.
        boolean preserveExistingBackoff = visiblePriority
                && wasVisiblePriority
                && state.failureCount > 0
                && state.dueElapsedRealtime > now;
        // While a query is outstanding, the due time is left alone until onQueryFailed, defer or
        // onPendingStored resets it, or onRecovered removes the entry.
        if (!state.awaitingResult) {
            if (!preserveExistingBackoff) {
                state.dueElapsedRealtime = now;
            }
            scheduleEarliest();
        }
        // Reports success even when the entry is already awaiting a result and nothing was
        // rescheduled.
        return new ScheduleResult(true, displacedIdentity);
    }

    @Nullable
    private MessageIdentity findDisplaceableSpecificTicket() {
        // Prefers a non-visible specific ticket that is idle and otherwise falls back to the first
        // non-visible one awaiting a result. Visible entries and other sources are never chosen,
        // and the order follows HashMap iteration.
        MessageIdentity awaitingFallback = null;
        for (Map.Entry<MessageIdentity, RecoveryState> entry : recoveries.entrySet()) {
            RecoveryState state = entry.getValue();
            if (state.source != RecoverySource.SPECIFIC_TICKET) {
                continue;
            }
            if (!state.awaitingResult && !state.visiblePriority) {
                return entry.getKey();
            }
            if (awaitingFallback == null && !state.visiblePriority) {
                awaitingFallback = entry.getKey();
            }
        }
        return awaitingFallback;
    }

    private void runScheduledCheck() {
        // The posted task has now run, so the bookkeeping is cleared before anything reschedules.
        taskScheduled = false;
        scheduledAtElapsedRealtime = Long.MAX_VALUE;
        if (disposed) {
            return;
        }
        long now = clock.elapsedRealtime();
        List<MessageIdentity> due = new ArrayList<>();
        // Visible-priority entries are collected first, so they take batch slots before the rest.
        collectDue(now, true, due);
        collectDue(now, false, due);
        if (!due.isEmpty()) {
            listener.onRecoveryDue(due);
        }
        scheduleEarliest();
    }

    private void collectDue(long now, boolean visiblePriority, @NonNull List<MessageIdentity> out) {
        for (Map.Entry<MessageIdentity, RecoveryState> entry : recoveries.entrySet()) {
            RecoveryState state = entry.getValue();
            if (state.awaitingResult
                    || state.visiblePriority != visiblePriority
                    || state.dueElapsedRealtime > now
                    || out.size() >= MAX_RECOVERY_BATCH) {
                continue;
            }
            // Marking the entry as awaiting and moving its due time to Long.MAX_VALUE keeps it out
            // of later batches and out of timer calculations until a result arrives.
            state.awaitingResult = true;
            state.dueElapsedRealtime = Long.MAX_VALUE;
            out.add(entry.getKey());
        }
    }

    private void scheduleEarliest() {
        if (disposed) {
            return;
        }
        // The earliest due time among idle entries; entries awaiting a result are ignored.
        long earliest = Long.MAX_VALUE;
        for (RecoveryState state : recoveries.values()) {
            if (!state.awaitingResult) {
                earliest = Math.min(earliest, state.dueElapsedRealtime);
            }
        }
        if (earliest == Long.MAX_VALUE) {
            cancelScheduledTask();
            return;
        }
        // A check already posted for the same or an earlier time covers this one, so it is kept.
        if (taskScheduled && scheduledAtElapsedRealtime <= earliest) {
            return;
        }
        cancelScheduledTask();
        // A due time already in the past gives zero delay.
        long delay = Math.max(0L, earliest - clock.elapsedRealtime());
        // If the queue refuses the post, the scheduler stays unscheduled and the next call tries
        // again.
        if (taskQueue.postDelayed(scheduledCheck, delay)) {
            taskScheduled = true;
            scheduledAtElapsedRealtime = earliest;
        }
    }

    private void cancelScheduledTask() {
        if (taskScheduled) {
            taskQueue.removeCallbacks(scheduledCheck);
        }
        taskScheduled = false;
        scheduledAtElapsedRealtime = Long.MAX_VALUE;
    }

    private static long retryDelay(int failureCount) {
        // The exponent is clamped to 0..20 so the shift stays within a long before the 30 s cap
        // applies; a failure count of 0 also yields 1 s.
        int exponent = Math.max(0, Math.min(20, failureCount - 1));
        return Math.min(MAX_RETRY_DELAY_MS, INITIAL_RETRY_DELAY_MS << exponent);
    }

    private static void mergeRecoverySource(@NonNull RecoveryState state,
                                            @Nullable RecoverySource source,
                                            long listGeneration) {
        // Higher rank wins, in the order PENDING, SPECIFIC_TICKET, then PAGE_SCAN or null, and the
        // winner's generation replaces the old one. Two page scans keep the newer generation, and
        // a lower-ranked request changes nothing.
        if (sourceRank(source) > sourceRank(state.source)) {
            state.source = source;
            state.listGeneration = listGeneration;
        } else if (source == RecoverySource.PAGE_SCAN && state.source == RecoverySource.PAGE_SCAN) {
            state.listGeneration = Math.max(state.listGeneration, listGeneration);
        }
    }

    private static int sourceRank(@Nullable RecoverySource source) {
        if (source == RecoverySource.PENDING) {
            return 3;
        } else if (source == RecoverySource.SPECIFIC_TICKET) {
            return 2;
        }
        return 1;
    }

    boolean isDisposed() {
        return disposed;
    }

    boolean contains(@Nullable MessageIdentity identity) {
        return recoveries.containsKey(identity);
    }

    long getScheduledAtElapsedRealtime() {
        return scheduledAtElapsedRealtime;
    }

    int size() {
        return recoveries.size();
    }

    public enum RecoverySource {
        PAGE_SCAN,
        SPECIFIC_TICKET,
        PENDING
    }

    public interface Clock {
        long elapsedRealtime();
    }

    /**
     * postDelayed reports whether the runnable was accepted; only then is a check considered
     * scheduled.
     */
    public interface TaskQueue {
        boolean postDelayed(@NonNull Runnable runnable, long delayMillis);

        void removeCallbacks(@NonNull Runnable runnable);
    }

    public interface Listener {
        void onRecoveryDue(@NonNull List<MessageIdentity> identities);
    }

    /**
     * displacedIdentity is non-null only when a visible page scan pushed an existing specific
     * ticket out of a full map.
     */
    public static final class ScheduleResult {
        private final boolean scheduled;
        @Nullable
        private final MessageIdentity displacedIdentity;

        private ScheduleResult(boolean scheduled,
                               @Nullable MessageIdentity displacedIdentity) {
            this.scheduled = scheduled;
            this.displacedIdentity = displacedIdentity;
        }

        public boolean isScheduled() {
            return scheduled;
        }

        @Nullable
        public MessageIdentity getDisplacedIdentity() {
            return displacedIdentity;
        }
    }

    public static final class RecoveryWork {
        private final MessageIdentity identity;
        @NonNull
        private final RecoverySource source;
        private final long listGeneration;

        private RecoveryWork(@Nullable MessageIdentity identity,
                             @NonNull RecoverySource source,
                             long listGeneration) {
            this.identity = identity;
            this.source = source;
            this.listGeneration = listGeneration;
        }

        @Nullable
        public MessageIdentity getIdentity() {
            return identity;
        }

        @NonNull
        public RecoverySource getSource() {
            return source;
        }

        public long getListGeneration() {
            return listGeneration;
        }
    }

    /**
     * Per-identity bookkeeping. dueElapsedRealtime drives the timer only while awaitingResult is
     * false.
     */
    private static final class RecoveryState {
        private RecoverySource source;
        private long listGeneration;
        private boolean awaitingResult;
        private boolean visiblePriority;
        private int failureCount;
        private long dueElapsedRealtime;

        private RecoveryState(@Nullable RecoverySource source, long listGeneration) {
            this.source = source;
            this.listGeneration = listGeneration;
        }
    }
}

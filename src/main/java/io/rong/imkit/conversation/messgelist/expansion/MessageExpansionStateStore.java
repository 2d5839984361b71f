/*
 * Tracks expansion maps per message so that events for off-screen messages are held as pending
 * full snapshots, while events for on-screen messages are checked against sequence numbers and
 * handed back for the caller to apply. apply and reconcile each pick either the visible path or
 * the pending path, and consume later folds a pending entry into the visible metadata once its
 * message is shown. Both maps are keyed by MessageIdentity and share one stateRevision per
 * identity, which each accepted change raises by one. The pending key and byte totals stay in step
 * with the pending map only because every insertion and removal goes through replacePending,
 * removePending or consume. Results come back as ApplyResult values carrying a Status, not as
 * exceptions.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expansion state store keeping separate pending and visible overlays per message, with capacity
 * limits on pending entries.
 */
public final class MessageExpansionStateStore {

    /**
     * Outcome of an apply, reconcile or consume call; only APPLIED and STORED_PENDING mean the
     * store changed its records.
     */
    public enum Status {
        APPLIED,
        STORED_PENDING,
        IGNORED_STALE,
        REJECTED_CAPACITY,
        REQUIRES_RECONCILE,
        NOT_FOUND
    }

    /**
     * Result of one store call: the status, the expansion before and after, and the revision the
     * change was recorded under. Null maps become empty maps, and the maps are held as given, not
     * copied.
     */
    public static final class ApplyResult {
        private final Status status;
        private final MessageIdentity identity;
        private final Map<String, String> oldExpansion;
        private final Map<String, String> newExpansion;
        private final long stateRevision;
        private final boolean ppvUnlockedTransition;

        private ApplyResult(
                Status status,
                MessageIdentity identity,
                Map<String, String> oldExpansion,
                Map<String, String> newExpansion,
                long stateRevision) {
            this.status = status;
            this.identity = identity;
            this.oldExpansion = safeMap(oldExpansion);
            this.newExpansion = safeMap(newExpansion);
            this.stateRevision = stateRevision;
            // True only when the "state" entry moves from anything other than "2" (including
            // absent) to "2". For example, old {state=1} and new {state=2} gives true, while old
            // and new both at "2" gives false, so a repeat event does not set it again.
            this.ppvUnlockedTransition =
                    !"2".equals(value(this.oldExpansion, "state"))
                            && "2"
                                    .equals(
                                            value(
                                                    this.newExpansion,
                                                    "state"));
        }

        public Status getStatus() {
            return status;
        }

        public MessageIdentity getIdentity() {
            return identity;
        }

        public Map<String, String> getOldExpansion() {
            return oldExpansion;
        }

        public Map<String, String> getNewExpansion() {
            return newExpansion;
        }

        public long getStateRevision() {
            return stateRevision;
        }

        public boolean isPpvUnlockedTransition() {
            return ppvUnlockedTransition;
        }
    }

    /**
     * Snapshot kept for a message that is not on screen. keyCount and estimatedBytes are fixed at
     * construction so that the running totals can later subtract exactly what was added.
     */
    private static final class PendingExpansion {
        private final Map<String, String> fullExpansionSnapshot;
        private final List<String> removedKeys;
        private final long eventSequence;
        private final long receivedElapsedRealtime;
        private final int keyCount;
        private final long estimatedBytes;
        private final long stateRevision;

        private PendingExpansion(MessageExpansionEvent event, long stateRevision) {
            // The copy keeps later changes to the event's map from altering the stored entry or
            // making its counted size wrong.
            this.fullExpansionSnapshot = immutableCopy(event.getFullExpansionSnapshot());
            this.removedKeys = Collections.unmodifiableList(new ArrayList<>(event.getRemovedKeys()));
            this.eventSequence = event.getEventSequence();
            this.receivedElapsedRealtime = event.getReceivedElapsedRealtime();
            this.keyCount = fullExpansionSnapshot.size();
            this.estimatedBytes = ExpansionMemoryEstimator.estimateMap(fullExpansionSnapshot);
            this.stateRevision = stateRevision;
        }

        /**
         * Used by reconcile, where the snapshot is the whole state, so there are no removed keys.
         */
        private PendingExpansion(
                Map<String, String> fullSnapshot,
                long eventSequence,
                long receivedElapsedRealtime,
                long stateRevision) {
            this.fullExpansionSnapshot = immutableCopy(fullSnapshot);
            this.removedKeys = Collections.emptyList();
            this.eventSequence = eventSequence;
            this.receivedElapsedRealtime = receivedElapsedRealtime;
            this.keyCount = fullExpansionSnapshot.size();
            this.estimatedBytes = ExpansionMemoryEstimator.estimateMap(fullExpansionSnapshot);
            this.stateRevision = stateRevision;
        }
    }

    /**
     * Per-message counters for the visible side. The larger of lastAppliedEventSequence and
     * reconcileBarrierSequence is the floor at or below which events are stale, and
     * lastPpvDispatchedRevision keeps markPpvDispatched from reporting the same revision twice.
     */
    private static final class VisibleMetadata {
        private long lastAppliedEventSequence;
        private long reconcileBarrierSequence;
        private long stateRevision;
        private long lastPpvDispatchedRevision;
    }

    /**
     * These caps apply to the totals across all pending entries (the byte cap is 2 MiB) and are
     * enforced by canStore. The age cap is used only by expiredPendingIdentities.
     */
    public static final int MAX_PENDING_ENTRIES = 256;
    public static final int MAX_PENDING_KEYS = 4096;
    public static final long MAX_PENDING_BYTES = 2L * 1024 * 1024;
    public static final long MAX_PENDING_AGE_MS = 60_000L;

    private final Map<MessageIdentity, PendingExpansion> pending = new HashMap<>();
    private final Map<MessageIdentity, VisibleMetadata> visibleMetadata = new HashMap<>();
    /**
     * Scope the stored state belongs to; changing it wipes everything.
     */
    private ExpansionSessionScope namespace;
    private int pendingKeyCount;
    private long pendingBytes;

    /**
     * Returns true only when the scope actually changes. The same scope, or null followed by null,
     * leaves the state untouched; otherwise the store is cleared first so entries from the
     * previous scope are not carried over.
     */
    public boolean bindNamespace(ExpansionSessionScope scope) {
        if (namespace == null ? scope == null : namespace.equals(scope)) {
            return false;
        }
        clear();
        namespace = scope;
        return true;
    }

    public ExpansionSessionScope getNamespace() {
        return namespace;
    }

    public ApplyResult apply(
            MessageExpansionEvent event,
            boolean visible,
            Map<String, String> currentVisibleExpansion) {
        // No identity means nothing can be looked up, so the result is NOT_FOUND with revision 0.
        if (event == null || event.getMessageIdentity() == null) {
            return result(Status.NOT_FOUND, null, null, null, 0);
        }
        // A sequence of zero or less cannot be ordered against the stored ones, so nothing is
        // recorded and the caller is told to reconcile; old and new are both the current visible
        // map.
        if (event.getEventSequence() <= 0) {
            return result(
                    Status.REQUIRES_RECONCILE,
                    event.getMessageIdentity(),
                    currentVisibleExpansion,
                    currentVisibleExpansion,
                    getStateRevision(event.getMessageIdentity()));
        }
        return visible
                ? applyToVisible(event, currentVisibleExpansion)
                : storePending(event, currentVisibleExpansion);
    }

    private ApplyResult applyToVisible(
            MessageExpansionEvent event, Map<String, String> currentVisibleExpansion) {
        MessageIdentity identity = event.getMessageIdentity();
        VisibleMetadata metadata = visibleMetadata.get(identity);
        // The reconcile barrier counts as accepted, so events older than the last reconcile are
        // dropped.
        long highestAccepted =
                metadata == null
                        ? 0
                        : Math.max(
                                metadata.lastAppliedEventSequence, metadata.reconcileBarrierSequence);
        // A pending entry's sequence also counts. For example, if pending holds sequence 7 and a
        // visible event arrives with sequence 5, it is IGNORED_STALE and the message does not go
        // back in time.
        PendingExpansion existingPending = pending.get(identity);
        if (existingPending != null) {
            highestAccepted = Math.max(highestAccepted, existingPending.eventSequence);
        }

        if (event.getEventSequence() <= highestAccepted) {
            return result(
                    Status.IGNORED_STALE,
                    identity,
                    currentVisibleExpansion,
                    currentVisibleExpansion,
                    getStateRevision(identity));
        }

        // One above the larger of the visible and pending revisions. For example, visible 3 and
        // pending 5 gives 6, so dropping the pending entry never lowers the revision.
        long stateRevision =
                Math.max(metadata == null ? 0 : metadata.stateRevision,
                        existingPending == null ? 0 : existingPending.stateRevision) + 1;
        // The newer event's full snapshot supersedes any pending one; removing it also gives back
        // its share of the totals.
        removePending(identity);
        if (metadata == null) {
            metadata = new VisibleMetadata();
            visibleMetadata.put(identity, metadata);
        }
        metadata.lastAppliedEventSequence = event.getEventSequence();
        metadata.stateRevision = stateRevision;
        // The store keeps only the sequence and revision for visible messages, so the caller must
        // apply newExpansion itself.
        Map<String, String> newExpansion = event.getFullExpansionSnapshot();
        return result(
                Status.APPLIED,
                identity,
                currentVisibleExpansion,
                newExpansion,
                metadata.stateRevision);
    }

    private ApplyResult storePending(
            MessageExpansionEvent event, Map<String, String> currentVisibleExpansion) {
        MessageIdentity identity = event.getMessageIdentity();
        PendingExpansion current = pending.get(identity);
        VisibleMetadata metadata = visibleMetadata.get(identity);
        // Same staleness floor as the visible path, including the pending entry and the reconcile
        // barrier.
        long highest = Math.max(
                current == null ? 0 : current.eventSequence,
                metadata == null ? 0 : Math.max(metadata.lastAppliedEventSequence, metadata.reconcileBarrierSequence));
        if (event.getEventSequence() <= highest) {
            // On a stale event, newExpansion reports the pending snapshot if one exists, which is
            // the state that will be applied later.
            return result(
                    Status.IGNORED_STALE,
                    identity,
                    currentVisibleExpansion,
                    current == null ? currentVisibleExpansion : current.fullExpansionSnapshot,
                    getStateRevision(identity));
        }
        Map<String, String> snapshot = event.getFullExpansionSnapshot();
        long estimatedBytes = ExpansionMemoryEstimator.estimateMap(snapshot);
        // Capacity is measured as if current were already replaced, so swapping a large entry for
        // a smaller one still fits when the totals are at the limit.
        if (!canStore(snapshot.size(), estimatedBytes, current)) {
            return result(
                    Status.REJECTED_CAPACITY,
                    identity,
                    currentVisibleExpansion,
                    current == null ? currentVisibleExpansion : current.fullExpansionSnapshot,
                    getStateRevision(identity));
        }
        PendingExpansion replacement;
        // If building the entry (copying and estimating) throws, nothing has been changed and the
        // caller is told to reconcile.
        try {
            long revision = Math.max(
                            current == null ? 0 : current.stateRevision,
                            metadata == null ? 0 : metadata.stateRevision)
                    + 1;
            replacement = new PendingExpansion(event, revision);
        } catch (RuntimeException e) {
            return result(
                    Status.REQUIRES_RECONCILE,
                    identity,
                    currentVisibleExpansion,
                    currentVisibleExpansion,
                    metadata == null ? 0 : metadata.stateRevision);
        }
        // The totals are updated only after the replacement was built successfully.
        replacePending(identity, replacement, current);
        return result(
                Status.STORED_PENDING,
                identity,
                currentVisibleExpansion,
                replacement.fullExpansionSnapshot,
                replacement.stateRevision);
    }

    /**
     * Installs an authoritative snapshot. The visible path does no staleness check and always
     * applies, raising the barrier; the off-screen path stores it as pending, subject only to
     * capacity.
     */
    public ApplyResult reconcile(
            MessageIdentity identity,
            Map<String, String> snapshot,
            long eventSequence,
            long receivedElapsedRealtime,
            boolean visible,
            Map<String, String> currentVisibleExpansion) {
        if (identity == null) {
            return result(Status.NOT_FOUND, null, currentVisibleExpansion, currentVisibleExpansion, 0);
        }
        // A null snapshot is treated as an empty map; a non-null one is passed through without a
        // copy here.
        Map<String, String> immutableSnapshot = snapshot == null ? Collections.<String, String>emptyMap() : snapshot;
        if (visible) {
            removePending(identity);
            VisibleMetadata metadata =
                    visibleMetadata.computeIfAbsent(identity, k -> new VisibleMetadata());
            // Taking the max means an out-of-order older reconcile cannot lower the barrier. For
            // example, barrier 10 and eventSequence 8 leaves it at 10, while the revision still
            // rises.
            metadata.reconcileBarrierSequence =
                    Math.max(metadata.reconcileBarrierSequence, eventSequence);
            // The revision is counted on from the visible metadata alone, since the pending entry
            // was removed just above.
            metadata.stateRevision += 1;
            return result(
                    Status.APPLIED,
                    identity,
                    currentVisibleExpansion,
                    immutableSnapshot,
                    metadata.stateRevision);
        }
        PendingExpansion current = pending.get(identity);
        long estimatedBytes = ExpansionMemoryEstimator.estimateMap(immutableSnapshot);
        if (!canStore(immutableSnapshot.size(), estimatedBytes, current)) {
            return result(
                    Status.REJECTED_CAPACITY,
                    identity,
                    currentVisibleExpansion,
                    currentVisibleExpansion,
                    getStateRevision(identity));
        }
        PendingExpansion replacement;
        try {
            // Kept above both the pending revision and the combined revision, so it never goes
            // backwards.
            long revision = Math.max(current == null ? 0 : current.stateRevision,
                    getStateRevision(identity)) + 1;
            replacement =
                    new PendingExpansion(
                            immutableSnapshot, Math.max(1L, eventSequence), receivedElapsedRealtime, revision);
        } catch (RuntimeException e) {
            return result(
                    Status.REQUIRES_RECONCILE,
                    identity,
                    currentVisibleExpansion,
                    currentVisibleExpansion,
                    getStateRevision(identity));
        }
        replacePending(identity, replacement, current);
        return result(
                Status.STORED_PENDING,
                identity,
                currentVisibleExpansion,
                replacement.fullExpansionSnapshot,
                replacement.stateRevision);
    }

    /**
     * Called once a message becomes visible, to retire its pending entry. The merge itself is done
     * by the caller and passed in as visibleExpansionAfterMerge; when that is null, the old
     * expansion is reported as the new one.
     */
    public ApplyResult consume(
            MessageIdentity identity,
            Map<String, String> oldExpansion,
            Map<String, String> visibleExpansionAfterMerge) {
        if (identity == null) {
            return result(Status.NOT_FOUND, null, oldExpansion, oldExpansion, 0);
        }
        PendingExpansion consumed = pending.remove(identity);
        if (consumed != null) {
            // The totals are adjusted here directly because the removed entry is still needed
            // below.
            pendingKeyCount = Math.max(0, pendingKeyCount - consumed.keyCount);
            pendingBytes = Math.max(0, pendingBytes - consumed.estimatedBytes);
            VisibleMetadata metadata =
                    visibleMetadata.computeIfAbsent(identity, k -> new VisibleMetadata());
            // Taking the max means consume never lowers the sequence floor or the revision already
            // recorded by a visible apply.
            metadata.lastAppliedEventSequence =
                    Math.max(metadata.lastAppliedEventSequence, consumed.eventSequence);
            metadata.stateRevision = Math.max(metadata.stateRevision, consumed.stateRevision);
            Map<String, String> newExpansion =
                    visibleExpansionAfterMerge == null ? oldExpansion : visibleExpansionAfterMerge;
            return result(
                    Status.APPLIED,
                    identity,
                    oldExpansion,
                    newExpansion,
                    metadata.stateRevision);
        }
        // With no pending entry, a known message with a merged map still counts as APPLIED at its
        // current revision; anything else is NOT_FOUND.
        VisibleMetadata metadata = visibleMetadata.get(identity);
        if (metadata != null && visibleExpansionAfterMerge != null) {
            return result(
                    Status.APPLIED,
                    identity,
                    oldExpansion,
                    visibleExpansionAfterMerge,
                    metadata.stateRevision);
        }
        return result(
                Status.NOT_FOUND,
                identity,
                oldExpansion,
                oldExpansion,
                metadata == null ? 0 : metadata.stateRevision);
    }

    /**
     * Returns true once per revision, and only for increasing revisions. For example, after 4 was
     * dispatched, 4 gives false and 5 gives true. Messages without visible metadata, and revisions
     * of zero or less, always give false.
     */
    public boolean markPpvDispatched(MessageIdentity identity, long stateRevision) {
        VisibleMetadata metadata = visibleMetadata.get(identity);
        if (metadata == null || stateRevision <= 0
                || metadata.lastPpvDispatchedRevision >= stateRevision) {
            return false;
        }
        metadata.lastPpvDispatchedRevision = stateRevision;
        return true;
    }

    /**
     * Only reports identities and removes nothing, so the caller must act on them. An entry
     * received exactly 60000 ms before now counts as expired.
     */
    public List<MessageIdentity> expiredPendingIdentities(long nowElapsedRealtime) {
        List<MessageIdentity> expired = new ArrayList<>();
        for (Map.Entry<MessageIdentity, PendingExpansion> entry : pending.entrySet()) {
            if (nowElapsedRealtime - entry.getValue().receivedElapsedRealtime
                    >= MAX_PENDING_AGE_MS) {
                expired.add(entry.getKey());
            }
        }
        return expired;
    }

    /**
     * Forgets both the pending and the visible records, so later events for this identity are
     * judged against a floor of 0 again.
     */
    public void confirmMessageAbsent(MessageIdentity identity) {
        removePending(identity);
        visibleMetadata.remove(identity);
    }

    /**
     * The higher of the visible and pending revisions, or 0 when the identity is unknown.
     */
    public long getStateRevision(MessageIdentity identity) {
        VisibleMetadata visible = visibleMetadata.get(identity);
        PendingExpansion pendingEntry = pending.get(identity);
        return Math.max(
                visible == null ? 0 : visible.stateRevision,
                pendingEntry == null ? 0 : pendingEntry.stateRevision);
    }

    /**
     * Drops visible metadata for every identity not in the set, and a null set drops all of it.
     * Pending entries are not touched.
     */
    public void retainVisibleMetadata(Set<MessageIdentity> retainedIdentities) {
        Set<MessageIdentity> retained =
                retainedIdentities == null
                        ? Collections.<MessageIdentity>emptySet()
                        : new HashSet<>(retainedIdentities);
        visibleMetadata.keySet().retainAll(retained);
    }

    public List<MessageIdentity> pendingIdentities() {
        return new ArrayList<>(pending.keySet());
    }

    public boolean hasPending(MessageIdentity identity) {
        return pending.containsKey(identity);
    }

    public int getPendingCount() {
        return pending.size();
    }

    public int getPendingKeyCount() {
        return pendingKeyCount;
    }

    public long getPendingBytes() {
        return pendingBytes;
    }

    public int getVisibleMetadataCount() {
        return visibleMetadata.size();
    }

    public void remove(MessageIdentity identity) {
        removePending(identity);
        visibleMetadata.remove(identity);
    }

    /**
     * Resets the totals together with the maps; namespace is left as it is.
     */
    public void clear() {
        pending.clear();
        visibleMetadata.clear();
        pendingKeyCount = 0;
        pendingBytes = 0;
    }

    /**
     * Projects the totals after a possible replacement. For example, with 256 entries, replacing
     * an existing one stays at 256 and passes, while a new identity would make 257 and fails.
     */
    private boolean canStore(
            int additionalKeyCount, long additionalBytes, PendingExpansion replacedPending) {
        int nextEntryCount = pending.size() - (replacedPending == null ? 0 : 1) + 1;
        int nextKeyCount =
                pendingKeyCount - (replacedPending == null ? 0 : replacedPending.keyCount)
                        + additionalKeyCount;
        long nextBytes =
                pendingBytes
                        - (replacedPending == null ? 0 : replacedPending.estimatedBytes)
                        + additionalBytes;
        return nextEntryCount <= MAX_PENDING_ENTRIES
                && nextKeyCount <= MAX_PENDING_KEYS
                && nextBytes <= MAX_PENDING_BYTES;
    }

    /**
     * The old entry is subtracted before the new one is added; the Math.max calls stop the totals
     * from dropping below zero.
     */
    private void replacePending(
            MessageIdentity identity,
            PendingExpansion replacement,
            PendingExpansion replacedPending) {
        if (replacedPending != null) {
            pendingKeyCount = Math.max(0, pendingKeyCount - replacedPending.keyCount);
            pendingBytes = Math.max(0, pendingBytes - replacedPending.estimatedBytes);
        }
        pending.put(identity, replacement);
        pendingKeyCount += replacement.keyCount;
        pendingBytes += replacement.estimatedBytes;
    }

    private void removePending(MessageIdentity identity) {
        PendingExpansion removed = pending.remove(identity);
        if (removed == null) {
            return;
        }
        pendingKeyCount = Math.max(0, pendingKeyCount - removed.keyCount);
        pendingBytes = Math.max(0, pendingBytes - removed.estimatedBytes);
    }

    private static ApplyResult result(
            Status status,
            MessageIdentity identity,
            Map<String, String> oldExpansion,
            Map<String, String> newExpansion,
            long stateRevision) {
        return new ApplyResult(status, identity, oldExpansion, newExpansion, stateRevision);
    }

    /**
     * Null or empty gives the shared empty map; otherwise the result is an unmodifiable copy.
     */
    private static Map<String, String> immutableCopy(Map<String, String> snapshot) {
        if (snapshot == null || snapshot.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    private static boolean mapsEqual(Map<String, String> left, Map<String, String> right) {
        return safeMap(left).equals(safeMap(right));
    }

    private static Map<String, String> safeMap(Map<String, String> value) {
        return value == null ? Collections.emptyMap() : value;
    }

    /**
     * A null map gives null rather than throwing.
     */
    private static String value(Map<String, String> map, String key) {
        return map == null ? null : map.get(key);
    }
}

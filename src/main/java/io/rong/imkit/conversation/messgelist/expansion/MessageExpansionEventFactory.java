/*
 * Builds MessageExpansionEvents behind size limits and reports failure as a recovery reason string
 * instead of an exception. preflight counts entries and asks ExpansionMemoryEstimator for a byte
 * estimate. copyAfterPreflight builds the event only when it is passed a successful preflight, and
 * copy chains the two. Callers that already hold a preflight result can call copyAfterPreflight
 * directly and skip a second estimate.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageExpansionEventFactory {

    // Limits for a single expansion event. Every key/value pair and set/list entry counts
    // separately; events over either limit are rejected with "copy_capacity".
    public static final int MAX_EVENT_KEYS = 4096;
    /**
     * Ceiling of 2 MiB, compared against the estimator's figure for the whole event.
     */
    public static final long MAX_EVENT_ESTIMATED_BYTES = 2L * 1024L * 1024L;

    /**
     * Outcome of the limit checks; a null reason means success, and estimatedBytes stays 0 when
     * the count check or the estimator failed.
     */
    public static final class PreflightResult {
        private final long estimatedBytes;
        private final String recoveryReason;

        private PreflightResult(long estimatedBytes, String recoveryReason) {
            this.estimatedBytes = estimatedBytes;
            this.recoveryReason = recoveryReason;
        }

        public boolean isSuccess() {
            return recoveryReason == null;
        }

        public long getEstimatedBytes() {
            return estimatedBytes;
        }

        public String getRecoveryReason() {
            return recoveryReason;
        }
    }

    /**
     * Success is judged by a non-null event; on failure the event is null and the reason is
     * copy_capacity or copy_failed.
     */
    public static final class CopyResult {
        private final MessageExpansionEvent event;
        private final String recoveryReason;

        private CopyResult(MessageExpansionEvent event, String recoveryReason) {
            this.event = event;
            this.recoveryReason = recoveryReason;
        }

        public boolean isSuccess() {
            return event != null;
        }

        public MessageExpansionEvent getEvent() {
            return event;
        }

        public String getRecoveryReason() {
            return recoveryReason;
        }
    }

    private MessageExpansionEventFactory() {}

    public static CopyResult copy(
            MessageIdentity messageIdentity,
            MessageExpansionRoute route,
            long eventSequence,
            Map<String, String> fullExpansionSnapshot,
            Set<String> changedKeys,
            List<String> removedKeys,
            MessageExpansionEvent.ChangeType changeType,
            long receivedElapsedRealtime) {
        PreflightResult preflight =
                preflight(messageIdentity, fullExpansionSnapshot, changedKeys, removedKeys);
        return copyAfterPreflight(
                preflight,
                messageIdentity,
                route,
                eventSequence,
                fullExpansionSnapshot,
                changedKeys,
                removedKeys,
                changeType,
                receivedElapsedRealtime);
    }

    /**
     * Precondition: preflight must have been computed for these same collections, since the limits
     * are not checked again here.
     */
    public static CopyResult copyAfterPreflight(
            PreflightResult preflight,
            MessageIdentity messageIdentity,
            MessageExpansionRoute route,
            long eventSequence,
            Map<String, String> fullExpansionSnapshot,
            Set<String> changedKeys,
            List<String> removedKeys,
            MessageExpansionEvent.ChangeType changeType,
            long receivedElapsedRealtime) {
        // A null preflight reports copy_failed; a failed one passes its own reason through.
        if (preflight == null || !preflight.isSuccess()) {
            return new CopyResult(
                    null,
                    preflight == null ? "copy_failed" : preflight.getRecoveryReason());
        }
        try {
            return new CopyResult(
                    new MessageExpansionEvent(
                            messageIdentity,
                            route,
                            eventSequence,
                            fullExpansionSnapshot,
                            changedKeys,
                            removedKeys,
                            changeType,
                            receivedElapsedRealtime),
                    null);
        } catch (RuntimeException e) {
            // A failing event constructor is reported as a recovery reason instead of thrown.
            return new CopyResult(null, "copy_failed");
        }
    }

    /**
     * Example: a snapshot of 4000 entries with 90 changed and 10 removed keys totals 4100, over
     * 4096, so it fails with copy_capacity before any byte estimate and reports 0 bytes.
     */
    public static PreflightResult preflight(
            MessageIdentity messageIdentity,
            Map<String, String> fullExpansionSnapshot,
            Set<String> changedKeys,
            List<String> removedKeys) {
        try {
            Set<String> safeChangedKeys =
                    changedKeys == null ? Collections.<String>emptySet() : changedKeys;
            List<String> safeRemovedKeys =
                    removedKeys == null ? Collections.<String>emptyList() : removedKeys;
            // The first term is widened to long, so the sum of three large sizes cannot overflow
            // int.
            long entryCount =
                    (long) (fullExpansionSnapshot == null ? 0 : fullExpansionSnapshot.size())
                            + safeChangedKeys.size()
                            + safeRemovedKeys.size();
            if (entryCount > MAX_EVENT_KEYS) {
                return new PreflightResult(0L, "copy_capacity");
            }
            long estimatedBytes =
                    ExpansionMemoryEstimator.estimateEvent(
                            messageIdentity,
                            fullExpansionSnapshot,
                            safeChangedKeys,
                            safeRemovedKeys);
            if (estimatedBytes > MAX_EVENT_ESTIMATED_BYTES) {
                return new PreflightResult(estimatedBytes, "copy_capacity");
            }
            return new PreflightResult(estimatedBytes, null);
        } catch (RuntimeException e) {
            return new PreflightResult(0L, "copy_failed");
        }
    }
}

/*
 * Checks, inside a task given to the shared serial executor, whether a page may still send, and
 * then either runs the caller's send action or reports why not. Both public entry points lead into
 * execute; they differ only in which target id the page registry is checked against. validate
 * reads the snapshot from ImSessionSnapshotPublisher and asks ImPageRequestRegistry whether the
 * page request is current, so the guard keeps no state beyond these three shared collaborators.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 发送边界校验，热路径不访问 Room。
 */
public final class ImSendGuard {

    /**
     * Rejection reasons follow the order in which validate checks them; the first failing check
     * decides, and MISSING_SEND_ACTION is checked only after all others pass.
     */
    public enum FailureReason {
        PAGE_TOKEN_MISSING,
        SESSION_NOT_READY,
        ACCOUNT_MISMATCH,
        STALE_SESSION,
        STALE_PAGE,
        MISSING_SEND_ACTION
    }

    private final ImSessionSerialExecutor serialExecutor;
    private final ImSessionSnapshotPublisher snapshotPublisher;
    private final ImPageRequestRegistry pageRequestRegistry;

    public interface ResultCallback {
        void onExecuted(@NonNull String sendType);

        void onRejected(@NonNull FailureReason reason, @NonNull String sendType);
    }

    /**
     * Nulls are refused here, whatever the annotations say, so the task built in execute can use
     * all three without checks.
     */
    public ImSendGuard(
            @NonNull ImSessionSerialExecutor serialExecutor,
            @NonNull ImSessionSnapshotPublisher snapshotPublisher,
            @NonNull ImPageRequestRegistry pageRequestRegistry) {
        if (serialExecutor == null || snapshotPublisher == null || pageRequestRegistry == null) {
            throw new IllegalArgumentException("IM send dependencies must not be null");
        }
        this.serialExecutor = serialExecutor;
        this.snapshotPublisher = snapshotPublisher;
        this.pageRequestRegistry = pageRequestRegistry;
    }

    /**
     * Requires the registry to treat the page token as current for the targetId passed here, so a
     * page whose target has changed is rejected as STALE_PAGE.
     */
    public void executeIfReady(
            @Nullable ImPageSessionToken pageToken,
            @Nullable String targetId,
            @NonNull String sendType,
            @Nullable Runnable sendAction,
            @Nullable ResultCallback callback) {
        execute(pageToken, targetId, true, sendType, sendAction, callback);
    }

    /**
     * Checks the registry against the target stored in the page token; targetId must still be
     * non-empty, but its value is not compared.
     */
    public void executeIfReadyFromPage(
            @Nullable ImPageSessionToken pageToken,
            @Nullable String targetId,
            @NonNull String sendType,
            @Nullable Runnable sendAction,
            @Nullable ResultCallback callback) {
        execute(pageToken, targetId, false, sendType, sendAction, callback);
    }

    private void execute(
            @Nullable ImPageSessionToken pageToken,
            @Nullable String targetId,
            boolean requireSameTarget,
            @NonNull String sendType,
            @Nullable Runnable sendAction,
            @Nullable ResultCallback callback) {
        // Checking and the send action both run inside the executor's task, so the snapshot is
        // read when the task runs, not when execute is called.
        serialExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        FailureReason reason = validate(pageToken, targetId, requireSameTarget);
                        if (reason != null) {
                            if (callback != null) {
                                callback.onRejected(reason, sendType);
                            }
                            return;
                        }

                        // A null action is reported only after validation passes, so a stale page
                        // with no action still gets its validation reason.
                        if (sendAction == null) {
                            if (callback != null) {
                                callback.onRejected(FailureReason.MISSING_SEND_ACTION, sendType);
                            }
                            return;
                        }

                        // If the action throws, onExecuted is not called and the exception leaves
                        // the task.
                        sendAction.run();
                        if (callback != null) {
                            callback.onExecuted(sendType);
                        }
                    }
                });
    }

    @Nullable
    private FailureReason validate(
            @Nullable ImPageSessionToken pageToken, @Nullable String targetId, boolean requireSameTarget) {
        if (pageToken == null) {
            return FailureReason.PAGE_TOKEN_MISSING;
        }

        ImSessionSnapshot snapshot = snapshotPublisher.getPublishedSnapshot();
        if (snapshot == null || snapshot.getSessionState() != ImSessionState.READY) {
            return FailureReason.SESSION_NOT_READY;
        }

        // The snapshot's actual id and the page token's expected id must both equal the snapshot's
        // expected id.
        if (!snapshot.getExpectedImId().equals(snapshot.getActualImId())
                || !snapshot.getExpectedImId().equals(pageToken.getExpectedImId())) {
            return FailureReason.ACCOUNT_MISMATCH;
        }

        // A token made under an earlier switch or generation, or for another business user, fails
        // here even when the IM account matches.
        if (!snapshot.getBusinessUserContextId().equals(pageToken.getBusinessUserContextId())
                || snapshot.getSwitchRequestId() != pageToken.getSwitchRequestId()
                || snapshot.getSessionGeneration() != pageToken.getSessionGeneration()) {
            return FailureReason.STALE_SESSION;
        }

        if (targetId == null || targetId.isEmpty()) {
            return FailureReason.STALE_PAGE;
        }

        String expectedTargetId = requireSameTarget ? targetId : pageToken.getTargetId();
        if (!pageRequestRegistry.isCurrent(pageToken, expectedTargetId)) {
            return FailureReason.STALE_PAGE;
        }

        return null;
    }
}

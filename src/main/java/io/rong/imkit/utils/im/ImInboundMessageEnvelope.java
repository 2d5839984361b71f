/*
 * Wraps an incoming SDK message with the IM account, switch request id and session generation that
 * were current when it arrived, copied from the published session snapshot. Pages later call
 * matchesSession or matchesPage with their own token to decide whether the message belongs to
 * them. A message received under one account or session therefore never matches a page opened
 * under another. The offline, left and hasPackage values are passed through untouched.
 */
package io.rong.imkit.utils.im;

import io.rong.imlib.model.Message;

public final class ImInboundMessageEnvelope {
    private final Message message;
    private final String ownerImId;
    private final long switchRequestId;
    private final long sessionGeneration;
    private final long receivedAtElapsedMs;
    private final boolean offline;
    private final int left;
    private final boolean hasPackage;

    private ImInboundMessageEnvelope(
            Message message,
            String ownerImId,
            long switchRequestId,
            long sessionGeneration,
            long receivedAtElapsedMs,
            boolean offline,
            int left,
            boolean hasPackage) {
        this.message = message;
        this.ownerImId = ownerImId;
        this.switchRequestId = switchRequestId;
        this.sessionGeneration = sessionGeneration;
        this.receivedAtElapsedMs = receivedAtElapsedMs;
        this.offline = offline;
        this.left = left;
        this.hasPackage = hasPackage;
    }

    public static ImInboundMessageEnvelope fromPublishedSnapshot(
            Message message,
            ImSessionSnapshot snapshot,
            long receivedAtElapsedMs,
            boolean offline,
            int left,
            boolean hasPackage) {
        // Returns null rather than an envelope when there is no snapshot or the snapshot is not
        // inbound-eligible, so callers must handle null.
        if (snapshot == null || !snapshot.isInboundEligible()) {
            return null;
        }
        return new ImInboundMessageEnvelope(
                message,
                snapshot.getActualImId(),
                snapshot.getSwitchRequestId(),
                snapshot.getSessionGeneration(),
                receivedAtElapsedMs,
                offline,
                left,
                hasPackage);
    }

    public int getLeft() {
        return left;
    }

    public Message getMessage() {
        return message;
    }

    public String getOwnerImId() {
        return ownerImId;
    }

    public long getReceivedAtElapsedMs() {
        return receivedAtElapsedMs;
    }

    public long getSessionGeneration() {
        return sessionGeneration;
    }

    public long getSwitchRequestId() {
        return switchRequestId;
    }

    public boolean hasPackage() {
        return hasPackage;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean matchesPage(ImPageSessionToken pageToken) {
        // A null message matches any target as long as the session matches.
        return matchesSession(pageToken)
                && (message == null || pageToken.getTargetId().equals(message.getTargetId()));
    }

    public boolean matchesSession(ImPageSessionToken pageToken) {
        // All three identifiers must agree. A token for the same account but an older generation,
        // say 3 against 4, is rejected.
        return pageToken != null
                && ownerImId.equals(pageToken.getExpectedImId())
                && switchRequestId == pageToken.getSwitchRequestId()
                && sessionGeneration == pageToken.getSessionGeneration();
    }
}

/*
 * Immutable value identifying the session a page is bound to. It records the business user and
 * expected IM account, the target and conversation, the switch request, session generation and
 * page request it came from, and the session state. Null strings become empty strings and a null
 * state becomes IDLE, so equality never has to deal with nulls. equals and hashCode cover all
 * eight fields, so the registry's isCurrent treats any difference, state included, as a different
 * token.
 */
package io.rong.imkit.utils.im;

import java.util.Objects;

public final class ImPageSessionToken {
    private final String businessUserContextId;
    private final String expectedImId;
    private final String targetId;
    private final String conversationId;
    private final long switchRequestId;
    private final long sessionGeneration;
    private final long pageRequestId;
    private final ImSessionState sessionState;

    public ImPageSessionToken(
            String businessUserContextId,
            String expectedImId,
            String targetId,
            String conversationId,
            long switchRequestId,
            long sessionGeneration,
            long pageRequestId,
            ImSessionState sessionState) {
        // Example: a token built with a null targetId equals one built with "" when all other
        // fields match.
        this.businessUserContextId = nonNull(businessUserContextId);
        this.expectedImId = nonNull(expectedImId);
        this.targetId = nonNull(targetId);
        this.conversationId = nonNull(conversationId);
        this.switchRequestId = switchRequestId;
        this.sessionGeneration = sessionGeneration;
        this.pageRequestId = pageRequestId;
        this.sessionState = sessionState != null ? sessionState : ImSessionState.IDLE;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImPageSessionToken)) {
            return false;
        }
        ImPageSessionToken that = (ImPageSessionToken) other;
        // The primitive fields are compared first, giving a cheap early exit before the string
        // comparisons.
        return switchRequestId == that.switchRequestId
                && sessionGeneration == that.sessionGeneration
                && pageRequestId == that.pageRequestId
                && businessUserContextId.equals(that.businessUserContextId)
                && expectedImId.equals(that.expectedImId)
                && targetId.equals(that.targetId)
                && conversationId.equals(that.conversationId)
                && sessionState == that.sessionState;
    }

    public String getBusinessUserContextId() {
        return businessUserContextId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getExpectedImId() {
        return expectedImId;
    }

    public long getPageRequestId() {
        return pageRequestId;
    }

    public long getSessionGeneration() {
        return sessionGeneration;
    }

    public ImSessionState getSessionState() {
        return sessionState;
    }

    public long getSwitchRequestId() {
        return switchRequestId;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                businessUserContextId,
                expectedImId,
                targetId,
                conversationId,
                switchRequestId,
                sessionGeneration,
                pageRequestId,
                sessionState);
    }

    /**
     * Only READY and LOCAL_READY count as usable, so the registry refuses to publish a token in
     * any other state, including the IDLE default.
     */
    public boolean isUsable() {
        return sessionState == ImSessionState.READY
                || sessionState == ImSessionState.LOCAL_READY;
    }

    /**
     * Copies every identity field and the switch and page request ids, replacing only generation
     * and state; a null state again becomes IDLE.
     */
    public ImPageSessionToken withGeneration(long sessionGeneration, ImSessionState state) {
        return new ImPageSessionToken(
                businessUserContextId,
                expectedImId,
                targetId,
                conversationId,
                switchRequestId,
                sessionGeneration,
                pageRequestId,
                state);
    }
}

/*
 * Immutable value naming the conversation page that a message-expansion consumer belongs to, in
 * either V2 or LEGACY mode. It tests whether incoming routes, events, legacy captures or V2 page
 * tokens belong to that page. The two factories fill unused fields with empty strings and zeros,
 * so every comparison can call equals without null checks. equals and hashCode cover every field
 * including pageInstanceId, while the match methods compare only the fields a route or token
 * carries.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import io.rong.imkit.utils.im.ImPageSessionToken;

import java.util.Objects;

public final class ExpansionSessionScope {

    public enum Mode {
        V2,
        LEGACY
    }

    private final Mode mode;
    private final String businessUserContextId;
    private final String accountId;
    private final String targetId;
    private final String conversationId;
    private final long switchRequestId;
    private final long sessionGeneration;
    private final long pageRequestId;
    private final long pageInstanceId;

    private ExpansionSessionScope(
            Mode mode,
            String businessUserContextId,
            String accountId,
            String targetId,
            String conversationId,
            long switchRequestId,
            long sessionGeneration,
            long pageRequestId,
            long pageInstanceId) {
        this.mode = mode;
        this.businessUserContextId = nonNull(businessUserContextId);
        this.accountId = nonNull(accountId);
        this.targetId = nonNull(targetId);
        this.conversationId = nonNull(conversationId);
        this.switchRequestId = switchRequestId;
        this.sessionGeneration = sessionGeneration;
        this.pageRequestId = pageRequestId;
        this.pageInstanceId = pageInstanceId;
    }

    /**
     * LEGACY scope keyed only by account and page instance; a null account becomes empty, which
     * matchesRoute and matchesLegacy then always reject.
     */
    public static ExpansionSessionScope legacy(String accountId, long pageInstanceId) {
        return new ExpansionSessionScope(
                Mode.LEGACY, "", accountId, "", "", 0L, 0L, 0L, pageInstanceId);
    }

    /**
     * Returns null rather than throwing for a null token, so callers must check the result; the
     * token's expected IM id becomes accountId.
     */
    public static ExpansionSessionScope v2(ImPageSessionToken token, long pageInstanceId) {
        if (token == null) {
            return null;
        }
        return new ExpansionSessionScope(
                Mode.V2,
                token.getBusinessUserContextId(),
                token.getExpectedImId(),
                token.getTargetId(),
                token.getConversationId(),
                token.getSwitchRequestId(),
                token.getSessionGeneration(),
                token.getPageRequestId(),
                pageInstanceId);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExpansionSessionScope)) {
            return false;
        }
        ExpansionSessionScope scope = (ExpansionSessionScope) other;
        return switchRequestId == scope.switchRequestId
                && sessionGeneration == scope.sessionGeneration
                && pageRequestId == scope.pageRequestId
                && pageInstanceId == scope.pageInstanceId
                && mode == scope.mode
                && businessUserContextId.equals(scope.businessUserContextId)
                && accountId.equals(scope.accountId)
                && targetId.equals(scope.targetId)
                && conversationId.equals(scope.conversationId);
    }

    public String getAccountId() {
        return accountId;
    }

    public Mode getMode() {
        return mode;
    }

    public long getPageInstanceId() {
        return pageInstanceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                mode,
                businessUserContextId,
                accountId,
                targetId,
                conversationId,
                switchRequestId,
                sessionGeneration,
                pageRequestId,
                pageInstanceId);
    }

    /**
     * A null event never matches; otherwise only the event's route decides, not its identity or
     * sequence.
     */
    public boolean matchesEvent(MessageExpansionEvent event) {
        if (event == null) {
            return false;
        }
        return matchesRoute(event.getRoute());
    }

    /**
     * Requires a LEGACY scope, the same page instance and a non-empty account equal to the
     * captured id; a null captured id is compared as empty and so never matches.
     */
    public boolean matchesLegacy(String capturedImId, long pageInstance) {
        return mode == Mode.LEGACY
                && pageInstanceId == pageInstance
                && !accountId.isEmpty()
                && accountId.equals(nonNull(capturedImId));
    }

    /**
     * LEGACY scopes check only route mode and captured account and ignore generations and request
     * ids. V2 scopes require every route field to match; pageInstanceId is not compared because
     * routes do not carry it. Example: a V2 route with all ids equal but sessionGeneration 4 fails
     * against a scope at 5.
     */
    public boolean matchesRoute(MessageExpansionRoute route) {
        if (route == null) {
            return false;
        }
        if (mode == Mode.LEGACY) {
            return route.getRouteMode() == MessageExpansionEvent.RouteMode.LEGACY
                    && !accountId.isEmpty()
                    && accountId.equals(route.getCapturedImId());
        }
        return route.getRouteMode() == MessageExpansionEvent.RouteMode.V2
                && businessUserContextId.equals(route.getBusinessUserContextId())
                && accountId.equals(route.getCapturedImId())
                && targetId.equals(route.getTargetId())
                && conversationId.equals(route.getConversationId())
                && sessionGeneration == route.getSessionGeneration()
                && switchRequestId == route.getSwitchRequestId()
                && pageRequestId == route.getPageRequestId();
    }

    /**
     * tokenValid comes from the caller and short-circuits the check; pageInstanceId is not
     * compared, so one token matches scopes on any page instance.
     */
    public boolean matchesV2Token(ImPageSessionToken token, boolean tokenValid) {
        return mode == Mode.V2
                && tokenValid
                && token != null
                && businessUserContextId.equals(token.getBusinessUserContextId())
                && accountId.equals(token.getExpectedImId())
                && targetId.equals(token.getTargetId())
                && conversationId.equals(token.getConversationId())
                && switchRequestId == token.getSwitchRequestId()
                && sessionGeneration == token.getSessionGeneration()
                && pageRequestId == token.getPageRequestId();
    }
}

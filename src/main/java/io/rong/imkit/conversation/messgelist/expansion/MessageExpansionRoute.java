/*
 * Immutable key for the session route that a message-expansion event arrived on: mode, account and
 * conversation ids, and generation and request counters. Nulls are replaced at construction, the
 * mode by LEGACY and strings by empty, so equals and hashCode compare every field directly. That
 * lets routes serve as map keys, as in the recovery ticket queue.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import java.util.Objects;

public final class MessageExpansionRoute {
    private final MessageExpansionEvent.RouteMode routeMode;
    private final String businessUserContextId;
    private final String capturedImId;
    private final String targetId;
    private final String conversationId;
    private final long sessionGeneration;
    private final long switchRequestId;
    private final long pageRequestId;

    /**
     * Business context, target and conversation ids are left empty and the page request id is
     * zero, so such a V2 route matches a V2 scope only when those scope fields are also empty and
     * zero.
     */
    public MessageExpansionRoute(
            MessageExpansionEvent.RouteMode routeMode,
            String capturedImId,
            long sessionGeneration,
            long switchRequestId) {
        this(routeMode, "", capturedImId, "", "", sessionGeneration, switchRequestId, 0L);
    }

    public MessageExpansionRoute(
            MessageExpansionEvent.RouteMode routeMode,
            String businessUserContextId,
            String capturedImId,
            String targetId,
            String conversationId,
            long sessionGeneration,
            long switchRequestId,
            long pageRequestId) {
        // A null mode falls back to LEGACY, so routes built with null and with LEGACY are equal.
        this.routeMode =
                routeMode == null ? MessageExpansionEvent.RouteMode.LEGACY : routeMode;
        this.businessUserContextId = nonNull(businessUserContextId);
        this.capturedImId = capturedImId == null ? "" : capturedImId;
        this.targetId = nonNull(targetId);
        this.conversationId = nonNull(conversationId);
        this.sessionGeneration = sessionGeneration;
        this.switchRequestId = switchRequestId;
        this.pageRequestId = pageRequestId;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public MessageExpansionEvent.RouteMode getRouteMode() {
        return routeMode;
    }

    public String getBusinessUserContextId() {
        return businessUserContextId;
    }

    public String getCapturedImId() {
        return capturedImId;
    }

    public long getSessionGeneration() {
        return sessionGeneration;
    }

    public long getSwitchRequestId() {
        return switchRequestId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getPageRequestId() {
        return pageRequestId;
    }

    /**
     * Every field takes part, so routes from different page requests in the same session are
     * distinct keys.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessageExpansionRoute)) {
            return false;
        }
        MessageExpansionRoute route = (MessageExpansionRoute) other;
        return sessionGeneration == route.sessionGeneration
                && switchRequestId == route.switchRequestId
                && pageRequestId == route.pageRequestId
                && routeMode == route.routeMode
                && businessUserContextId.equals(route.businessUserContextId)
                && capturedImId.equals(route.capturedImId)
                && targetId.equals(route.targetId)
                && conversationId.equals(route.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                routeMode,
                businessUserContextId,
                capturedImId,
                targetId,
                conversationId,
                sessionGeneration,
                switchRequestId,
                pageRequestId);
    }
}

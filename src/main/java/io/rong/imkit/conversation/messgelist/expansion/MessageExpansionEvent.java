/*
 * Immutable record of one message-expansion change: the message identity, the route it arrived on,
 * its event sequence and private copies of the snapshot and key collections. Construction
 * normalises input, turning a null route into an empty LEGACY route, a null change type into
 * UPDATE and null collections into empty ones. The first constructor builds the route from four
 * routing values and delegates to the second.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageExpansionEvent {

    public enum RouteMode {
        V2,
        LEGACY
    }

    public enum ChangeType {
        UPDATE,
        REMOVE,
        RECONCILE
    }

    private final MessageIdentity messageIdentity;
    private final MessageExpansionRoute route;
    private final long eventSequence;
    private final Map<String, String> fullExpansionSnapshot;
    private final Set<String> changedKeys;
    private final List<String> removedKeys;
    private final ChangeType changeType;
    private final long receivedElapsedRealtime;

    /**
     * Builds a route with empty business context, target and conversation ids and a zero page
     * request id.
     */
    public MessageExpansionEvent(
            MessageIdentity messageIdentity,
            RouteMode routeMode,
            String capturedImId,
            long sessionGeneration,
            long switchRequestId,
            long eventSequence,
            Map<String, String> fullExpansionSnapshot,
            Set<String> changedKeys,
            List<String> removedKeys,
            ChangeType changeType,
            long receivedElapsedRealtime) {
        this(
                messageIdentity,
                new MessageExpansionRoute(
                        routeMode, capturedImId, sessionGeneration, switchRequestId),
                eventSequence,
                fullExpansionSnapshot,
                changedKeys,
                removedKeys,
                changeType,
                receivedElapsedRealtime);
    }

    /**
     * Only a null identity is rejected; every other argument is normalised instead.
     */
    public MessageExpansionEvent(
            MessageIdentity messageIdentity,
            MessageExpansionRoute route,
            long eventSequence,
            Map<String, String> fullExpansionSnapshot,
            Set<String> changedKeys,
            List<String> removedKeys,
            ChangeType changeType,
            long receivedElapsedRealtime) {
        if (messageIdentity == null) {
            throw new IllegalArgumentException("messageIdentity == null");
        }
        this.messageIdentity = messageIdentity;
        // This empty LEGACY route never matches a LEGACY session scope, because scope matching
        // requires a non-empty account id.
        this.route =
                route == null
                        ? new MessageExpansionRoute(RouteMode.LEGACY, "", 0L, 0L)
                        : route;
        this.eventSequence = eventSequence;
        // Removed keys are stripped from the snapshot copy, so the stored snapshot never holds a
        // key that the same event lists as removed. Example: snapshot {a=1, b=2} with removed [b]
        // stores {a=1}.
        Map<String, String> snapshotCopy = new HashMap<String, String>();
        if (fullExpansionSnapshot != null) {
            snapshotCopy.putAll(fullExpansionSnapshot);
        }
        if (removedKeys != null) {
            for (String removed : removedKeys) {
                if (removed != null) {
                    snapshotCopy.remove(removed);
                }
            }
        }
        this.fullExpansionSnapshot = Collections.unmodifiableMap(snapshotCopy);
        // Copied and then wrapped, so later changes to the caller's collections do not reach the
        // event; duplicates in changedKeys collapse, while removedKeys keeps its order and
        // duplicates.
        this.changedKeys =
                changedKeys == null
                        ? Collections.<String>emptySet()
                        : Collections.unmodifiableSet(new HashSet<String>(changedKeys));
        this.removedKeys =
                removedKeys == null
                        ? Collections.<String>emptyList()
                        : Collections.unmodifiableList(
                                new ArrayList<String>(removedKeys));
        this.changeType = changeType == null ? ChangeType.UPDATE : changeType;
        this.receivedElapsedRealtime = receivedElapsedRealtime;
    }

    public MessageIdentity getMessageIdentity() {
        return messageIdentity;
    }

    public MessageExpansionRoute getRoute() {
        return route;
    }

    public RouteMode getRouteMode() {
        return route.getRouteMode();
    }

    public String getCapturedImId() {
        return route.getCapturedImId();
    }

    public long getSessionGeneration() {
        return route.getSessionGeneration();
    }

    public long getSwitchRequestId() {
        return route.getSwitchRequestId();
    }

    public long getEventSequence() {
        return eventSequence;
    }

    public Map<String, String> getFullExpansionSnapshot() {
        return fullExpansionSnapshot;
    }

    public Set<String> getChangedKeys() {
        return changedKeys;
    }

    public List<String> getRemovedKeys() {
        return removedKeys;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public long getReceivedElapsedRealtime() {
        return receivedElapsedRealtime;
    }
}

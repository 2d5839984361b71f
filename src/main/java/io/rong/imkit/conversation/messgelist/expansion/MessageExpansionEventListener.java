package io.rong.imkit.conversation.messgelist.expansion;

public interface MessageExpansionEventListener {
    /**
     * Events carry their own copies of the snapshot and key collections.
     */
    void onMessageExpansionEvent(MessageExpansionEvent event);

    /** Called when the expansion state of an identity or route needs to be recovered. */
    void onMessageExpansionRecoveryRequired(
            MessageIdentity messageIdentity,
            long eventSequence,
            String reason,
            MessageExpansionRoute route);
}

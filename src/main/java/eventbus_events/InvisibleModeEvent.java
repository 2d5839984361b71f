/*
 * Carries a conversation id and its new invisible-mode state, true when the mode was switched on.
 */
package eventbus_events;

/** Invisible mode was switched for a conversation. */
public class InvisibleModeEvent {
    private int conversationId;
    private boolean invisible;

    public InvisibleModeEvent(int conversationId, boolean invisible) {
        this.conversationId = conversationId;
        this.invisible = invisible;
    }

    public int getConversationId() {
        return conversationId;
    }

    public boolean isInvisible() {
        return invisible;
    }
}

/*
 * Carries the id of the conversation in which a paid message was unlocked.
 */
package eventbus_events;

/** A paid message was unlocked in this conversation. */
public class PpvEvent {
    private int conversationId;

    public PpvEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}

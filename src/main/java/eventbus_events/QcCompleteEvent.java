/*
 * Carries the id of the conversation whose quality check is complete.
 */
package eventbus_events;

/** The quality check of this conversation is complete. */
public class QcCompleteEvent {
    private int conversationId;

    public QcCompleteEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}

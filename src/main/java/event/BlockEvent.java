/*
 * Carries the id of the conversation removed when its user was blocked.
 */
package event;

/** A user was blocked; the conversation with this id is gone. */
public class BlockEvent {
    private int conversationId;

    public BlockEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}

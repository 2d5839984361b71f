package event;

/**
 * Posted after the user blocks someone; carries the conversation the server returned.
 */
public class BlockEvent {
    private final int conversationId;

    public BlockEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}

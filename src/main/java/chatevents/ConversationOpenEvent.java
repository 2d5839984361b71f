/*
 * Event that carries the id of a conversation to open, with an optional last-message timestamp.
 * Both values are set only by the constructors and read through getters.
 */
package chatevents;

/** Open this conversation (from a push or a route). */
public class ConversationOpenEvent {
    private String conversationId;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private long lastMsgTimestamp;

    public ConversationOpenEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public ConversationOpenEvent(String conversationId, long lastMsgTimestamp) {
        this.conversationId = conversationId;
        this.lastMsgTimestamp = lastMsgTimestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getLastMsgTimestamp() {
        return lastMsgTimestamp;
    }
}

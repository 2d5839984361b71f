package chat;

/**
 * Posted when a conversation leaves a list (archived or unarchived); id is the conversation id.
 */
public class ConversationEvent {
    private final int id;

    public ConversationEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

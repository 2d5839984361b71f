/*
 * Carries either a conversation's new tag key or its archive flag, depending on which constructor
 * was used.
 */
package eventbus_events;

/** A conversation's tag changed (tagKey), or it moved in or out of the archive (ignored by the tag listeners). */
public class ConversationUpdateEvent {
    private int conversationId;
    /**
     * Null when the archive constructor was used, while `ignored` stays false when the tag
     * constructor was used, so listeners must tell the two kinds apart by these values.
     */
    private String tagKey;
    private boolean ignored;

    public ConversationUpdateEvent(int conversationId, String tagKey) {
        this.conversationId = conversationId;
        this.tagKey = tagKey;
    }

    public ConversationUpdateEvent(int conversationId, boolean ignored) {
        this.conversationId = conversationId;
        this.ignored = ignored;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getTagKey() {
        return tagKey;
    }

    public boolean isIgnored() {
        return ignored;
    }
}

/*
 * Carries the conversation id and whether it is now archived. The int constructor leaves archived
 * false.
 */
package eventbus_events;

/** A conversation was archived or unarchived (or a like became a match): lists drop or reload that row. */
public class ConversationEvent {
    private int id;
    private boolean archived;

    public ConversationEvent(int id) {
        this.id = id;
    }

    public ConversationEvent(String id, boolean archived) {
        // A null or empty id becomes 0, and a non-numeric one throws NumberFormatException.
        this.id = id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
        this.archived = archived;
    }

    public int getId() {
        return id;
    }

    public boolean isArchived() {
        return archived;
    }
}

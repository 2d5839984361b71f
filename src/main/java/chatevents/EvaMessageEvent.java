/*
 * Event that carries one message id, set in the constructor and read back through its getter.
 */
package chatevents;

/** A new message in the evaluation chat. */
public class EvaMessageEvent {
    private String messageId;

    public EvaMessageEvent(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}

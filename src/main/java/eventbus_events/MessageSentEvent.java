/*
 * Carries a sent message's type name, its content and its send time.
 */
package eventbus_events;

/** A message went out in a conversation (content only for text messages). */
public class MessageSentEvent {
    private String objectName;
    /**
     * Null or unused for messages that are not text.
     */
    private String content;
    private long sentTime;

    public MessageSentEvent(String objectName, String content, long sentTime) {
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}

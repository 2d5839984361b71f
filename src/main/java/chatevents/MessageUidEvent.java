/*
 * Event that carries one uid string, fixed at construction and returned by its only getter.
 */
package chatevents;

/** Open the message with this uid (from a push). */
public class MessageUidEvent {
    private String uid;

    public MessageUidEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

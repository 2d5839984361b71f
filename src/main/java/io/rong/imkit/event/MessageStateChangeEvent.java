/*
 * An immutable holder: msgUid is fixed at construction and can only be read back.
 */
package io.rong.imkit.event;

/** Posted when a message's state (its expansion) changed locally; msgUid names the message. */
public class MessageStateChangeEvent {
    private final String msgUid;

    public MessageStateChangeEvent(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUid() {
        return msgUid;
    }
}

// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.model.UiMessage), which is not served:
// a message as the conversation list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

import java.util.Map;

public class UiMessage {
    /** Shown as sent, received or failed. */
    public static final int STATE_NORMAL = 0;
    /** Failed and waiting to be sent again. */
    public static final int STATE_RESEND = 1;
    /** On its way. */
    public static final int STATE_SENDING = 2;

    private Message message;
    private String destructTime;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public int getState() {
        // This stub derives the state from the sent status alone, so STATE_RESEND is never
        // returned, unlike IMKit's UiMessage, which keeps a state that the list sets.
        return message.getSentStatus() == Message.SentStatus.SENDING ? STATE_SENDING : STATE_NORMAL;
    }

    /** The message's expansion (a HashMap), or null when it has none. */
    public Map<String, String> getExpansion() {
        return message.getExpansion();
    }

    /**
     * The destruct time is stored but nothing in this stub reads it back.
     */
    public void setDestructTime(String destructTime) {
        this.destructTime = destructTime;
    }
}

// Stand-in for the IM cloud SDK (io.rong.imlib.model.Message), which is not served.
package io.rong.imlib.model;

import java.util.HashMap;
import java.util.Map;

/** A message in one user's store: its body plus ids, direction, times, status and expansion. */
public class Message {

    public enum MessageDirection {
        SEND(1),
        RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SentStatus {
        SENDING(10),
        FAILED(20),
        SENT(30),
        RECEIVED(40),
        READ(50),
        DESTROYED(60),
        CANCELED(70);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String channelId = "";
    private int messageId;
    private String uId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private SentStatus sentStatus;
    private boolean read;
    private long sentTime;
    private long receivedTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private boolean canIncludeExpansion;
    private HashMap<String, String> expansion;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /** Whether the receiver has read it (cleared by clearMessagesUnreadStatus). */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) {
            this.objectName = MessageContent.objectNameOf(content.getClass());
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isCanIncludeExpansion() {
        return canIncludeExpansion;
    }

    public void setCanIncludeExpansion(boolean canIncludeExpansion) {
        this.canIncludeExpansion = canIncludeExpansion;
    }

    public HashMap<String, String> getExpansion() {
        return expansion;
    }

    public void setExpansion(Map<String, String> expansion) {
        this.expansion = expansion == null ? null : new HashMap<>(expansion);
    }
}

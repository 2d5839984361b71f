// Stand-in for the IM cloud SDK (io.rong.imlib.model.Conversation), which is not served.
package io.rong.imlib.model;

/** One conversation as one user sees it: the other side, the latest message, the unread count. */
public class Conversation {

    public enum ConversationType {
        NONE(0),
        PRIVATE(1),
        DISCUSSION(2),
        GROUP(3),
        CHATROOM(4),
        CUSTOMER_SERVICE(5),
        SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String channelId = "";
    private String conversationTitle;
    private int unreadMessageCount;
    private Message latestMessage;

    public Conversation() {
    }

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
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

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public MessageContent getLatestMessageContent() {
        return latestMessage != null ? latestMessage.getContent() : null;
    }

    public String getLatestMessageUId() {
        return latestMessage != null ? latestMessage.getUId() : null;
    }

    public String getObjectName() {
        return latestMessage != null ? latestMessage.getObjectName() : null;
    }

    public String getSenderUserId() {
        return latestMessage != null ? latestMessage.getSenderUserId() : null;
    }

    public long getSentTime() {
        return latestMessage != null ? latestMessage.getSentTime() : 0;
    }

    public long getReceivedTime() {
        return latestMessage != null ? latestMessage.getReceivedTime() : 0;
    }
}

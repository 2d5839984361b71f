/*
 * Value key for one message, built from conversation type value, target id, channel id and UID,
 * and used as the map key by the expansion store. The factory methods return null when the type or
 * UID is missing. The constructor turns null strings into empty ones, so equals, hashCode,
 * belongsTo and toString always have non-null fields to work on.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Objects;

/** Identifies a message by conversation type, target id, channel id and message UID. */
public final class MessageIdentity {

    private final int conversationType;
    private final String targetId;
    private final String channelId;
    private final String messageUid;

    /**
     * Null when the message, its type or its UID is missing; a null target or channel id becomes
     * an empty string.
     */
    public static MessageIdentity from(Message message) {
        if (message == null
                || message.getConversationType() == null
                || isEmpty(message.getUId())) {
            return null;
        }
        return new MessageIdentity(
                message.getConversationType().getValue(),
                message.getTargetId(),
                message.getChannelId(),
                message.getUId());
    }

    public static MessageIdentity of(
            Conversation.ConversationType conversationType,
            String targetId,
            String channelId,
            String messageUid) {
        if (conversationType == null || isEmpty(messageUid)) {
            return null;
        }
        return new MessageIdentity(
                conversationType.getValue(), targetId, channelId, messageUid);
    }

    /**
     * Unlike the factories, this does not reject an empty UID, and a null UID becomes an empty
     * string.
     */
    public MessageIdentity(
            int conversationType, String targetId, String channelId, String messageUid) {
        this.conversationType = conversationType;
        this.targetId = nonNull(targetId);
        this.channelId = nonNull(channelId);
        this.messageUid = nonNull(messageUid);
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessageUid() {
        return messageUid;
    }

    /**
     * The channel id is ignored, and a null currentTargetId matches an empty target id.
     */
    public boolean belongsTo(Conversation.ConversationType type, String currentTargetId) {
        return type != null
                && conversationType == type.getValue()
                && targetId.equals(nonNull(currentTargetId));
    }

    /**
     * False for any message lacking a type or UID, because from returns null and equals(null) is
     * false.
     */
    public boolean matches(Message message) {
        return equals(from(message));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessageIdentity)) {
            return false;
        }
        MessageIdentity identity = (MessageIdentity) other;
        return conversationType == identity.conversationType
                && targetId.equals(identity.targetId)
                && channelId.equals(identity.channelId)
                && messageUid.equals(identity.messageUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationType, targetId, channelId, messageUid);
    }

    /**
     * Prints hex hash codes of the ids instead of the raw strings.
     */
    @Override
    public String toString() {
        return "MessageIdentity{conversationType="
                + conversationType
                + ", targetIdHash="
                + Integer.toHexString(targetId.hashCode())
                + ", channelIdHash="
                + Integer.toHexString(channelId.hashCode())
                + ", messageUidHash="
                + Integer.toHexString(messageUid.hashCode())
                + '}';
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

// Stand-in for the IM cloud service behind the IM SDK (io.rong.imlib), which is not served:
// one in-memory store for every client in this JVM. It keeps each user's conversations and
// messages, delivers a private message to the other side, counts unread messages and keeps
// message expansions. Tokens are issued by the backend stand-in as "im:<userId>".
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class ImCloud {

    /** A token is this prefix followed by the user id. */
    public static final String TOKEN_PREFIX = "im:";

    /** What a connected client is told about. Calls come on the sending thread. */
    public interface Endpoint {
        void onDelivered(Message message);

        void onExpansionUpdated(Message message, Map<String, String> changed);
    }

    private static final class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        boolean hidden;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final ImCloud INSTANCE = new ImCloud();

    private final Map<String, Map<String, Conv>> boxes = new HashMap<>();
    private final Map<String, List<Message>> copiesByUid = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, List<Message>> pending = new HashMap<>();
    private final Set<Class<? extends MessageContent>> registered = new HashSet<>();
    private int nextMessageId = 1;
    private long lastTime;
    private volatile Consumer<Message> backend;

    private ImCloud() {
    }

    public static ImCloud get() {
        return INSTANCE;
    }

    /** The user id a token stands for, or null when it is not a token of this service. */
    public static String userIdOf(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return null;
        }
        // Tokens issued by the IM cloud service are opaque and carry no readable user id; here the
        // user id is simply the text after the prefix.
        return token.substring(TOKEN_PREFIX.length());
    }

    /** The app's backend, told of each private message kept between two users (the sender's copy). */
    public void tellBackend(Consumer<Message> backend) {
        this.backend = backend;
    }

    public synchronized void registerMessageType(Class<? extends MessageContent> type) {
        registered.add(type);
    }

    /** Connects a user; returns the messages that arrived while the user was away, oldest first. */
    public synchronized List<Message> attach(String userId, Endpoint endpoint) {
        endpoints.put(userId, endpoint);
        List<Message> waiting = pending.remove(userId);
        return waiting != null ? waiting : new ArrayList<>();
    }

    public synchronized void detach(String userId, Endpoint endpoint) {
        if (endpoints.get(userId) == endpoint) {
            endpoints.remove(userId);
        }
    }

    /**
     * Sends a message from a user: fills in its ids and time, keeps the sender's copy, and for a
     * private conversation keeps a copy for the other side and delivers it if that side is
     * connected. Returns the sender's copy (the same object).
     */
    public Message send(String senderUserId, Message message) {
        Endpoint receiverEndpoint;
        Message copy = null;
        boolean persisted;
        synchronized (this) {
            long now = nextTime();
            if (message.getMessageId() == 0) {
                message.setMessageId(nextMessageId++);
            }
            message.setUId(newUid());
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setSentTime(now);
            message.setReceivedTime(now);
            int flag = flagOf(message);
            persisted = (flag & MessageTag.ISPERSISTED) != 0;
            if (persisted && owners.containsKey(message)) {
                // sent again after failing: already in the sender's conversation
                copiesByUid.computeIfAbsent(message.getUId(), k -> new ArrayList<>()).add(message);
            } else if (persisted) {
                store(senderUserId, message, false);
            }
            String receiverUserId = message.getConversationType() == Conversation.ConversationType.PRIVATE
                    ? message.getTargetId() : null;
            if (receiverUserId == null || receiverUserId.equals(senderUserId)) {
                return message;
            }
            copy = new Message();
            copy.setConversationType(message.getConversationType());
            copy.setTargetId(senderUserId);
            copy.setChannelId(message.getChannelId());
            copy.setMessageId(nextMessageId++);
            copy.setUId(message.getUId());
            copy.setSenderUserId(senderUserId);
            copy.setMessageDirection(Message.MessageDirection.RECEIVE);
            copy.setSentStatus(Message.SentStatus.SENT);
            copy.setSentTime(now);
            copy.setReceivedTime(now);
            copy.setContent(decode(message.getContent()));
            copy.setObjectName(message.getObjectName());
            copy.setExtra(message.getExtra());
            copy.setCanIncludeExpansion(message.isCanIncludeExpansion());
            copy.setExpansion(message.getExpansion());
            if (persisted) {
                store(receiverUserId, copy, (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED);
            }
            receiverEndpoint = endpoints.get(receiverUserId);
            if (receiverEndpoint == null && persisted) {
                pending.computeIfAbsent(receiverUserId, k -> new ArrayList<>()).add(copy);
            }
        }
        Consumer<Message> told = backend;
        if (persisted && told != null) {
            told.accept(message);
        }
        if (receiverEndpoint != null) {
            receiverEndpoint.onDelivered(copy);
        }
        return message;
    }

    /**
     * Sends a message on a user's behalf from the service side (as the app's backend does, e.g.
     * for a gift order): as send, and the sender's own connected client is told of its copy too.
     */
    public Message sendFromServer(String senderUserId, Message message) {
        Message sent = send(senderUserId, message);
        Endpoint senderEndpoint;
        synchronized (this) {
            senderEndpoint = endpoints.get(senderUserId);
        }
        if (senderEndpoint != null) {
            senderEndpoint.onDelivered(sent);
        }
        return sent;
    }

    /** Keeps a message that could not be sent (shown as failed in the sender's conversation). */
    public synchronized void keepFailed(String userId, Message message) {
        if (message.getMessageId() == 0) {
            message.setMessageId(nextMessageId++);
        }
        message.setSentTime(nextTime());
        if ((flagOf(message) & MessageTag.ISPERSISTED) != 0) {
            store(userId, message, false);
        }
    }

    public synchronized List<Conversation> getConversations(String userId, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        for (Conv conv : box(userId).values()) {
            if (conv.hidden || !matches(conv.type, types)) {
                continue;
            }
            result.add(toConversation(conv));
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    public synchronized Conversation getConversation(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = box(userId).get(key(type, targetId));
        return conv == null || conv.hidden ? null : toConversation(conv);
    }

    /**
     * Messages of a conversation older than the message with id oldestMessageId (-1 or 0: from
     * the newest), newest first, at most count.
     */
    public synchronized List<Message> getHistory(String userId, Conversation.ConversationType type, String targetId,
                                                 int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        Conv conv = box(userId).get(key(type, targetId));
        if (conv == null) {
            return result;
        }
        boolean started = oldestMessageId <= 0;
        for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = conv.messages.get(i);
            if (started) {
                result.add(message);
            } else if (message.getMessageId() == oldestMessageId) {
                started = true;
            }
        }
        return result;
    }

    /** Messages of a conversation sent before sentTime (0: from the newest), newest first. */
    public synchronized List<Message> getHistoryBefore(String userId, Conversation.ConversationType type, String targetId,
                                                       long sentTime, int count) {
        List<Message> result = new ArrayList<>();
        Conv conv = box(userId).get(key(type, targetId));
        if (conv == null) {
            return result;
        }
        for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = conv.messages.get(i);
            if (sentTime <= 0 || message.getSentTime() < sentTime) {
                result.add(message);
            }
        }
        return result;
    }

    public synchronized Message getMessage(String userId, int messageId) {
        for (Conv conv : box(userId).values()) {
            for (Message message : conv.messages) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    public synchronized Message getMessageByUid(String userId, String uid) {
        List<Message> copies = copiesByUid.get(uid);
        if (copies != null) {
            for (Message message : copies) {
                if (userId.equals(ownerOf(message))) {
                    return message;
                }
            }
        }
        return null;
    }

    public synchronized int getUnreadCount(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = box(userId).get(key(type, targetId));
        return conv == null || conv.hidden ? 0 : conv.unread;
    }

    public synchronized int getTotalUnreadCount(String userId, Conversation.ConversationType... types) {
        int total = 0;
        for (Conv conv : box(userId).values()) {
            if (!conv.hidden && matches(conv.type, types)) {
                total += conv.unread;
            }
        }
        return total;
    }

    public synchronized boolean clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = box(userId).get(key(type, targetId));
        if (conv == null) {
            return false;
        }
        conv.unread = 0;
        for (Message message : conv.messages) {
            message.setRead(true);
        }
        return true;
    }

    /** Takes the conversation off the user's list; a new message brings it back. */
    public synchronized boolean removeConversation(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = box(userId).get(key(type, targetId));
        if (conv == null) {
            return false;
        }
        conv.hidden = true;
        conv.unread = 0;
        return true;
    }

    /**
     * Merges key/values into the expansion of every copy of the message with this uid and tells
     * the other owners. Returns the updater's copy, or null when the updater has no such message.
     */
    public Message updateExpansion(String updaterUserId, String uid, Map<String, String> changed) {
        List<Map.Entry<Endpoint, Message>> notify = new ArrayList<>();
        Message own = null;
        synchronized (this) {
            List<Message> copies = copiesByUid.get(uid);
            if (copies == null || copies.isEmpty()) {
                return null;
            }
            for (Message message : copies) {
                HashMap<String, String> expansion = message.getExpansion() != null
                        ? new HashMap<>(message.getExpansion()) : new HashMap<>();
                expansion.putAll(changed);
                message.setExpansion(expansion);
                String owner = ownerOf(message);
                if (updaterUserId != null && updaterUserId.equals(owner)) {
                    own = message;
                } else if (owner != null && endpoints.get(owner) != null) {
                    notify.add(new java.util.AbstractMap.SimpleEntry<>(endpoints.get(owner), message));
                }
            }
            if (own == null) {
                return null;
            }
        }
        for (Map.Entry<Endpoint, Message> entry : notify) {
            entry.getKey().onExpansionUpdated(entry.getValue(), new HashMap<>(changed));
        }
        return own;
    }

    /** Forgets everything (for tests). */
    public synchronized void reset() {
        boxes.clear();
        copiesByUid.clear();
        pending.clear();
        endpoints.clear();
    }

    private final Map<Message, String> owners = new java.util.IdentityHashMap<>();

    private String ownerOf(Message message) {
        return owners.get(message);
    }

    private void store(String userId, Message message, boolean counted) {
        Conv conv = box(userId).computeIfAbsent(key(message.getConversationType(), message.getTargetId()),
                k -> new Conv(message.getConversationType(), message.getTargetId()));
        conv.hidden = false;
        conv.messages.add(message);
        if (counted) {
            conv.unread++;
        }
        owners.put(message, userId);
        if (message.getUId() != null) {
            copiesByUid.computeIfAbsent(message.getUId(), k -> new ArrayList<>()).add(message);
        }
    }

    private Map<String, Conv> box(String userId) {
        return boxes.computeIfAbsent(userId == null ? "" : userId, k -> new LinkedHashMap<>());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.name()) + "/" + targetId;
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType... types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static Conversation toConversation(Conv conv) {
        Conversation conversation = new Conversation(conv.type, conv.targetId);
        conversation.setUnreadMessageCount(conv.unread);
        if (!conv.messages.isEmpty()) {
            conversation.setLatestMessage(conv.messages.get(conv.messages.size() - 1));
        }
        return conversation;
    }

    private int flagOf(Message message) {
        return message.getContent() == null ? MessageTag.ISCOUNTED : MessageContent.flagOf(message.getContent().getClass());
    }

    /** The receiver's copy of a body: rebuilt from its bytes when its type is registered. */
    private MessageContent decode(MessageContent content) {
        if (content == null || !registered.contains(content.getClass())) {
            return content;
        }
        try {
            Constructor<? extends MessageContent> constructor = content.getClass().getConstructor(byte[].class);
            MessageContent decoded = constructor.newInstance((Object) content.encode());
            if (decoded.getExtra() == null) {
                decoded.setExtra(content.getExtra());
            }
            if (decoded.getUserInfo() == null) {
                decoded.setUserInfo(content.getUserInfo());
            }
            return decoded;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return content;
        }
    }

    private long nextTime() {
        long now = System.currentTimeMillis();
        lastTime = Math.max(now, lastTime + 1);
        return lastTime;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().toUpperCase(java.util.Locale.US).substring(0, 19);
    }
}

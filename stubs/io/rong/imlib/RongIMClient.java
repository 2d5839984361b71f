// Stand-in for the IM cloud SDK client (io.rong.imlib.RongIMClient), which is not served: the
// app's client of the in-memory IM service (ImCloud). It connects with a token "im:<userId>"
// issued by the backend stand-in, sends, receives, reads conversations and unread counts.
// Callbacks run on the main thread, after the call returns.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_MESSAGE_NOT_EXIST(34010, "message not found");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1),
        IPC_DISCONNECT(-2),
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_CLUSTER_ERROR(31009),
        RC_CONN_TOKEN_EXPIRE(31020),
        RC_CONN_DISPOSABLE_TOKEN_USED(31027),
        RC_CONNECTION_EXIST(34001),
        RC_CONNECT_TIMEOUT(34006),
        RC_ENVIRONMENT_ERROR(34007);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS,
        DATABASE_OPEN_ERROR
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE,
            CONNECTED,
            CONNECTING,
            UNCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT,
            CONN_USER_BLOCKED,
            SIGN_OUT,
            SUSPEND,
            TIMEOUT,
            USER_LOGOUT,
            CONNECTION_STATUS_PROXY_UNAVAILABLE
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: it arrived while away. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);

        public void onOfflineMessageSyncCompleted() {
        }
    }

    public interface DestructCountDownTimerListener {
        void onTick(long untilFinished, String messageId);

        void onStop(String messageId);
    }

    /** Told when another side changes the expansion of a message this user holds. */
    public interface MessageExpansionListener {
        void onMessageExpansionUpdate(Map<String, String> expansion, Message message);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<MessageExpansionListener> expansionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private ImCloud.Endpoint endpoint;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        ImCloud.get().registerMessageType(type);
    }

    // ---- connection

    /** Connects with a token issued by the backend ("im:<userId>"). */
    public void connect(String token, int timeLimit, final ConnectCallback callback) {
        final String userId = ImCloud.userIdOf(token);
        if (userId == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            });
            return;
        }
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            post(() -> {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONNECTION_EXIST);
                }
            });
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = userId;
        final ImCloud.Endpoint newEndpoint = new ImCloud.Endpoint() {
            @Override
            public void onDelivered(Message message) {
                post(() -> dispatchReceived(message, 0, false));
            }

            @Override
            public void onExpansionUpdated(Message message, Map<String, String> changed) {
                post(() -> {
                    for (MessageExpansionListener listener : expansionListeners) {
                        listener.onMessageExpansionUpdate(changed, message);
                    }
                });
            }
        };
        endpoint = newEndpoint;
        post(() -> {
            if (endpoint != newEndpoint) {
                return;
            }
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            }
            List<Message> offline = ImCloud.get().attach(userId, newEndpoint);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onSuccess(userId);
            }
            for (int i = 0; i < offline.size(); i++) {
                dispatchReceived(offline.get(i), offline.size() - 1 - i, true);
            }
            for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                listener.onOfflineMessageSyncCompleted();
            }
        });
    }

    /** Leaves the service: no more messages are received until the next connect. */
    public void logout() {
        String userId = currentUserId;
        if (endpoint != null && userId != null) {
            ImCloud.get().detach(userId, endpoint);
        }
        endpoint = null;
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.USER_LOGOUT);
    }

    public void disconnect() {
        String userId = currentUserId;
        if (endpoint != null && userId != null) {
            ImCloud.get().detach(userId, endpoint);
        }
        endpoint = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void addConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeConnectionStatusListener(ConnectionStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    public void addMessageExpansionListener(MessageExpansionListener listener) {
        if (listener != null && !expansionListeners.contains(listener)) {
            expansionListeners.add(listener);
        }
    }

    /** Tells this client's expansion listeners that it changed one of its own messages. */
    public void notifyExpansionUpdated(Message message, Map<String, String> changed) {
        for (MessageExpansionListener listener : expansionListeners) {
            listener.onMessageExpansionUpdate(changed, message);
        }
    }

    // ---- sending

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, callback, false);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback, true);
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback, boolean media) {
        if (message == null || message.getContent() == null || message.getTargetId() == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        final String userId = currentUserId;
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (userId == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            ImCloud.get().keepFailed(userId, message);
            post(() -> {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                }
            });
            return;
        }
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
            if (media && callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
            }
            ImCloud.get().send(userId, message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        });
    }

    // ---- reading

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        final Message message = currentUserId == null ? null : ImCloud.get().getMessage(currentUserId, messageId);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (message != null) {
                callback.onSuccess(message);
            } else {
                callback.onError(ErrorCode.RC_MESSAGE_NOT_EXIST);
            }
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final List<Conversation> list = ImCloud.get().getConversations(currentUserId, types);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(list);
            }
        });
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        final int count = currentUserId == null ? 0 : ImCloud.get().getUnreadCount(currentUserId, type, targetId);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(count);
            }
        });
    }

    /** containBlocked is accepted for the callers; the stand-in has no blocked conversations. */
    public void getUnreadCount(Conversation.ConversationType[] types, boolean containBlocked, ResultCallback<Integer> callback) {
        final int count = currentUserId == null ? 0 : ImCloud.get().getTotalUnreadCount(currentUserId, types);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(count);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        final boolean done = currentUserId != null && ImCloud.get().clearUnread(currentUserId, type, targetId);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(done);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        final boolean done = currentUserId != null && ImCloud.get().removeConversation(currentUserId, type, targetId);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(done);
            }
        });
    }

    // ---- internals

    private void dispatchReceived(Message message, int left, boolean offline) {
        for (OnReceiveMessageWrapperListener listener : receiveListeners) {
            listener.onReceived(message, left, false, offline);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        for (ConnectionStatusListener listener : statusListeners) {
            listener.onChanged(newStatus);
        }
    }

    void post(Runnable task) {
        mainHandler.post(task);
    }
}

// Stand-in for the IM cloud SDK's UI kit entry (io.rong.imkit.IMCenter), which is not served:
// the kit's facade over the in-process IM client (RongIMClient / ImCloud). It connects, sends,
// removes conversations and fans received messages out to the app's listeners and to the kit's
// own screens. The ImPageSessionToken send and the inbound envelope serve the app's session
// coordinator (io.rong.imkit.utils.im).
package io.rong.imkit;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.utils.im.ImInboundMessageEnvelope;
import io.rong.imkit.utils.im.ImPageSessionToken;
import io.rong.imkit.utils.im.ImSendGuard;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.utils.im.ImSessionRuntime;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMCenter {

    /** What the kit's own screens are told about the connected user's messages. */
    public interface KitMessageListener {
        /** A message was attached for sending or was received. */
        void onMessageAdded(Message message);

        /** A message's sent status or expansion changed. */
        void onMessageChanged(Message message);

        /** A conversation was cleared of unread marks or removed. */
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static final IMCenter INSTANCE = new IMCenter();

    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.ConnectCallback> connectListeners = new CopyOnWriteArrayList<>();
    private final List<KitMessageListener> kitListeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private Context context;
    private volatile ImInboundMessageEnvelope currentInboundEnvelope;

    private IMCenter() {
        RongIMClient.getInstance().addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                return dispatchReceived(message, left, hasPackage, offline);
            }

            @Override
            public void onOfflineMessageSyncCompleted() {
                for (RongIMClient.OnReceiveMessageWrapperListener listener : receiveListeners) {
                    listener.onOfflineMessageSyncCompleted();
                }
            }
        });
        RongIMClient.getInstance().addMessageExpansionListener(new RongIMClient.MessageExpansionListener() {
            @Override
            public void onMessageExpansionUpdate(Map<String, String> expansion, Message message) {
                notifyChanged(message);
            }
        });
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** Start-up: the kit is ready once this has run (appKey is kept for the callers' form only). */
    public static void init(Context context, String appKey, boolean enablePush) {
        // The appKey and enablePush arguments are ignored here, unlike the IM kit's IMCenter.init,
        // which starts RongIMClient with that key.
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (INSTANCE.context instanceof Application) {
            RongNotificationManager.track((Application) INSTANCE.context);
        }
        INSTANCE.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    // ---- connection

    public void connect(String token, int timeLimit, final RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, timeLimit, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                for (RongIMClient.ConnectCallback listener : connectListeners) {
                    listener.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
                for (RongIMClient.ConnectCallback listener : connectListeners) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                if (callback != null) {
                    callback.onDatabaseOpened(status);
                }
                for (RongIMClient.ConnectCallback listener : connectListeners) {
                    listener.onDatabaseOpened(status);
                }
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Told the result of every later connect. */
    public void addConnectStatusListener(RongIMClient.ConnectCallback callback) {
        if (callback != null && !connectListeners.contains(callback)) {
            connectListeners.add(callback);
        }
    }

    public void removeConnectStatusListener(RongIMClient.ConnectCallback callback) {
        connectListeners.remove(callback);
    }

    public void addConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().addConnectionStatusListener(listener);
    }

    public void removeConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().removeConnectionStatusListener(listener);
    }

    // ---- receiving

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    /**
     * The received message now being handed to the listeners, tagged with the session published
     * when it arrived; null outside a dispatch or when no session is inbound-eligible.
     */
    public ImInboundMessageEnvelope getCurrentInboundEnvelope() {
        return currentInboundEnvelope;
    }

    public void addKitMessageListener(KitMessageListener listener) {
        if (listener != null && !kitListeners.contains(listener)) {
            kitListeners.add(listener);
        }
    }

    public void removeKitMessageListener(KitMessageListener listener) {
        kitListeners.remove(listener);
    }

    private boolean dispatchReceived(Message message, int left, boolean hasPackage, boolean offline) {
        for (KitMessageListener listener : kitListeners) {
            listener.onMessageAdded(message);
        }
        ImInboundMessageEnvelope previous = currentInboundEnvelope;
        currentInboundEnvelope = ImInboundMessageEnvelope.fromPublishedSnapshot(message,
                ImSessionRuntime.getSnapshotPublisher().getPublishedSnapshot(),
                SystemClock.elapsedRealtime(), offline, left, hasPackage);
        boolean handled = false;
        try {
            for (RongIMClient.OnReceiveMessageWrapperListener listener : receiveListeners) {
                handled |= listener.onReceived(message, left, hasPackage, offline);
            }
        } finally {
            currentInboundEnvelope = previous;
        }
        return handled;
    }

    // ---- sending

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                notifyAdded(m);
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                notifyChanged(m);
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                notifyChanged(m);
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
                notifyAdded(m);
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onSuccess(Message m) {
                notifyChanged(m);
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                notifyChanged(m);
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }

            @Override
            public void onCanceled(Message m) {
                notifyChanged(m);
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }
        });
    }

    /**
     * Sends for a page of the session coordinator: with the coordinator on, only while the page's
     * token is still current for the message's target (otherwise onError); with it off or no
     * token, as the plain send.
     */
    public void sendMediaMessage(ImPageSessionToken pageToken, final Message message, final String pushContent,
                                 final String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        if (pageToken == null || !ImSessionFeatureGate.isV2Enabled() || !ImSessionRuntime.isInitialized()) {
            sendMediaMessage(message, pushContent, pushData, callback);
            return;
        }
        ImSessionRuntime.getSendGuard().executeIfReady(pageToken, message.getTargetId(), "media",
                () -> sendMediaMessage(message, pushContent, pushData, callback),
                new ImSendGuard.ResultCallback() {
                    @Override
                    public void onExecuted(String sendType) {
                    }

                    @Override
                    public void onRejected(ImSendGuard.FailureReason reason, String sendType) {
                        if (callback != null) {
                            callback.onError(message, RongIMClient.ErrorCode.UNKNOWN);
                        }
                    }
                });
    }

    // ---- conversations

    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                for (KitMessageListener listener : kitListeners) {
                    listener.onConversationChanged(type, targetId);
                }
                if (callback != null) {
                    callback.onSuccess(done);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId,
                                          final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                for (KitMessageListener listener : kitListeners) {
                    listener.onConversationChanged(type, targetId);
                }
                if (callback != null) {
                    callback.onSuccess(done);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** Tells the kit's screens a message changed (used after an expansion update). */
    public void notifyChanged(Message message) {
        for (KitMessageListener listener : kitListeners) {
            listener.onMessageChanged(message);
        }
    }

    private void notifyAdded(Message message) {
        for (KitMessageListener listener : kitListeners) {
            listener.onMessageAdded(message);
        }
    }
}

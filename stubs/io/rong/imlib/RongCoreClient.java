// Stand-in for the IM cloud SDK core client (io.rong.imlib.RongCoreClient), which is not served:
// reads history and updates message expansions in the in-memory IM service (ImCloud) for the
// user connected through RongIMClient. Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.Map;

public class RongCoreClient {

    private static final RongCoreClient INSTANCE = new RongCoreClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected RongCoreClient() {
    }

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    /** Newest first, older than option's data time (0 = from the newest), at most option's count. */
    public void getMessages(Conversation.ConversationType type, String targetId, HistoryMessageOption option,
                            IRongCoreCallback.IGetMessageCallback callback) {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        if (userId == null) {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onComplete(null, IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE);
                }
            });
            return;
        }
        HistoryMessageOption o = option != null ? option : new HistoryMessageOption();
        final List<Message> list = ImCloud.get().getHistoryBefore(userId, type, targetId, o.getDataTime(), o.getCount());
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onComplete(list, IRongCoreEnum.CoreErrorCode.SUCCESS);
            }
        });
    }

    /** Sets these keys in the message's expansion on every side; the other side is told. */
    public void updateMessageExpansion(Map<String, String> expansion, String messageUId,
                                       IRongCoreCallback.OperationCallback callback) {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        final IRongCoreEnum.CoreErrorCode error;
        final Message own;
        if (expansion == null || messageUId == null) {
            error = IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR;
            own = null;
        } else if (userId == null) {
            error = IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE;
            own = null;
        } else {
            own = ImCloud.get().updateExpansion(userId, messageUId, expansion);
            error = own == null ? IRongCoreEnum.CoreErrorCode.RC_ORIGINAL_MESSAGE_NOT_EXIST : null;
        }
        mainHandler.post(() -> {
            if (callback != null) {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
            if (own != null) {
                RongIMClient.getInstance().notifyExpansionUpdated(own, expansion);
            }
        });
    }
}

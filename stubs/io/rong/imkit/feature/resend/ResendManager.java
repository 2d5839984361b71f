// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.feature.resend.ResendManager), which is
// not served: failed messages marked for sending again go out when the client is connected again.
package io.rong.imkit.feature.resend;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();

    private final Set<Integer> waiting = new LinkedHashSet<>();

    private ResendManager() {
        RongIMClient.getInstance().addConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                resendAll();
            }
        });
    }

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public synchronized void needResend(int messageId) {
        waiting.add(messageId);
        if (RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            resendAll();
        }
    }

    private synchronized void resendAll() {
        for (final Integer id : waiting.toArray(new Integer[0])) {
            waiting.remove(id);
            RongIMClient.getInstance().getMessage(id, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (message.getSentStatus() == Message.SentStatus.FAILED) {
                        IMCenter.getInstance().sendMediaMessage(message, null, null, null);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // the message is gone: nothing to send
                }
            });
        }
    }
}

/*
 * Handles the result of the connect started by ConnectAction and reports it to
 * ImAccountSwitchManager under the switch start time recorded when the switch began. On success,
 * or on RC_CONNECTION_EXIST while the SDK user already equals the model id, it stores the model id
 * in AppState.deviceId and opens the conversation through the fragment. Otherwise it marks the
 * switch as failed and may show a toast. The callbacks dismiss the loading dialog and dispose the
 * fragment's connectDisposable along most paths.
 */
package com.evroren.texting.message;

import android.text.TextUtils;

import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.LoadingUtils;

import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imlib.RongIMClient;

/** Switch-aware connect callback bound to the originating {@link ConnectAction}. */
class ConnectListener extends io.rong.imlib.RongIMClient.ConnectCallback {
    final ConnectAction action;

    ConnectListener(ConnectAction action) {
        this.action = action;
    }

    @Override
    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
        // Disposing as soon as the local database opens stops the interval subscription; disposing
        // an already disposed RxJava Disposable has no effect, so the later disposes in onSuccess
        // and onError are harmless.
        if (action.conversationListFragment.connectDisposable != null) {
            action.conversationListFragment.connectDisposable.dispose();
        }
    }

    @Override
    public void onSuccess(String rongUserId) {
        // Prefer the SDK's current user id, falling back to the one passed to the callback.
        String currentUserId = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = rongUserId;
        }
        ImAccountSwitchManager switchManager = ImAccountSwitchManager.getInstance();
        // When the manager rejects the result, the callback only dismisses the dialog and returns:
        // deviceId is not updated, the subscription is not disposed here, and no conversation
        // opens.
        boolean ok = switchManager.markSuccess(action.modelId, currentUserId, action.switchStartTime);
        if (!ok) {
            LoadingUtils.dismissDialog();
            return;
        }
        // deviceId changes only after the switch manager has accepted the success.
        AppState.deviceId = action.modelId;
        if (action.conversationListFragment.connectDisposable != null) {
            action.conversationListFragment.connectDisposable.dispose();
        }
        LoadingUtils.dismissDialog();
        action.conversationListFragment.jumpToConversation(action.bean);
    }

    @Override
    public void onError(RongIMClient.ConnectionErrorCode errorCode) {
        LoadingUtils.dismissDialog();
        // RC_CONNECTION_EXIST while already connected as modelId: verify and open the conversation directly.
        boolean alreadyConnectedToTarget = errorCode == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST
                && action.modelId.equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId());
        boolean handled = false;
        if (alreadyConnectedToTarget) {
            ImAccountSwitchManager switchManager = ImAccountSwitchManager.getInstance();
            // The model id is passed as both target and current id, because
            // alreadyConnectedToTarget has already shown that the SDK user equals it.
            if (switchManager.markSuccess(action.modelId, action.modelId, action.switchStartTime)) {
                AppState.deviceId = action.modelId;
                action.conversationListFragment.jumpToConversation(action.bean);
                handled = true;
            }
        }
        if (!handled) {
            ImAccountSwitchManager switchManager = ImAccountSwitchManager.getInstance();
            // This path is also taken when the already-connected case reaches markSuccess but it
            // returns false. The reason is the numeric error code as text, or "unknown" when
            // errorCode is null.
            switchManager.markFailure(action.modelId, action.switchStartTime,
                    errorCode == null ? "unknown" : String.valueOf(errorCode.getValue()));
            // RC_CONNECTION_EXIST is still recorded as a failure but shows no toast.
            if (errorCode != null && errorCode != RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST) {
                new CustomToast(action.conversationListFragment.getActivity(),
                        "Im error " + errorCode.getValue(), 2).show();
            }
        }
        // Tracked on every error, including the RC_CONNECTION_EXIST case that opened the
        // conversation.
        EventTracker.instance.trackEvent(AnalyticsApplication.getInstance().getThinkingSdk(),
                "im_login_error",
                "model_uid", action.userId);
        if (action.conversationListFragment.connectDisposable != null) {
            action.conversationListFragment.connectDisposable.dispose();
        }
    }
}

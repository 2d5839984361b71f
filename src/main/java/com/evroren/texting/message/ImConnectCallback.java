package com.evroren.texting.message;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.LoadingUtils;

import prefs.PrefsHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imlib.RongIMClient;

class ImConnectCallback extends RongIMClient.ConnectCallback {

    final ImConnectTask task;

    ImConnectCallback(ImConnectTask imConnectTask) {
        this.task = imConnectTask;
    }

    @Override
    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
        Disposable disposable = task.fragment.loginDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
        LoadingUtils.dismissDialog();
        if (connectionErrorCode != null && connectionErrorCode != RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST) {
            ImAccountSwitchManager.getInstance().markFailure(task.modelUid,task.switchId,String.valueOf(connectionErrorCode.getValue()));
            new CustomToast(this.task.fragment.getActivity(), "Im error " + connectionErrorCode.getValue(), 2).show();
        } else if (connectionErrorCode == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST && task.modelUid.equals(RongIMClient.getInstance().getCurrentUserId())) {
            // Already connected as this model: treat it as a successful switch
            if(ImAccountSwitchManager.getInstance().markSuccess(task.modelUid,task.modelUid,task.switchId)){
                AppState.deviceId = task.modelUid;
                this.task.fragment.currentImToken = task.imToken;
            }
        }

        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "im_login_error", "sm_code",connectionErrorCode==null?"-1":connectionErrorCode.getValue() + "", "model_uid", task.modelUid);

        Disposable disposable = task.fragment.loginDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onSuccess(String userId) {
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "im_login_success", "model_uid", task.modelUid,"vCode",Build.VERSION.CODENAME);
        String resolvedUserId;
        String currentUserId = RongIMClient.getInstance().getCurrentUserId();
        if (!TextUtils.isEmpty(currentUserId)) {
            resolvedUserId = currentUserId;
        } else {
            resolvedUserId = userId;
        }

        if (!ImAccountSwitchManager.getInstance().markSuccess(task.modelUid, resolvedUserId, task.switchId)) {
            LoadingUtils.dismissDialog();
            return;
        }

        AppState.deviceId = this.task.modelUid;
        this.task.fragment.currentImToken = task.imToken;

        if (task.selectModel) {
            EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "im_select_model", "model_uid", task.modelUid);
            this.task.fragment.chatContainer.setVisibility(View.VISIBLE);
            this.task.fragment.refreshLayout.setVisibility(View.GONE);
            if (this.task.fragment.conversationFragment != null && PrefsHelper.getBoolean(task.fragment.getActivity(), "fetch_mark" + AppState.deviceId, false)) {
                this.task.fragment.conversationFragment.refreshConversationList(new MessagesLoadedCallback(this));
            } else {
                this.task.fragment.refreshUnreadCount();
            }
        } else {
            EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "im_no_select_model", "model_uid", task.modelUid);
            if (task.hideLoading) {
                LoadingUtils.dismissDialog();
            }
            task.fragment.openChatPage(task.chatTarget, task.modelUid);
        }

        if (task.resetFragment && this.task.fragment.conversationFragment != null) {
            this.task.fragment.conversationFragment.refreshConversationList(null);
        }
        Disposable disposable = task.fragment.loginDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

}

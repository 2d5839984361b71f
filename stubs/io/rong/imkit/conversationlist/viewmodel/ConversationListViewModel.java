// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversationlist.viewmodel
// .ConversationListViewModel) as this app's kit uses it, which is not served: the list is the
// server's conversation list of the model IM is connected as (GET ct/v6/conversations, rows read
// as MsgStatusBean) with each row's IM conversation (latest message, time) from the IM stand-in.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.MsgStatusBean;
import com.evroren.common.libs.bean.MsgStatusResponseBean;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.HttpFacade;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.UiConversationBean;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.UpdateConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListViewModel extends AndroidViewModel {
    private static final int PAGE = 20;

    private final MutableLiveData<List<UiConversationBean>> conversationListLiveData = new MutableLiveData<>();
    private final MutableLiveData<UpdateConversation> updateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event.RefreshEvent> refreshEventLiveData = new MutableLiveData<>();
    /** Rows asked for by the last load; a load-more asks for one page more. */
    private int requested = 0;
    private int shown = 0;

    /** Told when a list load has finished. */
    public abstract static class GetMessagesListCallBack {
        public abstract void getCallBack();
    }

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<UiConversationBean>> getConversationListLiveData() {
        return conversationListLiveData;
    }

    public LiveData<UpdateConversation> getUpdateLiveData() {
        return updateLiveData;
    }

    public LiveData<Event.RefreshEvent> getRefreshEventLiveData() {
        return refreshEventLiveData;
    }

    public void clearAllNotification() {
        NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Loads the list. loadMore asks for one page more than is shown when the last load filled what
     * it asked for; otherwise the rows shown (at least a page) are reloaded.
     */
    public void getConversationList(boolean loadMore, boolean isEventManual, GetMessagesListCallBack callBack) {
        // Paging example: with 20 shown after asking for 20, loadMore asks for 40; if that load
        // gave only 35, a later loadMore asks for max(35, 20) = 35 again instead of another page.
        int count = loadMore && shown >= requested ? shown + PAGE : Math.max(shown, PAGE);
        requested = count;
        RefreshState doneState = loadMore ? RefreshState.LoadFinish : RefreshState.RefreshFinish;
        // The list is the connected model's (the Msg tab connects IM as the model it shows).
        String modelId = RongIMClient.getInstance().getCurrentUserId();
        // Unlike IMKit, which builds the list from the IM client's local conversations, this stub
        // takes its rows from the app server and only pairs each with an IM conversation by target
        // id.
        HttpFacade.getWithArgs("ct/v6/conversations", new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                MsgStatusResponseBean bean = JsonParser.parseObject(data, MsgStatusResponseBean.class);
                List<MsgStatusBean> rows = bean == null || bean.getConversations() == null
                        ? new ArrayList<>() : bean.getConversations();
                pairWithImConversations(rows, doneState, callBack);
            }

            @Override
            protected void onFailure(int code, String message) {
                finish(doneState, callBack);
            }

            @Override
            public void onError(Throwable e) {
                finish(doneState, callBack);
            }
        }, "page", 1, "per", count, "model_id", modelId == null ? "" : modelId);
    }

    private void pairWithImConversations(List<MsgStatusBean> rows, RefreshState doneState, GetMessagesListCallBack callBack) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                publish(rows, conversations, doneState, callBack);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On an IM error the server rows are still published, each with a fresh
                // placeholder conversation holding only the row's unread count.
                publish(rows, null, doneState, callBack);
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    private void publish(List<MsgStatusBean> rows, List<Conversation> conversations, RefreshState doneState, GetMessagesListCallBack callBack) {
        Map<String, Conversation> byTarget = new HashMap<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                byTarget.put(conversation.getTargetId(), conversation);
            }
        }
        List<UiConversationBean> list = new ArrayList<>();
        for (MsgStatusBean row : rows) {
            String userId = row.getUser() == null ? "" : row.getUser().getId();
            Conversation conversation = byTarget.get(userId);
            if (conversation == null) {
                conversation = new Conversation(Conversation.ConversationType.PRIVATE, userId);
                conversation.setUnreadMessageCount(row.getUnread_cnt());
            }
            list.add(new UiConversationBean(new BaseUiConversation(getApplication(), conversation), row));
        }
        shown = list.size();
        conversationListLiveData.setValue(list);
        updateLiveData.setValue(new UpdateConversation());
        finish(doneState, callBack);
    }

    private void finish(RefreshState doneState, GetMessagesListCallBack callBack) {
        refreshEventLiveData.setValue(new Event.RefreshEvent(doneState));
        if (callBack != null) {
            callBack.getCallBack();
        }
    }
}

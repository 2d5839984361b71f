/*
 * Handles the offline-message list response. On success it parses the JSON into an
 * OfflineMessageBean with Gson and runs fetchHistoryBatches on an IO thread, with results
 * delivered to a FetchMarkObserver on the main thread. Each target id gets a one-message PRIVATE
 * history request through RongCoreClient, logged by MessageLogCallback. Failures and errors show
 * the server or exception message as a toast and dismiss the loading dialog.
 */
package com.evroren.texting.main;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.OfflineMessageBean;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.LoadingUtils;
import com.google.gson.Gson;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;

import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

class OfflineMessageCallback extends SilentCallback<JSONObject> {
    /**
     * The preferences set and the id that FetchMarkObserver adds to it and saves once the first
     * batch has been requested.
     */
    final Set messageSet;
    final String messageId;
    final MainActivity activity;

    OfflineMessageCallback(MainActivity activity, Set set, String str) {
        this.activity = activity;
        this.messageSet = set;
        this.messageId = str;
    }

    // Fetches one message per target id in batches of 40, pausing between batches
    private void fetchHistoryBatches(OfflineMessageBean bean, ObservableEmitter<String> emitter) throws Throwable {
        List partitionList;
        // For example, 90 ids split into batches of 40, 40 and 10. All 40 requests of the first
        // batch are issued, the signal fires, and the thread sleeps 1.2 s after each batch, so
        // completion comes about 3.6 s after the start. A null or empty item list, or a null
        // partition result, emits the signal and completes at once.
        if (bean.getItems() != null && bean.getItems().size() > 0 && (partitionList = activity.partitionList(bean.getItems(), 40)) != null) {
            for (int i = 0; i < partitionList.size(); i++) {
                for (int i2 = 0; i2 < ((List) partitionList.get(i)).size(); i2++) {
                    HistoryMessageOption historyMessageOption = new HistoryMessageOption();
                    historyMessageOption.setCount(1);
                    RongCoreClient.getInstance().getMessages(
                        Conversation.ConversationType.PRIVATE,
                        (String) ((List) partitionList.get(i)).get(i2),
                        historyMessageOption,
                        new MessageLogCallback(this));
                }
                // The signal is sent only after the first batch, so the fetch mark is saved once,
                // early, while later batches are still being requested.
                if (i == 0) {
                    emitter.onNext("");
                }
                // Blocks the IO thread between batches. An InterruptedException thrown here leaves
                // the emitter and reaches the observer's onError, which dismisses the dialog.
                Thread.sleep(1200L);
            }
            emitter.onComplete();
            return;
        }
        emitter.onNext("");
        emitter.onComplete();
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
        new CustomToast(activity.getActivity(), th.getMessage(), 2);
        LoadingUtils.dismissDialog();
    }

    @Override
    protected void onFailure(int i, String str) {
        super.onFailure(i, str);
        new CustomToast(activity.getActivity(), str, 2);
        LoadingUtils.dismissDialog();
    }

    @Override
    protected void onSuccess(JSONObject jSONObject, String str) {
        super.onSuccess(jSONObject, str);
        Gson gson = new Gson();
        OfflineMessageBean bean = gson.fromJson(jSONObject.toJSONString(), OfflineMessageBean.class);
        // subscribeOn keeps the sleeping loop off the main thread, and observeOn brings the signal
        // back to the main thread, where FetchMarkObserver writes preferences and dismisses the
        // dialog.
        Observable.<String>create(emitter -> fetchHistoryBatches(bean, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FetchMarkObserver(this));
    }
}

/*
 * Receives the single empty-string signal from the offline-message history fetch and records, on
 * the main thread, that the fetch happened. It posts an OfflineMessagesFetchedEvent, sets a
 * per-device flag in preferences and adds the callback's message id to the stored
 * "rebuild_history" set. Completion and error only dismiss the loading dialog, so the dialog stays
 * up until the stream ends.
 */
package com.evroren.texting.main;

import org.greenrobot.eventbus.EventBus;

import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.texting.OfflineMessagesFetchedEvent;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

class FetchMarkObserver implements Observer<String> {
    final OfflineMessageCallback offlineCallback;

    FetchMarkObserver(OfflineMessageCallback offlineMessageCallback) {
        this.offlineCallback = offlineMessageCallback;
    }

    @Override
    public void onComplete() {
        LoadingUtils.dismissDialog();
    }

    @Override
    public void onError(@NonNull Throwable th) {
        LoadingUtils.dismissDialog();
    }

    @Override
    public void onNext(@NonNull String str) {
        EventBus.getDefault().post(new OfflineMessagesFetchedEvent());
        // The key ends with the device id, so each device keeps its own flag.
        PrefsHelper.putBoolean("fetch_mark" + AppState.deviceId, true);
        // messageSet is the set handed to OfflineMessageCallback. It is changed here and then
        // written back whole, so adding an id that is already present leaves the stored set
        // unchanged.
        this.offlineCallback.messageSet.add(this.offlineCallback.messageId);
        PrefsHelper.putStringSet("rebuild_history", this.offlineCallback.messageSet);
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }
}

package com.evroren.texting.main;

import cf.c_2;

import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.texting.OfflineMessagesFetchedEvent;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;

import wd.r_2;

class FetchMarkObserver implements r_2<String> {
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
    }

    @Override
    public void onNext(@NonNull String str) {
        c_2.c().l(new OfflineMessagesFetchedEvent());
        PrefsHelper.putBoolean("fetch_mark" + AppState.deviceId, true);
        this.offlineCallback.messageSet.add(this.offlineCallback.messageId);
        PrefsHelper.putStringSet("rebuild_history", this.offlineCallback.messageSet);
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }
}

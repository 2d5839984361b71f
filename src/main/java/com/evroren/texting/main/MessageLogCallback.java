/*
 * Callback for one per-target history lookup started by OfflineMessageCallback. On completion it
 * only logs the size of the returned message list under the "TAG_msg" tag and writes nothing back
 * to shared state.
 */
package com.evroren.texting.main;

import android.util.Log;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.Message;

import java.util.List;

class MessageLogCallback implements IRongCoreCallback.IGetMessageCallback {
    final OfflineMessageCallback offlineCallback;

    MessageLogCallback(OfflineMessageCallback offlineMessageCallback) {
        this.offlineCallback = offlineMessageCallback;
    }

    @Override
    public void onComplete(List<Message> list, IRongCoreEnum.CoreErrorCode coreErrorCode) {
        Log.e("TAG_msg", " onComplete: " + list.size());
    }
}

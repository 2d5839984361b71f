/*
 * An RxJava Action that starts the IM connection with a token and hands a ConnectListener bound to
 * this object. The listener reads the fragment, model id, switch start time, conversation bean and
 * user id from these fields to finish the pending account switch.
 */
package com.evroren.texting.message;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.model.UiConversationBean;

import io.reactivex.rxjava3.functions.Action;

/** Launches {@link RongIM#connect} and attaches the switch-aware callback. */
class ConnectAction implements Action {
    final ImConversationListFragment conversationListFragment;
    final String token;
    final String modelId;
    final long switchStartTime;
    final UiConversationBean bean;
    final String userId;

    ConnectAction(ImConversationListFragment conversationListFragment, String token, String modelId,
                  long switchStartTime, UiConversationBean bean, String userId) {
        this.conversationListFragment = conversationListFragment;
        this.token = token;
        this.modelId = modelId;
        this.switchStartTime = switchStartTime;
        this.bean = bean;
        this.userId = userId;
    }

    @Override
    public void run() throws Exception {
        // Runs as the doOnComplete step of the fragment's interval, on the main thread, once the
        // interval has finished.
        RongIM.connect(this.token, new ConnectListener(this));
    }
}

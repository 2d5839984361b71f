package com.evroren.texting.message;

import io.rong.imkit.RongIM;

import io.reactivex.rxjava3.functions.Action;

class ImConnectTask implements Action {

    final ConversationListFragment fragment;

    final String modelUid;

    final long switchId;

    final String imToken;

    final boolean selectModel;

    final boolean hideLoading;

    final String chatTarget;

    final boolean resetFragment;

    ImConnectTask(ConversationListFragment fragment, String modelUid, long switchId, String imToken, boolean selectModel, boolean hideLoading, String chatTarget, boolean resetFragment) {
        this.fragment = fragment;
        this.modelUid = modelUid;
        this.switchId = switchId;
        this.imToken = imToken;
        this.selectModel = selectModel;
        this.hideLoading = hideLoading;
        this.chatTarget = chatTarget;
        this.resetFragment = resetFragment;
    }

    @Override
    public void run() throws Exception {
        fragment.connectCallback = new ImConnectCallback(this);
        RongIM.connect(this.imToken, fragment.connectCallback);
    }

}

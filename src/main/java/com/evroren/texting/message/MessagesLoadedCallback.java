package com.evroren.texting.message;

import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;

class MessagesLoadedCallback extends ConversationListViewModel.GetMessagesListCallBack {

    final ImConnectCallback connectCallback;

    MessagesLoadedCallback(ImConnectCallback imConnectCallback) {
        this.connectCallback = imConnectCallback;
    }

    @Override
    public void getCallBack() {
        this.connectCallback.task.fragment.refreshUnreadCount();
    }

}

// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversationlist.model.BaseUiConversation),
// which is not served: a conversation as the list shows it; mCore is the conversation itself.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public Conversation mCore;
    protected Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        this.mContext = context;
        this.mCore = conversation;
    }
}

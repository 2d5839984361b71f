// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversationlist.model.GatheredConversation),
// which is not served: several conversations of one type shown as one row; mGatheredType is the
// conversation type's value.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class GatheredConversation extends BaseUiConversation {
    public int mGatheredType;

    public GatheredConversation(Context context, Conversation conversation) {
        super(context, conversation);
        mGatheredType = conversation.getConversationType().getValue();
    }
}

// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.config.ConversationListBehaviorListener),
// which is not served: lets the app take a tap on a conversation row.
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imkit.conversationlist.model.BaseUiConversation;

public interface ConversationListBehaviorListener {
    /** true when the app handled the tap. */
    boolean onConversationClick(Context context, View view, BaseUiConversation conversation);
}

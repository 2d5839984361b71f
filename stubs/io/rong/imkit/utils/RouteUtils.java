// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.utils.RouteUtils), which is not served:
// opens the app's conversation screen (io.rong.imkit.conversation.RongConversationActivity)
// with the extras it reads.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;

public final class RouteUtils {
    /** Request code of routeToConversationModelActivityForResult. */
    public static final int REQUEST_CONVERSATION = 1001;

    private static final String CONVERSATION_ACTIVITY = "io.rong.imkit.conversation.RongConversationActivity";

    private RouteUtils() {
    }

    public static void routeToConversationModelActivity(Context context, Conversation.ConversationType type,
                                                        int conversationId, String nickName, String avatarUrl,
                                                        String targetId, String modelId) {
        Intent intent = conversationIntent(context, type, targetId, modelId);
        intent.putExtra("mCid", conversationId);
        intent.putExtra("mUname", nickName);
        intent.putExtra("mUavatar", avatarUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void routeToConversationModelActivityForResult(Activity activity, Conversation.ConversationType type,
                                                                 String targetId, String modelId) {
        activity.startActivityForResult(conversationIntent(activity, type, targetId, modelId), REQUEST_CONVERSATION);
    }

    /** Gathered conversations are not made by this stand-in, so there is no sub-list to open. */
    public static void routeToSubConversationListActivity(Context context, int gatheredType, String title) {
        // This only logs the request; the kit's RouteUtils opens its sub-conversation list screen.
        RLog.d("RouteUtils", "no sub conversation list for type " + gatheredType + " (" + title + ")");
    }

    private static Intent conversationIntent(Context context, Conversation.ConversationType type,
                                             String targetId, String modelId) {
        Intent intent = new Intent();
        intent.setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra("ConversationType", type.name().toLowerCase(java.util.Locale.US));
        intent.putExtra("targetId", targetId);
        intent.putExtra("mUid", modelId);
        return intent;
    }
}

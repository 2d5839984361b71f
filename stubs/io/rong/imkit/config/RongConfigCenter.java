// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.config.RongConfigCenter), which is not
// served: where the kit's settings live.
package io.rong.imkit.config;

public final class RongConfigCenter {
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();
    private static final ConversationListConfig CONVERSATION_LIST_CONFIG = new ConversationListConfig();

    private RongConfigCenter() {
    }

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }

    public static ConversationListConfig conversationListConfig() {
        return CONVERSATION_LIST_CONFIG;
    }
}

// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.config.ConversationListConfig), which is
// not served: the conversation list's settings.
package io.rong.imkit.config;

public class ConversationListConfig {
    private ConversationListBehaviorListener listener;

    ConversationListConfig() {
    }

    public ConversationListBehaviorListener getListener() {
        // Nothing here ever assigns the listener, so this always gives null, unlike the kit, where
        // the app can register one.
        return listener;
    }
}

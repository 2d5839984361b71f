// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.config.ConversationConfig), which is not
// served: the conversation screen's settings, above all the message row providers (the kit's own
// first, those added by the app before them, so an app provider wins).
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationConfig {

    /** When the current model was bound to the conversation (ms); rewards before it are not shown. */
    public static long conversationModelBindTime;

    private final List<BaseMessageItemProvider<?>> appProviders = new CopyOnWriteArrayList<>();
    private final List<BaseMessageItemProvider<?>> kitProviders = new ArrayList<>();
    private final BaseMessageItemProvider<?> unknownProvider = new UnknownMessageItemProvider();
    private final List<Conversation.ConversationType> readReceiptTypes = new CopyOnWriteArrayList<>();

    ConversationConfig() {
        kitProviders.add(new TextMessageItemProvider());
        kitProviders.add(new ImageMessageItemProvider());
        kitProviders.add(new InformationNotificationMessageItemProvider());
    }

    /** Start-up: adds an app row provider (tried before the kit's own). */
    public void addMessageProvider(BaseMessageItemProvider<?> provider) {
        if (provider != null && !appProviders.contains(provider)) {
            appProviders.add(provider);
        }
    }

    /** Every provider in the order they are tried; the last takes any message. */
    public List<BaseMessageItemProvider<?>> getMessageListProvider() {
        List<BaseMessageItemProvider<?>> all = new ArrayList<>(appProviders);
        all.addAll(kitProviders);
        all.add(unknownProvider);
        return all;
    }

    public BaseMessageItemProvider<?> getMessageProvider(UiMessage message) {
        for (BaseMessageItemProvider<?> provider : getMessageListProvider()) {
            if (provider.isItemViewType(message)) {
                return provider;
            }
        }
        return unknownProvider;
    }

    public void setSupportReadReceiptConversationType(Conversation.ConversationType... types) {
        // Nothing in this stub reads these types back, so the setting has no effect here; in the
        // kit it decides which conversation types support read receipts.
        readReceiptTypes.clear();
        for (Conversation.ConversationType type : types) {
            readReceiptTypes.add(type);
        }
    }
}

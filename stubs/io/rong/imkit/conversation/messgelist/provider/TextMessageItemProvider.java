// Stand-in for the IM cloud SDK's UI kit text row
// (io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider), which is not served.
// Under the text it shows the message's translation as the app's translation state decides
// (received: the expansion's translate_status / translated; sent: the server-translation
// markers); a tap on a translated row folds or unfolds the translation.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Map;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_text_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage message,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        // Only the plain text is set in this stub, unlike IMKit's text row, which also renders
        // emoji and makes links tappable; the translation block below is this app's own addition.
        holder.setText(R.id.rc_text, message.getContent());
        TranslationDisplayState state = translationState(holder.getContext(), message, uiMessage);
        holder.setVisible(R.id.rc_translation_block, state.showTranslationBlock);
        holder.setText(R.id.rc_translation, state.content);
        holder.setVisible(R.id.rc_translated_label, state.showTranslatedLabel);
        holder.setText(R.id.rc_translated_label, state.translatedLanguage == null
                ? "Translated" : "Translated (" + state.translatedLanguage + ")");
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage message, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Message m = uiMessage.getMessage();
        boolean send = m.getMessageDirection() == Message.MessageDirection.SEND;
        TranslationDisplayState shown = translationState(holder.getContext(), message, uiMessage);
        TranslationDisplayState unfolded = send
                ? TranslationDisplayState.resolveSender(senderInfo(message, uiMessage), true, message.getContent(), m.getSentStatus())
                : TranslationDisplayState.resolveReceiver(uiMessage.getExpansion(), true);
        // IMKit's text row leaves a tap unhandled; here a tap is taken only when the row is
        // translated as shown or would be once unfolded, and then the fold state kept under the
        // message's key is flipped and the row bound again, otherwise false passes the tap on.
        if (shown.type != TranslationDisplayState.Type.TRANSLATED && unfolded.type != TranslationDisplayState.Type.TRANSLATED) {
            return false;
        }
        BToCTranslationExpandState.toggle(holder.getContext(), expandKey(m), defaultExpanded(send));
        bindMessageContentViewHolder(holder, null, message, uiMessage, position, list, listener);
        return true;
    }

    private static TranslationDisplayState translationState(android.content.Context context, TextMessage message,
                                                            UiMessage uiMessage) {
        Message m = uiMessage.getMessage();
        boolean send = m.getMessageDirection() == Message.MessageDirection.SEND;
        boolean expanded = BToCTranslationExpandState.isExpanded(context, expandKey(m), defaultExpanded(send));
        if (send) {
            return TranslationDisplayState.resolveSender(senderInfo(message, uiMessage), expanded,
                    message.getContent(), m.getSentStatus());
        }
        return TranslationDisplayState.resolveReceiver(uiMessage.getExpansion(), expanded);
    }

    private static BToCTranslationInfo senderInfo(TextMessage message, UiMessage uiMessage) {
        Map<String, String> expansion = uiMessage.getExpansion();
        return BToCTranslationInfo.from(null, message.getExtra(), expansion);
    }

    private static String expandKey(Message m) {
        return BToCTranslationExpandState.keyOf(m.getUId(), m.getMessageId());
    }

    private static boolean defaultExpanded(boolean send) {
        return send ? BToCTranslationExpandState.DEFAULT_SENDER_TRANSLATED_EXPANDED
                : BToCTranslationExpandState.DEFAULT_RECEIVER_TRANSLATED_EXPANDED;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage message) {
        return new SpannableString(message.getContent() == null ? "" : message.getContent());
    }
}

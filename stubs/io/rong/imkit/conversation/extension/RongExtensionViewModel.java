// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversation.extension.RongExtensionViewModel),
// which is not served: sends what was typed in the conversation's input as a text message.
package io.rong.imkit.conversation.extension;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtensionViewModel extends ViewModel {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EditText editText;

    /** Called by the conversation screen when it binds a conversation and its input. */
    public void setAttachedInfo(Conversation.ConversationType conversationType, String targetId, EditText editText) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.editText = editText;
    }

    /** The conversation's other party, once a conversation is bound. */
    public String getTargetId() {
        return targetId;
    }

    /** Sends the typed text (if any) and empties the input. */
    public void onSendClick() {
        if (editText == null || targetId == null || conversationType == null) {
            return;
        }
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        editText.setText("");
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        IMCenter.getInstance().sendMessage(message, null, null, null);
    }
}

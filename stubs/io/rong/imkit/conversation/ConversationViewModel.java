// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversation.ConversationViewModel), which
// is not served: the conversation screen's shared state; here who is typing (the in-process
// service sends no typing status, so it stays empty).
package io.rong.imkit.conversation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.model.TypingInfo;

public class ConversationViewModel extends ViewModel {
    private final MutableLiveData<TypingInfo> typingStatusInfo = new MutableLiveData<>();

    public LiveData<TypingInfo> getTypingStatusInfo() {
        return typingStatusInfo;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}

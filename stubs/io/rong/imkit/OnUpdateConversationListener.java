// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.OnUpdateConversationListener), which is
// not served: told when the conversation list changed.
package io.rong.imkit;

public interface OnUpdateConversationListener {
    void updateConversation();
}

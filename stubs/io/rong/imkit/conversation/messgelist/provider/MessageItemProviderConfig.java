// Stand-in for the IM cloud SDK's UI kit
// (io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig), which is not served:
// how the list frames one kind of message.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    /** Draw the body in a chat bubble. */
    public boolean showContentBubble = true;
    /** Show a read mark under sent messages. */
    public boolean showReadState = false;
    /** Centre the body (notices, tips) instead of aligning it to its side. */
    public boolean centerInHorizontal = false;
    /** Show the sender's portrait beside the body. */
    public boolean showPortrait = true;
    /** Show a spinner while the message is on its way. */
    public boolean showProgress = true;
    /** Show the failed mark (tap to send again) when sending failed. */
    public boolean showWarning = true;
}

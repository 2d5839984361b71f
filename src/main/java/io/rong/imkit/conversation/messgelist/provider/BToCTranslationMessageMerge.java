/*
 * Pure decision helpers for handling the translating placeholder as messages arrive. Each takes
 * parsed translation info and returns a yes or no without changing any state, and any null info
 * gives false.
 */
package io.rong.imkit.conversation.messgelist.provider;

/**
 * Operation decisions for the B-to-C translation placeholder message in the message pipeline.
 */
public final class BToCTranslationMessageMerge {
    private BToCTranslationMessageMerge() {
    }

    /**
     * True only when the incoming message is a finished translation and the existing message is
     * still loading. Its original uid must also equal the given uid; a null uid never matches.
     */
    public static boolean shouldRemoveLoadingPlaceholder(
            BToCTranslationInfo newInfo,
            String newTranslatedMessageUid,
            BToCTranslationInfo existingInfo) {
        return newInfo != null
                && newInfo.isTranslatedMessage()
                && existingInfo != null
                && existingInfo.isLoading()
                && equals(newInfo.originalMsgUid, newTranslatedMessageUid);
    }

    /**
     * Requires all three: an existing placeholder, a server message and an incoming info that is
     * itself still loading.
     */
    public static boolean shouldRetryAsFreshMessage(
            BToCTranslationInfo newInfo, boolean hasLoadingPlaceholder, boolean isServerMessage) {
        return hasLoadingPlaceholder && isServerMessage && newInfo != null && newInfo.isLoading();
    }

    /**
     * Example: failure at 1000 and existing at 1200 gives true, but existing at 900 gives false. A
     * zero or negative time on either side always gives false.
     */
    public static boolean shouldMarkLoadingFailedBefore(
            BToCTranslationInfo newInfo, long failureMessageSentTime, long existingSentTime) {
        return newInfo != null
                && newInfo.isLoading()
                && existingSentTime > 0
                && failureMessageSentTime > 0
                && failureMessageSentTime <= existingSentTime;
    }

    private static boolean equals(String first, String second) {
        return first != null && first.equals(second);
    }
}

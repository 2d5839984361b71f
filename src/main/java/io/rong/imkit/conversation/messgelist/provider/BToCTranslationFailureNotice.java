/*
 * Turns a custom notification into the id of the message whose translation failed. Any other
 * message type yields an empty notice instead of null, so callers check isValid before using
 * msgUid.
 */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imkit.CustomKitaNotiMessage;

/**
 * Parses translation failure notice messages and identifies the target original message.
 */
public final class BToCTranslationFailureNotice {
    private static final String TYPE_B_TO_C_TRANSLATE_FAILED = "b_to_c_translate_failed";
    public final String msgUid;

    private BToCTranslationFailureNotice(String msgUid) {
        this.msgUid = normalize(msgUid);
    }

    public static BToCTranslationFailureNotice from(CustomKitaNotiMessage message) {
        // Null messages and non-failure types both give the empty notice.
        if (message == null || !TYPE_B_TO_C_TRANSLATE_FAILED.equals(message.getType())) {
            return empty();
        }
        return new BToCTranslationFailureNotice(message.getMsgUid());
    }

    public static BToCTranslationFailureNotice empty() {
        return new BToCTranslationFailureNotice(null);
    }

    /**
     * False for an empty notice or a blank uid, because normalize turns blank into null.
     */
    public boolean isValid() {
        return msgUid != null;
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}

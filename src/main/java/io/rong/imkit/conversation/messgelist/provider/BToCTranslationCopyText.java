/*
 * Chooses the string a copy action yields, depending on whether the translation info marks the
 * message as translated.
 */
package io.rong.imkit.conversation.messgelist.provider;

/**
 * Resolves text content that should be copied from a B-to-C translation message.
 */
public final class BToCTranslationCopyText {
    private BToCTranslationCopyText() {
    }

    /**
     * Translated messages copy their original content rather than the displayed text.
     */
    public static String resolve(BToCTranslationInfo translationInfo, String text) {
        if (translationInfo != null && translationInfo.isTranslatedMessage()) {
            return translationInfo.originalContent;
        }
        return text;
    }

    /**
     * Null means there is no translated text to copy.
     */
    public static String resolveTranslation(BToCTranslationInfo translationInfo, String text) {
        if (translationInfo != null && translationInfo.isTranslatedMessage()) {
            return text;
        }
        return null;
    }
}

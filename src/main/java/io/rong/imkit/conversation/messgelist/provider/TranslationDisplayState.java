/*
 * Turns a message's translation data into one immutable description of what the list row should
 * show: a Type, the text and flags for the translation block, label, status icon and text style.
 * The receiver side reads status and text from a string map via resolve or resolveReceiver. The
 * sender side reads a BToCTranslationInfo, an optional send status and the text already shown via
 * resolveSender. Every case with nothing to show falls back to the ORIGINAL_ONLY state, so callers
 * never receive null.
 */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imlib.model.Message;

import java.util.Map;

final class TranslationDisplayState {

    /**
     * Expansion map keys read by resolve. The status values below are compared as strings after
     * trimming.
     */
    static final String KEY_TRANSLATED = "translated";
    static final String KEY_STATUS = "translate_status";
    static final String KEY_TRANSLATED_LANGUAGE = "translated_language";

    static final String STATUS_TRANSLATING = "0";
    static final String STATUS_TRANSLATED = "1";
    static final String STATUS_FAILED = "2";

    /**
     * Placeholder texts used as content when no translated text exists yet or translation failed.
     */
    static final String TEXT_TRANSLATING = "Translating...";
    static final String TEXT_FAILED = "Translation failed";
    static final String TEXT_SENDING_TRANSLATION = "Translating and sending...";

    enum Type {
        ORIGINAL_ONLY,
        TRANSLATING,
        SENDING_TRANSLATION,
        TRANSLATED,
        FAILED
    }

    /**
     * content is the text for the translation block. It is empty only for ORIGINAL_ONLY.
     */
    final Type type;
    final String content;
    final boolean showTranslationBlock;
    final boolean showTranslatedLabel;
    final boolean showStatusIcon;
    final boolean useStatusTextStyle;
    final String translatedLanguage;

    /**
     * Only the factories below call this, so each Type comes with a fixed set of flags. For
     * example, the status types always show the icon and use the status text style, while
     * TRANSLATED shows the label instead.
     */
    private TranslationDisplayState(
            Type type,
            String content,
            boolean showTranslationBlock,
            boolean showTranslatedLabel,
            boolean showStatusIcon,
            boolean useStatusTextStyle,
            String translatedLanguage) {
        this.type = type;
        this.content = content;
        this.showTranslationBlock = showTranslationBlock;
        this.showTranslatedLabel = showTranslatedLabel;
        this.showStatusIcon = showStatusIcon;
        this.useStatusTextStyle = useStatusTextStyle;
        this.translatedLanguage = normalize(translatedLanguage);
    }

    /**
     * Trims the value and turns a blank one into null. For example, "  en " becomes "en", and "
     * " becomes null, so callers only have to check for null.
     */
    private static String normalize(String value) {
        if (value == null) return null;
        String result = value.trim();
        return result.isEmpty() ? null : result;
    }

    private static TranslationDisplayState originalOnly() {
        return new TranslationDisplayState(
                Type.ORIGINAL_ONLY, "", false, false, false, false, null);
    }

    /**
     * A true translationEnabled or a null map returns ORIGINAL_ONLY before the map is read.
     * resolveReceiver passes false so that the status is always examined.
     */
    static TranslationDisplayState resolve(boolean translationEnabled, Map<String, String> expansion) {
        if (translationEnabled || expansion == null) return originalOnly();

        String status = expansion.get(KEY_STATUS);
        // Trimming lets " 1 " match STATUS_TRANSLATED. A missing status stays null and falls
        // through to ORIGINAL_ONLY at the end.
        if (status != null) {
            status = status.trim();
        }
        String translated = expansion.get(KEY_TRANSLATED);
        if (STATUS_TRANSLATING.equals(status)) {
            return new TranslationDisplayState(
                    Type.TRANSLATING,
                    TEXT_TRANSLATING,
                    true,
                    false,
                    true,
                    true,
                    null);
        }
        if (STATUS_TRANSLATED.equals(status)) {
            // A translated status with blank text has nothing to display, so the original-only
            // state is used rather than an empty block.
            if (translated == null || translated.trim().isEmpty()) {
                return originalOnly();
            }
            return new TranslationDisplayState(
                    Type.TRANSLATED,
                    translated,
                    true,
                    true,
                    false,
                    false,
                    expansion.get(KEY_TRANSLATED_LANGUAGE));
        }
        if (STATUS_FAILED.equals(status)) {
            return new TranslationDisplayState(
                    Type.FAILED,
                    TEXT_FAILED,
                    true,
                    false,
                    true,
                    true,
                    null);
        }
        // Missing or unrecognised status values, for example "3", show only the original.
        return originalOnly();
    }

    /**
     * Reads the map unconditionally, then hides only a finished translation when translation is
     * off. TRANSLATING and FAILED states still show in that case.
     */
    static TranslationDisplayState resolveReceiver(
            Map<String, String> expansion, boolean translationEnabled) {
        TranslationDisplayState state = resolve(false, expansion);
        if (state.type == Type.TRANSLATED && !translationEnabled) {
            return originalOnly();
        }
        return state;
    }

    /**
     * Passing a null sentStatus skips the failed/canceled check, because equals(null) is false for
     * both enum constants.
     */
    static TranslationDisplayState resolveSender(
            BToCTranslationInfo info, boolean translationEnabled, String displayedContent) {
        return resolveSender(info, translationEnabled, displayedContent, null);
    }

    static TranslationDisplayState resolveSender(
            BToCTranslationInfo info,
            boolean translationEnabled,
            String displayedContent,
            Message.SentStatus sentStatus) {
        // The checks run in a fixed order. A missing info comes first, then a failed or canceled
        // send, then loading; the loading state shows even when translation is disabled. Only
        // after that are translationEnabled and the displayed text checked.
        if (info == null) {
            return originalOnly();
        }
        if (Message.SentStatus.FAILED.equals(sentStatus)
                || Message.SentStatus.CANCELED.equals(sentStatus)) {
            return originalOnly();
        }
        if (info.isLoading()) {
            return new TranslationDisplayState(
                    Type.SENDING_TRANSLATION,
                    TEXT_SENDING_TRANSLATION,
                    true,
                    false,
                    true,
                    true,
                    null);
        }
        if (!info.isTranslatedMessage() || !translationEnabled) {
            return originalOnly();
        }
        // A blank displayedContent falls back to the original, so a TRANSLATED state never carries
        // empty text.
        if (displayedContent == null || displayedContent.trim().isEmpty()) {
            return originalOnly();
        }
        return new TranslationDisplayState(
                Type.TRANSLATED,
                displayedContent,
                true,
                true,
                false,
                false,
                info.translatedLanguage);
    }
}

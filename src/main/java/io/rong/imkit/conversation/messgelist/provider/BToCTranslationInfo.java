/*
 * Reads translation state from up to three sources: a tag JSON string, a client JSON string and a
 * message digest map. It combines them into one immutable value. Loading is true when any source
 * flags it. The translated fields come from the first source that yields both an original uid and
 * original content. Malformed or missing input degrades to empty fields instead of throwing.
 */
package io.rong.imkit.conversation.messgelist.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Tolerantly parses mapping information for the B-to-C translation-in-progress placeholder and
 * translated messages.
 */
public final class BToCTranslationInfo {
    private static final String KEY_TRANSLATING = "translating";
    private static final String KEY_SERVER_TRANSLATED = "server_translated";
    private static final String KEY_ORIGINAL_MSG_UID = "original_msg_uid";
    private static final String KEY_ORIGINAL_CONTENT = "original_content";
    private static final String KEY_TRANSLATED_LANGUAGE = "translated_language";

    /**
     * Set only by from; every parse helper builds its result with false, and from adds the flag
     * afterwards.
     */
    private final boolean loading;
    public final String originalMsgUid;
    public final String originalContent;
    public final String translatedLanguage;

    private BToCTranslationInfo(
            boolean loading, String originalMsgUid, String originalContent, String translatedLanguage) {
        this.loading = loading;
        this.originalMsgUid = normalize(originalMsgUid);
        this.originalContent = normalize(originalContent);
        this.translatedLanguage = normalize(translatedLanguage);
    }

    public static BToCTranslationInfo empty() {
        return new BToCTranslationInfo(false, null, null, null);
    }

    /**
     * Content sources are tried in order: client, then tag, then digest. A source with only one of
     * the two required fields is skipped entirely, not merged with the next one.
     */
    public static BToCTranslationInfo from(
            String tagContent, String clientContent, Map<String, String> messageDigest) {
        boolean loading =
                parseLoading(tagContent)
                        || parseLoading(clientContent)
                        || parseLoading(messageDigest);

        BToCTranslationInfo contentInfo = parseTranslated(clientContent);
        if (!contentInfo.isTranslatedMessage()) {
            contentInfo = parseTranslated(tagContent);
        }
        if (!contentInfo.isTranslatedMessage()) {
            contentInfo = parseTranslated(messageDigest);
        }

        return new BToCTranslationInfo(
                loading,
                contentInfo.originalMsgUid,
                contentInfo.originalContent,
                contentInfo.translatedLanguage);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Needs both uid and content; the language is optional and does not affect this.
     */
    public boolean isTranslatedMessage() {
        return !isEmpty(originalMsgUid) && !isEmpty(originalContent);
    }

    /**
     * Accepts fields either nested under server_translated or placed directly on the root. Any
     * parse failure gives empty.
     */
    private static BToCTranslationInfo parseTranslated(String content) {
        if (isEmpty(content)) {
            return empty();
        }
        try {
            JSONObject root = JSON.parseObject(content);
            if (root == null) {
                return empty();
            }
            // If server_translated is absent, the root itself is read for the three fields.
            JSONObject translated = root.getJSONObject(KEY_SERVER_TRANSLATED);
            if (translated == null) {
                translated = root;
            }
            return new BToCTranslationInfo(
                    false,
                    translated.getString(KEY_ORIGINAL_MSG_UID),
                    translated.getString(KEY_ORIGINAL_CONTENT),
                    translated.getString(KEY_TRANSLATED_LANGUAGE));
        } catch (Exception ignored) {
            return empty();
        }
    }

    /**
     * The digest may hold the whole JSON under server_translated. Otherwise it falls back to
     * flattened dotted keys such as "server_translated.original_msg_uid".
     */
    private static BToCTranslationInfo parseTranslated(Map<String, String> messageDigest) {
        if (messageDigest == null) {
            return empty();
        }
        BToCTranslationInfo translated = parseTranslated(messageDigest.get(KEY_SERVER_TRANSLATED));
        if (translated.isTranslatedMessage()) {
            return translated;
        }
        return new BToCTranslationInfo(
                false,
                messageDigest.get(KEY_SERVER_TRANSLATED + "." + KEY_ORIGINAL_MSG_UID),
                messageDigest.get(KEY_SERVER_TRANSLATED + "." + KEY_ORIGINAL_CONTENT),
                messageDigest.get(KEY_SERVER_TRANSLATED + "." + KEY_TRANSLATED_LANGUAGE));
    }

    /**
     * Only the exact value "1" after trimming counts; "true" or "0" do not.
     */
    private static boolean parseLoading(Map<String, String> messageDigest) {
        if (messageDigest == null) {
            return false;
        }
        String translating = normalize(messageDigest.get(KEY_TRANSLATING));
        return "1".equals(translating);
    }

    /**
     * Loading is flagged either by a top-level translating value that reads "1", or by a
     * translating object whose "v" reads "1". Parse or cast errors mean not loading.
     */
    private static boolean parseLoading(String content) {
        if (isEmpty(content)) {
            return false;
        }
        try {
            JSONObject root = JSON.parseObject(content);
            if (root == null) {
                return false;
            }
            String rawValue = normalize(root.getString(KEY_TRANSLATING));
            if ("1".equals(rawValue)) {
                return true;
            }
            JSONObject translating = root.getJSONObject(KEY_TRANSLATING);
            return translating != null && "1".equals(translating.getString("v"));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Does not trim. Fields reaching isTranslatedMessage were already normalized, so blank values
     * are null by then.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}

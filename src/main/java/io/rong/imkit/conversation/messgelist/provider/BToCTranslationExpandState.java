/*
 * Tracks whether each message's translation is expanded, using a static in-memory key set and a
 * private preferences file that both outlive any one screen. Callers build a key with keyOf, read
 * it with one of the isExpanded overloads and flip it with the matching toggle. The context
 * toggles also write the new value to preferences. That stored value then takes precedence in the
 * three-argument read. Calls that pass no context touch memory only.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the translation expansion state by message key, in memory and in shared preferences.
 */
public final class BToCTranslationExpandState {
    /**
     * Defaults for the defaultExpanded argument: received translations open expanded, sent ones
     * collapsed.
     */
    public static final boolean DEFAULT_RECEIVER_TRANSLATED_EXPANDED = true;
    public static final boolean DEFAULT_SENDER_TRANSLATED_EXPANDED = false;

    private static final String SP_NAME = "b_to_c_translation_expand";
    /**
     * Holds only keys toggled to expanded in memory; a collapsed state is never stored here.
     */
    private static final Set<String> EXPANDED_MESSAGES = new HashSet<>();

    private BToCTranslationExpandState() {
    }

    /**
     * Empties memory only; values already saved to preferences remain and still decide the context
     * reads.
     */
    public static void clear() {
        EXPANDED_MESSAGES.clear();
    }

    /**
     * A stored preference always wins. Without one, the key counts as expanded if the default is
     * true or the key is in memory.
     */
    public static boolean isExpanded(Context context, String key, boolean defaultExpanded) {
        if (key == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getBoolean(key, defaultExpanded);
        }
        return defaultExpanded || isExpanded(key);
    }

    /**
     * Expanded when memory or the stored preference says so. There is no default, and a stored
     * false cannot override an in-memory entry.
     */
    public static boolean isExpanded(Context context, String key) {
        return isExpanded(key) || getPreferences(context).getBoolean(key, false);
    }

    public static boolean isExpanded(String key) {
        return key != null && EXPANDED_MESSAGES.contains(key);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String emptyToDefault(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null parts become empty strings, so every key keeps the same labelled shape.
     */
    private static String join(String userId, String type, String targetId, String messageKey) {
        return "user:"
                + emptyToDefault(userId)
                + "|type:"
                + emptyToDefault(type)
                + "|target:"
                + emptyToDefault(targetId)
                + "|message:"
                + emptyToDefault(messageKey);
    }

    /**
     * Example: (" abc ", 5) gives "uid:abc", while (null, 5) or ("  ", 5) falls back to "id:5".
     */
    public static String keyOf(String messageUid, int messageId) {
        String normalizedMessageUid = normalize(messageUid);
        return normalizedMessageUid == null ? "id:" + messageId : "uid:" + normalizedMessageUid;
    }

    /**
     * Example: ("u1", 1, "t1", "m1", 3) gives "user:u1|type:1|target:t1|message:uid:m1".
     */
    public static String keyOf(
            String userId, int type, String targetId, String messageUid, int messageId) {
        return join(normalize(userId), String.valueOf(type), normalize(targetId), keyOf(messageUid, messageId));
    }

    /**
     * Trims, and treats blank as absent so it collapses to the same case as null.
     */
    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    public static void toggle(Context context, String key, boolean defaultExpanded) {
        if (key == null) {
            return;
        }
        // Reads with the same default the caller displays, then persists the negation so it
        // overrides that default later.
        boolean expanded = isExpanded(context, key, defaultExpanded);
        if (expanded) {
            EXPANDED_MESSAGES.remove(key);
        } else {
            EXPANDED_MESSAGES.add(key);
        }
        getPreferences(context).edit().putBoolean(key, !expanded).apply();
    }

    public static void toggle(Context context, String key) {
        if (key == null) {
            return;
        }
        boolean expanded = isExpanded(context, key);
        if (expanded) {
            EXPANDED_MESSAGES.remove(key);
        } else {
            EXPANDED_MESSAGES.add(key);
        }
        getPreferences(context).edit().putBoolean(key, !expanded).apply();
    }

    /**
     * Flips memory only; nothing is persisted.
     */
    public static void toggle(String key) {
        if (key == null) {
            return;
        }
        if (EXPANDED_MESSAGES.contains(key)) {
            EXPANDED_MESSAGES.remove(key);
        } else {
            EXPANDED_MESSAGES.add(key);
        }
    }
}

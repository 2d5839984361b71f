/*
 * Static facade over the process-wide default MMKV store, with typed put and get pairs, string
 * sets, existence checks, removal and clearing. Every method calls getMmkv on each use. The
 * generic put and get(key, default) choose the MMKV encoding from the runtime type of the value or
 * the default, so a value should be read back with a default of the type it was written with.
 * Overloads that take a Context ignore it, and several names are plain aliases of getString.
 */
package prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * The app's key/value store (the default MMKV store). The Context arguments some callers pass
 * make no difference: there is one store for the process.
 */
public class PrefsHelper {

    /**
     * Fetches the default instance on every call; MMKV must already be initialised in the process.
     */
    public static MMKV getMmkv() {
        return MMKV.defaultMMKV();
    }

    /** Stores a String, Boolean, Integer, Long, Float or Double under its own type; other values as text. */
    public static void put(String key, Object value) {
        MMKV mmkv = getMmkv();
        // Boxed types are checked in order. Anything else, such as a Short or an arbitrary object,
        // is stored as its String.valueOf text, and null goes to the string encoder as null.
        if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (Double) value);
        } else {
            mmkv.encode(key, value == null ? null : String.valueOf(value));
        }
    }

    public static String get(String key) {
        return getString(key);
    }

    /** Reads the value under key with the type of defaultValue; defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        MMKV mmkv = getMmkv();
        // A missing key returns defaultValue itself without touching the decoders, so even a null
        // default comes back unchanged.
        if (!mmkv.containsKey(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = mmkv.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = mmkv.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = mmkv.decodeLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = mmkv.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            value = mmkv.decodeDouble(key, (Double) defaultValue);
        } else {
            // Every other default type lands here. A non-String default such as a Short fails this
            // cast with ClassCastException, while a null default reads the text with null as its
            // fallback.
            value = mmkv.decodeString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static String getString(String key) {
        // Falls back to an empty string, not null, when the key is absent.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getMmkv().decodeString(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getStringWithContext(Context context, String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String readString(Context context, String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getMmkv().encode(key, value);
    }

    public static int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0; use contains to tell them apart.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getMmkv().decodeInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getMmkv().encode(key, value);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defaultValue) {
        return getMmkv().decodeLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getMmkv().encode(key, value);
    }

    public static void putDouble(String key, double value) {
        getMmkv().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMmkv().decodeBool(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getMmkv().encode(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(key, value);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getMmkv().decodeStringSet(key, defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        getMmkv().encode(key, value);
    }

    public static boolean contains(String key) {
        return getMmkv().containsKey(key);
    }

    public static void remove(String... keys) {
        getMmkv().removeValuesForKeys(keys);
    }

    public static void clear() {
        // Wipes every key in the shared default store, not only keys written through this class.
        getMmkv().clearAll();
    }

    public static Store getStore() {
        return STORE;
    }

    /**
     * Created during class initialisation, so getStore always returns this same instance even
     * though the field is declared after the method.
     */
    private static final Store STORE = new Store();

    /** Typed reads that have no short form above. */
    public static class Store {
        public double getDouble(String key) {
            return getMmkv().decodeDouble(key);
        }
    }
}

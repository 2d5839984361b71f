// Stand-in for the MMKV key/value store (com.tencent:mmkv). Its native library does not load on
// a JVM, so this one keeps each store in memory and, once initialize has named a root folder,
// writes it to a file there (one file per store id).
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    private static final Map<String, MMKV> STORES = new HashMap<>();
    private static File rootDir;

    private final String id;
    private final HashMap<String, Serializable> values = new HashMap<>();

    private MMKV(String id) {
        this.id = id;
        load();
    }

    /** Names the folder the stores are written to (filesDir/mmkv) and returns its path. */
    public static String initialize(Context context) {
        synchronized (STORES) {
            File dir = new File(context.getFilesDir(), "mmkv");
            dir.mkdirs();
            rootDir = dir;
            for (MMKV store : STORES.values()) {
                synchronized (store) {
                    store.load();
                }
            }
            return dir.getAbsolutePath();
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    /**
     * Unlike MMKV, which throws IllegalStateException when a store is asked for before initialize
     * has run, this one hands out the store anyway. Keys set on it before initialize stay in
     * memory; initialize then fills in from the store's file only the keys not already set.
     */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (STORES) {
            MMKV store = STORES.get(mmapID);
            if (store == null) {
                store = new MMKV(mmapID);
                STORES.put(mmapID, store);
            }
            return store;
        }
    }

    /** The mode (single or multi process) makes no difference here. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID);
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, long value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, float value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, double value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, String value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public synchronized boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public synchronized boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public synchronized float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public synchronized double decodeDouble(String key) {
        return decodeDouble(key, 0d);
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public synchronized String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key) {
        return decodeStringSet(key, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized long count() {
        return values.size();
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    public String mmapID() {
        return id;
    }

    private boolean put(String key, Serializable value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return true;
    }

    private File file() {
        File dir = rootDir;
        return dir == null ? null : new File(dir, id.replace('/', '_'));
    }

    @SuppressWarnings("unchecked")
    private void load() {
        File f = file();
        if (f == null || !f.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            Map<String, Serializable> stored = (Map<String, Serializable>) in.readObject();
            // Values written before the folder was known win over older ones on disk.
            for (Map.Entry<String, Serializable> e : stored.entrySet()) {
                values.putIfAbsent(e.getKey(), e.getValue());
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // An unreadable file is treated as an empty store.
        }
    }

    private void save() {
        File f = file();
        if (f == null) {
            return;
        }
        File tmp = new File(f.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new HashMap<>(values));
        } catch (IOException e) {
            return;
        }
        tmp.renameTo(f);
    }
}

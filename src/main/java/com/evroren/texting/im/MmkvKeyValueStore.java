/*
 * Implements KeyValueStore over MMKV. The no-argument constructor leaves the instance null so
 * every call goes through PrefsHelper's store, while the id constructor opens a named MMKV
 * instance. Reads return fresh HashSet copies, and writes replace null strings with "" and null
 * sets with an empty set.
 */
package com.evroren.texting.im;

import com.tencent.mmkv.MMKV;

import prefs.PrefsHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class MmkvKeyValueStore implements KeyValueStore {
    private final MMKV mmkv;

    /**
     * Null here selects the PrefsHelper branch in every method.
     */
    MmkvKeyValueStore() {
        this.mmkv = null;
    }

    MmkvKeyValueStore(String id) {
        // 1 is the single-process mode
        this.mmkv = MMKV.mmkvWithID(id, 1);
    }

    @Override
    public Set<String> getAllKeys() {
        String[] keys = mmkv == null ? PrefsHelper.getMmkv().allKeys() : mmkv.allKeys();
        // The result is a fresh set and never null, so callers such as the ownership registry can
        // iterate and modify it freely.
        return keys == null ? new HashSet<>() : new HashSet<>(Arrays.asList(keys));
    }

    @Override
    public Set<String> getStringSet(String key) {
        Set<String> value = mmkv == null
                ? PrefsHelper.getStringSet(key, Collections.emptySet())
                : mmkv.decodeStringSet(key, Collections.emptySet());
        // Returns a copy, so the registry's remove and add calls change nothing in the store until
        // putStringSet writes the set back.
        return value == null ? new HashSet<>() : new HashSet<>(value);
    }

    @Override
    public boolean contains(String key) {
        return mmkv == null ? PrefsHelper.contains(key) : mmkv.containsKey(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv == null ? PrefsHelper.getBoolean(key, defaultValue) : mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return mmkv == null ? PrefsHelper.getString(key, "") : mmkv.decodeString(key, "");
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (mmkv == null) {
            PrefsHelper.putBoolean(key, value);
        } else {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putString(String key, String value) {
        if (mmkv == null) {
            PrefsHelper.putString(key, value == null ? "" : value);
        } else {
            mmkv.encode(key, value == null ? "" : value);
        }
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        if (mmkv == null) {
            // Copies the input, so later changes by the caller do not alter the set handed to the
            // store.
            PrefsHelper.putStringSet(key, value == null ? Collections.emptySet() : new HashSet<>(value));
        } else {
            mmkv.encode(key, value == null ? Collections.emptySet() : new HashSet<>(value));
        }
    }

    @Override
    public void remove(String key) {
        if (mmkv == null) {
            PrefsHelper.remove(key);
        } else {
            mmkv.removeValueForKey(key);
        }
    }
}

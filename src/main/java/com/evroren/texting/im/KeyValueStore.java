/*
 * Declares the string, string-set and boolean key-value operations the token classes and feature
 * flag use, so their package-private constructors accept any implementation.
 */
package com.evroren.texting.im;

import java.util.Set;

interface KeyValueStore {
    Set<String> getAllKeys();
    Set<String> getStringSet(String key);
    boolean contains(String key);
    boolean getBoolean(String key, boolean defaultValue);
    String getString(String key);
    void putBoolean(String key, boolean value);
    void putString(String key, String value);
    void putStringSet(String key, Set<String> value);
    void remove(String key);
}

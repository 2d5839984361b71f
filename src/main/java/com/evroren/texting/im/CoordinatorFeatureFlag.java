/*
 * Persists and reads one boolean switch in the app_feature_flags MMKV store, treating a missing
 * value, null input or a store error as disabled.
 */
package com.evroren.texting.im;

public final class CoordinatorFeatureFlag {
    private static final String KEY_COORDINATOR_V2_ENABLED = "IM_SESSION_COORDINATOR_V2_ENABLED";

    private final KeyValueStore store;

    public CoordinatorFeatureFlag() {
        this(new MmkvKeyValueStore("app_feature_flags"));
    }

    CoordinatorFeatureFlag(KeyValueStore store) {
        if (store == null) throw new IllegalArgumentException("store == null");
        this.store = store;
    }

    /**
     * Returns the value actually stored: null counts as false. If writing fails, it tries to store
     * false and then to remove the key, and returns false either way.
     */
    public boolean persistFlag(Boolean enabledValue) {
        boolean enabled = Boolean.TRUE.equals(enabledValue);
        try {
            store.putBoolean(KEY_COORDINATOR_V2_ENABLED, enabled);
            return enabled;
        } catch (RuntimeException ignored) {
            try {
                store.putBoolean(KEY_COORDINATOR_V2_ENABLED, false);
            } catch (RuntimeException ignoredInner) {
                try {
                    store.remove(KEY_COORDINATOR_V2_ENABLED);
                } catch (RuntimeException ignoredRemove) {
                    // The store may be unavailable; defaulting to false prevents enablement.
                }
            }
            return false;
        }
    }

    public boolean isEnabled() {
        try {
            // An absent key reads as disabled without relying on getBoolean's default.
            return store.contains(KEY_COORDINATOR_V2_ENABLED)
                    && store.getBoolean(KEY_COORDINATOR_V2_ENABLED, false);
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}

/*
 * Records which business user context owns each stored IM token key, keeping one string set per
 * context under IM_TOKEN_KEY_INDEX_ plus the context id, in the same store as the tokens.
 * Assigning a key moves it away from any other context, and releasing a context deletes the tokens
 * it owns along with its index. While no index exists at all, the first assignment adopts every
 * managed token key present, and the first release of an unindexed context deletes them once,
 * guarded by a done marker. releaseUser, isOwnedBy and assignOwner synchronize on the instance, so
 * their index read-modify-write steps do not interleave.
 */
package com.evroren.texting.im;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class TokenOwnershipRegistry {
    private static final String INDEX_KEY_PREFIX = "IM_TOKEN_KEY_INDEX_";
    private static final String ROOM_TOKEN_KEY = "IM_USER";
    private static final String LEGACY_CLEANUP_DONE_KEY = "IM_TOKEN_LEGACY_CLEANUP_DONE";
    /**
     * IM_42 and IM_a-b match. IM_a_b does not (underscore), nor IM_ alone, nor an id longer than
     * 128 characters.
     */
    private static final Pattern IM_ID_PATTERN = Pattern.compile("IM_[A-Za-z0-9][A-Za-z0-9-]{0,127}");

    private final KeyValueStore store;

    TokenOwnershipRegistry(KeyValueStore store) {
        if (store == null) throw new IllegalArgumentException("store == null");
        this.store = store;
    }

    static String indexKey(String businessUserContextId) {
        return INDEX_KEY_PREFIX + businessUserContextId;
    }

    private static boolean isBlankId(String id) {
        return id == null || id.isEmpty();
    }

    static boolean isManagedKey(String key) {
        // IM_USER is accepted before the exclusions; the prefix checks matter for names like
        // IM_CONFIG, which the pattern alone would accept.
        if (ROOM_TOKEN_KEY.equals(key)) return true;
        if (key == null
                || key.startsWith(INDEX_KEY_PREFIX)
                || key.startsWith("IM_SESSION_")
                || key.startsWith("IM_FEATURE_")
                || key.startsWith("IM_CONFIG")
                || LEGACY_CLEANUP_DONE_KEY.equals(key)) {
            return false;
        }
        return IM_ID_PATTERN.matcher(key).matches();
    }

    public static String toImKey(String expectedImId) {
        // "0" gives IM_USER, "42" gives IM_42, and null gives IM_, which isManagedKey rejects.
        return "0".equals(expectedImId) ? ROOM_TOKEN_KEY : "IM_" + (expectedImId == null ? "" : expectedImId);
    }

    private void removeStaleTokens() {
        // Iterates a copy of the key set because keys are removed during the loop.
        for (String key : new HashSet<>(store.getAllKeys())) {
            if (isManagedKey(key)) store.remove(key);
        }
    }

    private static boolean hasTokenIndexKeys(Set<String> keys) {
        if (keys == null) return false;
        for (String key : keys) {
            if (key != null && key.startsWith(INDEX_KEY_PREFIX)) return true;
        }
        return false;
    }

    public synchronized void releaseUser(String businessUserContextId) {
        // A null or empty id is ignored, leaving all tokens in place; an id of only spaces counts
        // as non-empty here.
        if (isBlankId(businessUserContextId)) return;
        String indexKey = indexKey(businessUserContextId);
        boolean hadIndexKey = store.contains(indexKey);
        // Only managed keys listed in the index are deleted, so a malformed entry cannot remove an
        // unrelated value.
        for (String imKey : new HashSet<>(store.getStringSet(indexKey))) {
            if (isManagedKey(imKey)) store.remove(imKey);
        }
        store.remove(indexKey);
        // A one-time sweep runs when this context had no index, no index exists for anyone, and
        // the marker is unset. It removes every managed key in the store and sets the marker so
        // the sweep does not repeat.
        if (!hadIndexKey
                && !hasTokenIndexKeys(store.getAllKeys())
                && !store.getBoolean(LEGACY_CLEANUP_DONE_KEY, false)) {
            removeStaleTokens();
            store.putBoolean(LEGACY_CLEANUP_DONE_KEY, true);
        }
    }

    public synchronized boolean isOwnedBy(String businessUserContextId, String imKey) {
        // Unknown contexts and unmanaged keys report no ownership, which sends getToken to the
        // network.
        if (isBlankId(businessUserContextId) || !isManagedKey(imKey)) return false;
        return store.getStringSet(indexKey(businessUserContextId)).contains(imKey);
    }

    public synchronized void assignOwner(String businessUserContextId, String imKey) {
        // Rejecting these keeps the index from ever listing a key that isManagedKey would refuse.
        if (isBlankId(businessUserContextId) || !isManagedKey(imKey)) {
            throw new IllegalArgumentException("invalid token ownership");
        }
        Set<String> allKeys = new HashSet<>(store.getAllKeys());
        // Computed over the snapshot taken before this call changes anything, including this
        // context's own index.
        boolean hadIndexKey = hasTokenIndexKeys(allKeys);
        for (String key : allKeys) {
            // Non-index keys and the caller's own index are skipped. Any other owner that listed
            // imKey has it removed and its set rewritten, so a key ends up with a single owner;
            // for example, if u1 owned IM_42 and u2 is assigned it, u1's set loses IM_42.
            if (!key.startsWith(INDEX_KEY_PREFIX) || key.equals(indexKey(businessUserContextId))) continue;
            Set<String> owned = store.getStringSet(key);
            if (owned.remove(imKey)) store.putStringSet(key, owned);
        }
        Set<String> owned = store.getStringSet(indexKey(businessUserContextId));
        // With no index anywhere yet, all managed keys currently stored, such as an existing
        // IM_USER, are adopted by this context, so tokens written before any assignment get an
        // owner.
        if (!hadIndexKey) {
            for (String key : allKeys) {
                if (isManagedKey(key)) owned.add(key);
            }
        }
        owned.add(imKey);
        store.putStringSet(indexKey(businessUserContextId), owned);
    }
}

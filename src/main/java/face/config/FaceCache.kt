/*
 * Stores the wallet-entry flag and the face action list from a config response in preferences, and
 * reads them back later. All reads and writes go through the store field, which by default points
 * to an adapter over PrefsHelper. cacheConfig also passes a non-empty action list to
 * FaceConfigStore.setActions. loadCachedActions decodes the stored JSON array back into a list.
 */
package face.config

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import prefs.PrefsHelper

object FaceCache {

    // Preferences access used by the config cache
    interface PrefsStore {
        fun getBoolean(key: String, default: Boolean): Boolean
        fun getString(key: String, default: String): String
        fun putBoolean(key: String, value: Boolean)
        fun putString(key: String, value: String)
    }

    private object PrefsAdapter : PrefsStore {
        override fun getBoolean(key: String, default: Boolean) =
            PrefsHelper.getBoolean(key, default)
        override fun getString(key: String, default: String): String =
            PrefsHelper.get(key, default)
        override fun putBoolean(key: String, value: Boolean) =
            PrefsHelper.putBoolean(key, value)
        override fun putString(key: String, value: String) =
            PrefsHelper.put(key, value)
    }

    private var store: PrefsStore = PrefsAdapter

    // Persists only the keys present in the server response and refreshes the in-memory actions
    @JvmStatic
    fun cacheConfig(json: JSONObject?) {
        if (json == null) return
        if (json.containsKey("wallet_entry_enabled"))
            // If the key is absent, the stored flag keeps its old value.
            store.putBoolean("wallet_entry_enabled_cache", json.getBooleanValue("wallet_entry_enabled"))
        if (json.containsKey("face_actions")) {
            // A null array persists "[]"; an empty list leaves the in-memory actions as they were.
            val arr = json.getJSONArray("face_actions")?.mapNotNull { it as? String } ?: emptyList()
            store.putString("face_actions_cache", JSON.toJSONString(arr))
            if (arr.isNotEmpty()) FaceConfigStore.setActions(arr)
        }
    }

    @JvmStatic
    fun isWalletEntryEnabled(): Boolean {
        // Returns false until a response containing the flag has been cached.
        return store.getBoolean("wallet_entry_enabled_cache", false)
    }

    @JvmStatic
    fun loadCachedActions(): List<String> {
        val s = store.getString("face_actions_cache", "")
        // An empty string means no action list has been stored yet.
        if (s.isEmpty()) return emptyList()
        return try {
            JSON.parseArray(s, String::class.java) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}

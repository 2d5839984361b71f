package app.badge

import prefs.PrefsHelper

/**
 * NEW 徽标显示管理器（按版本增减名单）
 * - 已查看标记：按 key 存储于 PrefsHelper
 * - 可增减名单：versions 中的 key -> 徽标版本号。
 */
object BadgeManager {

    /**
     * 按"入口 key"增减需要展示 NEW 的入口。
     * key 用于读取/写入持久化，value 为版本号。
     */
    private val versions: Map<String, String> = mapOf(
        "wallet" to "2.8.3"
    )

    /**
     * 徽标标记的存储接口。
     */
    interface BadgeStore {
        fun mark(storageKey: String)
        fun isMarked(storageKey: String): Boolean
    }

    /** 默认实现：使用 PrefsHelper 进行持久化。*/
    private object PrefsBadgeStore : BadgeStore {
        override fun mark(storageKey: String) {
            PrefsHelper.putBoolean(storageKey, true)
        }

        override fun isMarked(storageKey: String): Boolean {
            return PrefsHelper.getBoolean(storageKey, false)
        }
    }

    private var store: BadgeStore = PrefsBadgeStore

    // 当前徽标版本
    private var version = "2.8.3"

    /** 记录"已查看"，即写入持久化。*/
    @JvmStatic
    fun markSeen(key: String) = store.mark(badgeKey(key))

    /**
     * 是否需要显示徽标：
     * - 若 key 不在 versions 名单：直接 false。
     * - 若当前版本号 != 名单版本号：不显示。
     * - 若已记录"查看"标记：不显示。
     */
    @JvmStatic
    fun shouldShowBadge(key: String): Boolean {
        val vName = versions[key] ?: return false      // 不在名单：不显示
        // A badge shows only while its listed version equals version, so bumping just one side
        // hides it.
        if (vName != version) return false  // 版本不一致：不显示
        return !store.isMarked(badgeKey(key))                             // 已查看：不显示
    }

    /**
     * Both markSeen and shouldShowBadge build keys here, so changing the prefix makes every badge
     * count as unseen again.
     */
    private fun badgeKey(key: String) = "new_badge_$key"
}

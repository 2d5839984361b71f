/*
 * Static logging entry point whose calls return at once unless LogHolder.isEnabled is true. When
 * enabled, they forward to LogHolder.logger and do nothing if it is null.
 */
package app.log

object LogFacade {
    fun debug(tag: String, msg: String) {
        if (!LogHolder.isEnabled) return
        LogHolder.logger?.debug(tag, msg)
    }

    fun error(tag: String, msg: String) {
        if (!LogHolder.isEnabled) return
        LogHolder.logger?.error(tag, msg, null)
    }
    fun error(tag: String, msg: String,error: Throwable) {
        if (!LogHolder.isEnabled) return
        LogHolder.logger?.error(tag, msg, error)
    }

    @Suppress("unused")
    fun error(tag: String, error: Throwable) {
        if (!LogHolder.isEnabled) return
        // Uses the throwable's message as the log text, which may be null.
        LogHolder.logger?.error(tag, error.message, error)
    }

    fun info(tag: String, msg: String) {
        if (!LogHolder.isEnabled) return
        LogHolder.logger?.info(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        if (!LogHolder.isEnabled) return
        LogHolder.logger?.warn(tag, msg)
    }

}

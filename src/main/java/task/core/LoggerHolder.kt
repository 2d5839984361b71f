/*
 * One shared Logger named after TaskQueue, exposed to Java as a static field.
 */
package task.core

import java.util.logging.Logger

/**
 * The logger TaskLog writes task status lines to.
 */
object LoggerHolder {
    @JvmField
    val logger: Logger = Logger.getLogger(TaskQueue::class.java.name)
}

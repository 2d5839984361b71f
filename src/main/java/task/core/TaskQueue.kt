/*
 * Carries a queue name, which toString returns for use in log text.
 */
package task.core

/**
 * A named queue of tasks; TaskLog prints its name before each task message.
 */
class TaskQueue(val name: String) {
    override fun toString() = name
}

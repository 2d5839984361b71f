/*
 * Base class for named units of work. setQueue lets a task belong to at most one TaskQueue, and
 * subclasses implement runOnce.
 */
package task.core

abstract class Task(val name: String, val isCancelable: Boolean = true) {
    var queue: TaskQueue? = null
        private set
    var runAt: Long = -1

    fun setQueue(newQueue: TaskQueue) {
        if (queue === newQueue) return
        // Setting the same queue again is a no-op, but moving a task to another queue throws.
        check(queue == null) { "task is in multiple queues" }
        queue = newQueue
    }

    abstract fun runOnce(): Long

    override fun toString() = name
}

/*
 * Adapts a plain callback into a Task: each runOnce call invokes the callback and returns -1.
 */
package task.core

class LambdaTask(
    private val callback: () -> Unit,
    private val label: String,
    private val enabled: Boolean,
    name: String,
    cancelable: Boolean
) : Task(name, cancelable) {

    override fun runOnce(): Long {
        callback.invoke()
        return -1L
    }
}

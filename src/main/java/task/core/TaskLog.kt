/*
 * Formats task status log lines and signed nanosecond durations.
 */
package task.core

object TaskLog {

    fun logTask(task: Task, queue: TaskQueue, message: String) {
        logTaskStatus(task, queue, message)
    }

    /**
     * Picks µs, ms or s and rounds half away from zero. For example, 999_499 gives
     * (999_499+500)/1_000 = 999 µs, while 999_500 switches to (999_500+500_000)/1_000_000 = 1 ms,
     * so the output never shows 1000 µs.
     */
    fun formatNanos(ns: Long): String {
        val s = when {
            ns <= -999_500_000 -> "${(ns - 500_000_000) / 1_000_000_000} s "
            ns <= -999_500 -> "${(ns - 500_000) / 1_000_000} ms"
            ns <= 0 -> "${(ns - 500) / 1_000} \u00b5s"
            ns < 999_500 -> "${(ns + 500) / 1_000} \u00b5s"
            ns < 999_500_000 -> "${(ns + 500_000) / 1_000_000} ms"
            else -> "${(ns + 500_000_000) / 1_000_000_000} s "
        }
        return String.format("%6s", s)
    }

    private fun logTaskStatus(task: Task, queue: TaskQueue, message: String) {
        val logger = LoggerHolder.logger
        val formattedQueue = queue.name
        // Pads the message to 22 characters so task names line up at FINE level.
        val formattedMessage = String.format("%-22s", message)
        logger.fine("$formattedQueue $formattedMessage: ${task.name}")
    }
}

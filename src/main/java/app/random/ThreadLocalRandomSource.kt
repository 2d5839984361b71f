/*
 * Adapts ThreadLocalRandom to Kotlin's Random by subclassing AbstractPlatformRandom, which the
 * file-level suppressions make reachable. Every call fetches ThreadLocalRandom.current(), so each
 * thread uses its own generator and the instance holds no state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override val impl: Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * Ranges are half-open, so nextInt(3, 7) gives 3 to 6, and from >= until throws
     * IllegalArgumentException.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}

/*
 * Runs coroutine bodies directly on the calling thread and delivers their outcomes, using internal
 * kotlinx.coroutines members, which the file-level suppression permits. The two start methods call
 * a block with the completion, keep the completion context's thread-context elements installed
 * only during that call, and then resume the completion with the value or the exception unless the
 * block suspended. The two send methods run a block against a ScopeCoroutine, pass its outcome to
 * makeCompletingOnce, and turn the resulting state into a suspension marker, a thrown cause or an
 * unboxed value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")

package app.coroutine.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object CoroutineStarter {
    @JvmStatic
    fun <T> startCoroutine(
        block: ((Continuation<T>) -> Any?),
        completion: Continuation<T>
    ) {
        // The continuation returned by the probe hook is the one that gets resumed, so a debug
        // wrapper sees the completion.
        val actualCompletion = probeCoroutineCreated(completion)
        val result: Any? = try {
            val context = completion.context
            // The returned old value must be passed back to restoreThreadContext to undo exactly
            // this change.
            val oldValue: Any? = updateThreadContext(context, null)
            try {
                block(actualCompletion)
            } finally {
                // Restoring in finally leaves the thread's context as it was even when the block
                // throws.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // The return skips the success path, so the completion is resumed at most once.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion itself later, so resuming here would resume it
        // twice.
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    @JvmStatic
    fun <R, T> startCoroutineWithReceiver(
        block: (R.(Continuation<T>) -> Any?),
        receiver: R,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)
        val result: Any? = try {
            val context = completion.context
            val oldValue: Any? = updateThreadContext(context, null)
            try {
                block(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    @JvmStatic
    fun <T, R> sendResult(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: (R.(Continuation<T>) -> Any?)
    ): Any? {
        val result: Any? = try {
            block(receiver, coroutine)
        } catch (e: Throwable) {
            // A throwing block is wrapped so makeCompletingOnce still receives its outcome like any normal result.
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state: Any? = coroutine.makeCompletingOnce(result)
        return when {
            // Children are still running, so the caller treats this as a suspension until the
            // coroutine completes later.
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> throw state.cause
            else -> state.unboxState()
        }
    }

    /**
     * 异常检测：忽略由本协程自身触发的超时异常
     */
    @JvmStatic
    fun <T, R> sendResultOrRethrow(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: (R.(Continuation<T>) -> Any?)
    ): Any? {
        val result: Any? = try {
            block(receiver, coroutine)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state: Any? = coroutine.makeCompletingOnce(result)
        when {
            state === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
            state is CompletedExceptionally -> {
                val cause: Throwable = state.cause
                // Any other exception, or a timeout raised by a different coroutine, propagates
                // unchanged.
                if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) {
                    throw cause
                }
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                // Returns the block's raw result, not an unboxed state.
                return result
            }
            else -> {}
        }
        return state.unboxState()
    }
}

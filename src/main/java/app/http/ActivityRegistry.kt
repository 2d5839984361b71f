/*
 * Groups RxJava Disposables under string tags in one shared map. add and dispose hold the object's
 * lock while they touch the map. disposeAll takes the tag's list out under the lock and disposes
 * its entries after releasing the lock. The one-line functions forward to these three.
 */
package app.http

import io.reactivex.rxjava3.disposables.Disposable

/**
 * The requests each screen has in flight, by the screen's tag: a screen adds its requests and
 * disposes them all when it goes away (the callers use several names for the same calls).
 */
object ActivityRegistry {
    @JvmField
    val instance: ActivityRegistry = this

    @JvmField
    val registry: ActivityRegistry = this

    private val requests = HashMap<String, MutableList<Disposable>>()

    /** Keeps the request under the tag (null is skipped). */
    @Synchronized
    fun add(request: Disposable?, tag: String) {
        if (request == null) return
        // The first request under a tag creates its list, and adding the same Disposable twice
        // stores it twice.
        requests.getOrPut(tag) { ArrayList() }.add(request)
    }

    fun track(request: Disposable?, tag: String) = add(request, tag)

    fun addRequest(request: Disposable?, tag: String) = add(request, tag)

    fun register(request: Disposable?, tag: String) = add(request, tag)

    /** Disposes one request (null is skipped) and forgets it. */
    @Synchronized
    fun dispose(request: Disposable?) {
        if (request == null) return
        if (!request.isDisposed) request.dispose()
        // The tag is unknown here, so every list is searched, and remove drops one occurrence from
        // each list.
        for (list in requests.values) list.remove(request)
    }

    fun cancel(request: Disposable?) = dispose(request)

    /** Disposes every request kept under the tag. */
    fun disposeAll(tag: String) {
        val list: List<Disposable>
        synchronized(this) {
            // A request added under this tag while the loop below runs goes into a fresh list and
            // is not disposed by this call.
            list = requests.remove(tag) ?: return
        }
        for (request in list) {
            if (!request.isDisposed) request.dispose()
        }
    }

    fun remove(tag: String) = disposeAll(tag)

    fun removeByTag(tag: String) = disposeAll(tag)

    fun unregister(tag: String) = disposeAll(tag)

    /**
     * Unlike the two-argument track, this overload disposes rather than adds.
     */
    fun track(tag: String) = disposeAll(tag)
}

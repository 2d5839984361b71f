/*
 * Runs per-id second countdowns, keyed by an int message id, and reports each remaining second and
 * the finish to a listener on the Android main thread. start() pairs an interval ticker with a
 * per-id subject: the ticker pushes ticks into the subject, and a second subscription on that
 * subject turns them into remaining seconds for the listener. The four shared maps and the
 * composite let cancel(), clearAll() and a restart of the same id find and stop the running
 * subscriptions.
 */
package com.evroren.common.libs.utils

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as MainThreadScheduler
import java.util.concurrent.TimeUnit

object CountDownManager {
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val subjects: MutableMap<Int, PublishSubject<Long>> = mutableMapOf()
    private val finishDisposables: MutableMap<Int, Disposable> = mutableMapOf()
    private val tickerDisposables: MutableMap<Int, Disposable> = mutableMapOf()

    /**
     * Called when the take completes: the listener hears about it first, then this id's subject
     * and finish subscription are forgotten and its ticker is stopped.
     */
    private fun finishCountDown(countDownListener: CountDownListener, messageId: Int) {
        countDownListener.onCountDownFinish(messageId)
        subjects.remove(messageId)
        finishDisposables.remove(messageId)
        tickerDisposables.remove(messageId)?.dispose()
    }

    fun clearAll() {
        disposables.clear()
        subjects.clear()
        finishDisposables.clear()
    }

    fun cancel(messageId: Int) {
        subjects[messageId]?.onComplete()
        finishDisposables[messageId]?.dispose()
        tickerDisposables[messageId]?.dispose()
        subjects.remove(messageId)
    }

    // The subject counts the remaining seconds down from the ticks it receives and completes after the given number of ticks.
    fun start(messageId: Int, secondsUntilFinished: Long, countDownListener: CountDownListener) {
        // CompositeDisposable.remove also disposes what it removes, so restarting an id stops its
        // earlier countdown before the new one begins.
        finishDisposables.remove(messageId)?.let { disposables.remove(it) }
        tickerDisposables.remove(messageId)?.let { disposables.remove(it) }
        // A subject already stored for this id is reused; otherwise a fresh one is made and
        // stored.
        val subject: PublishSubject<Long> = if (subjects.containsKey(messageId) && subjects[messageId] != null) {
            subjects[messageId]!!
        } else {
            PublishSubject.create()
        }

        subjects[messageId] = subject

        // With secondsUntilFinished = 3, ticks 0, 1, 2 map to 3, 2, 1, one second apart, so the
        // first report comes a second after start and shows the full count; the completion after
        // the third tick then calls finishCountDown.
        val finishSub: Disposable = subject.take(secondsUntilFinished).map { aLong -> secondsUntilFinished - aLong }.
        observeOn(MainThreadScheduler.mainThread()).subscribe({ aLong ->
            if (aLong != 0L) {
                countDownListener.onCountDownTick(messageId, aLong)
            }
        }, { onSubFinish ->
            subjects.remove(messageId)
            // On error the id's entries are dropped without notifying the listener.
            finishDisposables.remove(messageId)
        }, { finishCountDown(countDownListener, messageId) })
        disposables.add(finishSub)
        finishDisposables[messageId] = finishSub

        // Feeds one tick per second into the subject.
        val dt: Disposable =
            Observable.interval(1, TimeUnit.SECONDS).observeOn(MainThreadScheduler.mainThread())
                .subscribe { aLong ->
                    subject.onNext(aLong)
                }
        // The ticker is tracked both in the composite, for clearAll, and by id, for cancel and
        // finishCountDown.
        disposables.add(dt)
        tickerDisposables[messageId] = dt
    }

    interface CountDownListener {
        fun onCountDownTick(id: Int, remainTime: Long)
        fun onCountDownFinish(id: Int)
    }
}

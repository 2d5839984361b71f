/*
 * Keeps a second shared countdown that works like CountdownTimer but has its own singleton and
 * subscription. Starting or cancelling one timer therefore leaves the other running. start
 * discards any running interval, then emits the seconds left from duration down to 0, once a
 * second on the Android main thread, and finally calls onFinish. cancel stops both the ticks and
 * the final callback.
 */
package app.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import com.evroren.common.libs.custom.AppState;

public class RetryCountdownTimer {
    /**
     * Read once when the single instance is created; later changes to AppState.timeoutSeconds do
     * not reach it.
     */
    private long duration = AppState.timeoutSeconds;
    /**
     * Holds the last seconds-left value passed to the listener.
     */
    private long remaining = duration;
    private Disposable subscription;

    private static RetryCountdownTimer instance;

    private RetryCountdownTimer() {

    }

    public static RetryCountdownTimer getInstance() {
        if (instance == null) {
            synchronized (RetryCountdownTimer.class) {
                if (instance == null) {
                    instance = new RetryCountdownTimer();
                }
            }
        }
        return instance;
    }

    public interface TickListener {
        void onTick(long seconds);

        void onFinish();
    }

    public void start(final TickListener listener) {
        // The old reference is cleared whether or not a run was active, before the new
        // subscription replaces it.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
        // With duration 2, ticks 0, 1 and 2 become 2, 1 and 0, one second apart, followed by
        // onFinish.
        subscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(duration + 1)
                .map(this::remainingTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> onTickUpdate(listener, tick),
                        RetryCountdownTimer::onError,
                        () -> onComplete(listener)
                );
    }

    public void cancel() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    // 提取的 lambda 方法
    private Long remainingTime(Long tick) throws Throwable {
        // Turns the tick index into seconds left; the final tick yields 0.
        return duration - tick;
    }

    private void onTickUpdate(TickListener listener, Long tick) throws Throwable {
        remaining = tick;
        listener.onTick(remaining);
    }

    /**
     * Errors are absorbed here, and the countdown then ends without calling onFinish.
     */
    private static void onError(Throwable error) throws Throwable {

    }

    private static void onComplete(TickListener listener) throws Throwable {
        listener.onFinish();
    }
}

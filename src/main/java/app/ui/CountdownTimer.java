/*
 * Runs one shared countdown that reports the seconds left to a TickListener. getInstance creates
 * the single instance on first use. start replaces any running countdown with a fresh RxJava
 * interval that ticks once a second off the main thread and delivers each value on the Android
 * main thread. cancel stops it, so neither further ticks nor onFinish arrive. The length comes
 * from AppState.timeoutSeconds at the moment the instance is created.
 */
package app.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import com.evroren.common.libs.custom.AppState;

public class CountdownTimer {
    /**
     * Read once in the field initializer, so later changes to AppState.timeoutSeconds do not reach
     * an instance that already exists.
     */
    private long duration = AppState.timeoutSeconds;
    /**
     * Holds the last seconds-left value handed to the listener.
     */
    private long remaining = duration;
    private Disposable subscription;

    private static CountdownTimer instance;

    private CountdownTimer() {

    }

    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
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
        // Disposing the previous run first keeps two intervals from driving listeners at the same
        // time.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        // take(duration + 1) keeps ticks 0 through duration. With duration 3 the listener hears 3,
        // 2, 1, 0 at one-second steps, the first after one second, and then onFinish when the
        // stream completes.
        subscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(duration + 1)
                .map(this::remainingTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> onTickUpdate(listener, tick),
                        CountdownTimer::onError,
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
        // Turns the tick index into seconds left, so tick 0 gives the full duration and the last
        // tick gives 0.
        return duration - tick;
    }

    private void onTickUpdate(TickListener listener, Long tick) throws Throwable {
        remaining = tick;
        listener.onTick(remaining);
    }

    /**
     * Supplying an error handler keeps RxJava from reporting the error as unhandled. A stream that
     * errors ends without onComplete, so onFinish is not called.
     */
    private static void onError(Throwable error) throws Throwable {

    }

    private static void onComplete(TickListener listener) throws Throwable {
        listener.onFinish();
    }
}

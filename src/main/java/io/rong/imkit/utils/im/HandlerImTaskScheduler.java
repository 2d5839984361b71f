/*
 * Runs delayed actions on the main thread, keeping at most one pending action per TaskKey, since
 * scheduling a key first cancels any earlier action under it. The map and the scheduler lock let a
 * fired action check that it is still the current one for its key before running.
 */
package io.rong.imkit.utils.im;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class HandlerImTaskScheduler implements ImTaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TaskKey, ScheduledAction> actions = new HashMap<>();

    @Override
    public synchronized void cancel(TaskKey key) {
        ScheduledAction action = actions.remove(key);
        if (action != null) {
            action.cancel();
        }
    }

    @Override
    public synchronized Cancellable schedule(TaskKey key, long delayMs, Runnable action) {
        cancel(key);
        ScheduledAction scheduledAction = new ScheduledAction(key, action);
        actions.put(key, scheduledAction);
        // Negative delays are clamped to zero, so such an action is posted to run as soon as the
        // main thread gets to it.
        handler.postDelayed(scheduledAction, Math.max(0, delayMs));
        return scheduledAction;
    }

    private final class ScheduledAction implements Runnable, Cancellable {
        private final TaskKey key;
        private final Runnable delegate;
        private boolean cancelled;

        private ScheduledAction(TaskKey key, Runnable delegate) {
            this.key = key;
            this.delegate = delegate;
        }

        @Override
        public synchronized void cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
        }

        @Override
        public synchronized boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            // Checking identity against the map makes a superseded action a no-op even if its
            // removeCallbacks lost a race. The delegate runs after the lock is released, so it may
            // schedule or cancel other tasks.
            synchronized (HandlerImTaskScheduler.this) {
                if (cancelled || actions.get(key) != this) {
                    return;
                }
                actions.remove(key);
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }
}

/*
 * Adds press feedback to views with view property animations. A shrink to 95 % is chained to a
 * spring back to full size, and the given action runs only after both steps end. debounce and
 * setDebouncedClick share a single static timestamp across all views. startPulse is a separate
 * endless scale loop.
 */
package effects;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/** Press feedback for buttons: a short shrink and spring back, then the action. */
public class ViewEffects {
    private static final long PRESS_MS = 100;
    private static final long DEBOUNCE_MS = 500;
    /**
     * Shared by every view and every caller, so a tap on one button also blocks a tap on another
     * within the window.
     */
    private static long lastAction;

    /** What runs once the press animation is over: onAction and onEnd, in that order. */
    public abstract static class Callback {
        public void onAction() {
        }

        public void onEnd() {
        }
    }

    /**
     * Used by setDebouncedClick, which runs onClick as the Callback's onAction.
     */
    public abstract static class ClickCallback {
        public abstract void onClick();
    }

    /** Plays the press animation, then the callback. */
    public static void animate(View view, Callback callback) {
        press(view, () -> {
            callback.onAction();
            callback.onEnd();
        });
    }

    /** Like animate, but a second tap within half a second of the last one is dropped. */
    public static void debounce(View view, Callback callback) {
        long now = System.currentTimeMillis();
        // A dropped tap gets no animation and does not move lastAction. With taps at 1000, 1300
        // and 1550 ms, the second is dropped and the third passes, because 1550 − 1000 ≥ 500.
        if (now - lastAction < DEBOUNCE_MS) {
            return;
        }
        lastAction = now;
        animate(view, callback);
    }

    public static void setDebouncedClick(View view, ClickCallback callback) {
        debounce(view, new Callback() {
            @Override
            public void onAction() {
                callback.onClick();
            }
        });
    }

    public static void applyClickEffect(View view) {
        if (view != null) {
            // The empty action leaves only the visual press.
            press(view, () -> {
            });
        }
    }

    /** Grows and shrinks the view, over and over. */
    public static void startPulse(View view) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        pulse.setDuration(600);
        // With REVERSE the scale goes 1 → 1.1 → 1, each leg taking 600 ms, and it keeps going
        // until the animator is cancelled.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    private static void press(View view, Runnable then) {
        // The spring back starts from the shrink's end action, so `then` runs about 200 ms after
        // the tap, once the view is back at scale 1.
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(PRESS_MS).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_MS).withEndAction(then).start()).start();
    }
}

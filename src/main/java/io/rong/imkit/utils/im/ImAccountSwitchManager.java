/*
 * Process-wide singleton that tracks one IM account switch at a time as an immutable
 * ImAccountSwitchState, replaced wholesale on every change and pushed to listeners. startSwitch
 * bumps the generation and returns it. Async results then report back through markSuccess or
 * markFailure with that generation and model id, and results from an older switch are ignored.
 * Callers poll the time-based methods with the current time to learn when to show the switching
 * hint or the failure hint, and when to drop a stuck switch. All public methods synchronize on the
 * instance, and listeners are notified while that lock is held.
 */
package io.rong.imkit.utils.im;

import java.util.ArrayList;
import java.util.List;

public class ImAccountSwitchManager {
    /**
     * Thresholds measured from the switch start time: the failure hint comes after 5 s, the reset
     * to idle after 10 s, and the switching hint after 2 s.
     */
    public static final long SWITCH_FAILED_MS = 5000L;
    public static final long SWITCH_CLEANUP_MS = 10000L;
    public static final long SWITCHING_HINT_MS = 2000L;
    private static final ImAccountSwitchManager INSTANCE = new ImAccountSwitchManager();

    public interface Listener {
        void onImAccountSwitchChanged(ImAccountSwitchState state);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private ImAccountSwitchState state = ImAccountSwitchState.idle();

    public static ImAccountSwitchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized boolean cleanupIfTimedOut(long nowMs, long generation) {
        if (generation != state.getGeneration() || !state.isSwitching()) {
            return false;
        }
        // Example: a switch started at 1000 is reset by a call with nowMs 11000 or later, while
        // nowMs 10999 leaves it alone.
        if (nowMs - state.getStartTimeMillis() < SWITCH_CLEANUP_MS) {
            return false;
        }
        state = ImAccountSwitchState.idle();
        notifyListeners(state);
        return true;
    }

    public synchronized boolean isStaleCallback(String modelId, long generation) {
        return generation != state.getGeneration() || !safeEquals(modelId, state.getTargetModelId());
    }

    public synchronized boolean markFailure(String modelId, long generation, String reason) {
        if (isStaleCallback(modelId, generation)) {
            return false;
        }
        state = new ImAccountSwitchState(
                modelId,
                generation,
                state.getStartTimeMillis(),
                true,
                true,
                reason,
                state.isSwitchingToastShown(),
                state.isFailedToastShown());
        notifyListeners(state);
        return true;
    }

    public synchronized boolean markSuccess(String modelId, String actualImId, long generation) {
        // Success also requires the SDK's actual id to equal the requested model id; otherwise the
        // state is left unchanged.
        if (isStaleCallback(modelId, generation) || isEmpty(actualImId) || !actualImId.equals(modelId)) {
            return false;
        }
        // switching and failed both drop to false, which makes the hint and cleanup methods return
        // false from then on; the toast flags carry over.
        state = new ImAccountSwitchState(
                modelId,
                generation,
                state.getStartTimeMillis(),
                false,
                false,
                null,
                state.isSwitchingToastShown(),
                state.isFailedToastShown());
        notifyListeners(state);
        return true;
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean shouldShowFailedHint(long nowMs) {
        // Fires once per switch, after 5 s have passed. If markFailure already ran, its reason is
        // replaced by "timeout".
        if (!state.isSwitching() || state.isFailedToastShown() || nowMs - state.getStartTimeMillis() < SWITCH_FAILED_MS) {
            return false;
        }
        state = new ImAccountSwitchState(
                state.getTargetModelId(),
                state.getGeneration(),
                state.getStartTimeMillis(),
                true,
                true,
                "timeout",
                state.isSwitchingToastShown(),
                true);
        notifyListeners(state);
        return true;
    }

    public synchronized boolean shouldShowSwitchingHint(long nowMs) {
        if (!state.isSwitching() || state.isFailed() || state.isSwitchingToastShown()) {
            return false;
        }
        // Example: for a switch started at 1000, nowMs 2500 returns false and nowMs 3000 returns
        // true and sets the shown flag, so later calls return false.
        if (nowMs - state.getStartTimeMillis() < SWITCHING_HINT_MS) {
            return false;
        }
        state = new ImAccountSwitchState(
                state.getTargetModelId(),
                state.getGeneration(),
                state.getStartTimeMillis(),
                state.isSwitching(),
                state.isFailed(),
                state.getFailReason(),
                true,
                state.isFailedToastShown());
        notifyListeners(state);
        return true;
    }

    public synchronized ImAccountSwitchState snapshot() {
        return state;
    }

    public synchronized long startSwitch(String modelId) {
        return startSwitch(modelId, System.currentTimeMillis());
    }

    public synchronized long startSwitch(String modelId, long startTimeMillis) {
        // Each start increments the previous generation, so isStaleCallback rejects results
        // carrying an earlier number.
        long generation = state.getGeneration() + 1L;
        state = new ImAccountSwitchState(
                modelId,
                generation,
                startTimeMillis,
                true,
                false,
                null,
                false,
                false);
        notifyListeners(state);
        return generation;
    }

    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private void notifyListeners(ImAccountSwitchState newState) {
        // Copying first lets a listener add or remove listeners from inside its callback.
        List<Listener> snapshot = new ArrayList<>(listeners);
        for (Listener listener : snapshot) {
            listener.onImAccountSwitchChanged(newState);
        }
    }

    private boolean safeEquals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }
}

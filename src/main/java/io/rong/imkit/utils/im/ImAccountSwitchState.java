/*
 * Immutable snapshot of an account switch. It holds the target model, generation, start time, the
 * switching and failed flags, the failure reason, and whether each of the two hints has been
 * shown. Every change builds a new instance, so a reference handed to a listener never changes
 * under it.
 */
package io.rong.imkit.utils.im;

public class ImAccountSwitchState {
    private final String targetModelId;
    /**
     * Compared against the generation carried by async results to tell current ones from stale
     * ones.
     */
    private final long generation;
    private final long startTimeMillis;
    private final boolean switching;
    private final boolean failed;
    private final String failReason;
    private final boolean switchingToastShown;
    private final boolean failedToastShown;

    public ImAccountSwitchState(
            String targetModelId,
            long generation,
            long startTimeMillis,
            boolean switching,
            boolean failed,
            String failReason,
            boolean switchingToastShown,
            boolean failedToastShown) {
        this.targetModelId = targetModelId;
        this.generation = generation;
        this.startTimeMillis = startTimeMillis;
        this.switching = switching;
        this.failed = failed;
        this.failReason = failReason;
        this.switchingToastShown = switchingToastShown;
        this.failedToastShown = failedToastShown;
    }

    /**
     * Resting state: empty target, generation and start time 0, no failure reason, and every flag
     * false.
     */
    public static ImAccountSwitchState idle() {
        return new ImAccountSwitchState("", 0L, 0L, false, false, null, false, false);
    }

    public String getFailReason() {
        return failReason;
    }

    public long getGeneration() {
        return generation;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public String getTargetModelId() {
        return targetModelId;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFailedToastShown() {
        return failedToastShown;
    }

    public boolean isSwitching() {
        return switching;
    }

    public boolean isSwitchingToastShown() {
        return switchingToastShown;
    }
}

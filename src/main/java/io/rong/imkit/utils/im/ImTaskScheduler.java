/*
 * Scheduling contract in which each task is identified by a TaskKey built from switch request id,
 * session generation and phase name; a task can be cancelled through its returned handle or by
 * key.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 统一托管后台调度，可按任务身份取消。
 */
public interface ImTaskScheduler {

    @NonNull
    Cancellable schedule(@NonNull TaskKey key, long delayMillis, @NonNull Runnable task);

    void cancel(@NonNull TaskKey key);

    /**
     * 已调度任务的取消句柄。
     */
    interface Cancellable {
        void cancel();

        boolean isCancelled();
    }

    /**
     * 切换范围内的唯一任务身份。
     */
    final class TaskKey {

        private final long switchRequestId;
        private final long sessionGeneration;

        @NonNull
        private final String phase;

        /**
         * A null phase becomes empty so equals and hashCode can call phase methods without a null
         * check.
         */
        public TaskKey(long switchRequestId, long sessionGeneration, @NonNull String phase) {
            this.switchRequestId = switchRequestId;
            this.sessionGeneration = sessionGeneration;
            this.phase = phase == null ? "" : phase;
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof TaskKey)) {
                return false;
            }
            TaskKey taskKey = (TaskKey) object;
            // Two keys built separately from the same three values are equal, so a key rebuilt
            // later can be passed to cancel.
            return switchRequestId == taskKey.switchRequestId
                    && sessionGeneration == taskKey.sessionGeneration
                    && phase.equals(taskKey.phase);
        }

        @NonNull
        public String getPhase() {
            return phase;
        }

        public long getSessionGeneration() {
            return sessionGeneration;
        }

        public long getSwitchRequestId() {
            return switchRequestId;
        }

        @Override
        public int hashCode() {
            // Folds each long into an int by XORing its two halves, as Long.hashCode does, then
            // combines the parts with 31; this agrees with equals.
            int result = (int) (switchRequestId ^ (switchRequestId >>> 32));
            result = 31 * result + (int) (sessionGeneration ^ (sessionGeneration >>> 32));
            return 31 * result + phase.hashCode();
        }
    }
}

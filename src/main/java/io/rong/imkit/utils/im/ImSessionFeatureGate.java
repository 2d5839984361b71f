/*
 * Holds a process-wide flag that chooses the new session path; isV2Enabled reports false until
 * initialize has run.
 */
package io.rong.imkit.utils.im;

/**
 * 新旧切换链路的会话级开关。
 *
 * <p>这里只保存本次应用进程内的快照。
 */
public final class ImSessionFeatureGate {

    private static volatile boolean initialized;
    /**
     * Need not be volatile: it is written before the volatile initialized flag and read only after
     * that flag.
     */
    private static boolean v2Enabled;

    private ImSessionFeatureGate() {}

    /** 首次确定后保持不变。 */
    public static synchronized void initialize(boolean enabled) {
        if (initialized) {
            return;
        }
        v2Enabled = enabled;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isV2Enabled() {
        return initialized && v2Enabled;
    }
}

/*
 * Holds the process-wide session pieces: a snapshot publisher and page request registry that exist
 * from class load, and a coordinator and send guard that initialize builds once from
 * caller-supplied Dependencies. Until initialize succeeds, the getters for the coordinator, send
 * guard and dependencies throw IllegalStateException, while the publisher, registry and page
 * request counter work at any time. clearUserSessionIfV2 and isCurrentTokenRequest read this
 * shared state so other code can choose between the new and old paths and drop stale token
 * results.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 切换链路的单例组装点。调用方显式注入平台时钟、调度器与串行执行器。
 */
public final class ImSessionRuntime {

    /**
     * The constructor stores its arguments without checks; isComplete is the null check, and
     * initialize applies it.
     */
    public static final class Dependencies {

        @NonNull
        private final ImSdkGateway sdkGateway;

        @NonNull
        private final ImTokenProvider tokenProvider;

        @NonNull
        private final ImClock clock;

        @NonNull
        private final ImTaskScheduler taskScheduler;

        @NonNull
        private final ImSessionSerialExecutor serialExecutor;

        @NonNull
        private final ImNetworkMonitor networkMonitor;

        public Dependencies(
                @NonNull ImSdkGateway sdkGateway,
                @NonNull ImTokenProvider tokenProvider,
                @NonNull ImClock clock,
                @NonNull ImTaskScheduler taskScheduler,
                @NonNull ImSessionSerialExecutor serialExecutor,
                @NonNull ImNetworkMonitor networkMonitor) {
            this.sdkGateway = sdkGateway;
            this.tokenProvider = tokenProvider;
            this.clock = clock;
            this.taskScheduler = taskScheduler;
            this.serialExecutor = serialExecutor;
            this.networkMonitor = networkMonitor;
        }

        private boolean isComplete() {
            return sdkGateway != null
                    && tokenProvider != null
                    && clock != null
                    && taskScheduler != null
                    && serialExecutor != null
                    && networkMonitor != null;
        }

        @NonNull
        public ImClock getClock() {
            return clock;
        }

        @NonNull
        public ImNetworkMonitor getNetworkMonitor() {
            return networkMonitor;
        }

        @NonNull
        public ImSdkGateway getSdkGateway() {
            return sdkGateway;
        }

        @NonNull
        public ImSessionSerialExecutor getSerialExecutor() {
            return serialExecutor;
        }

        @NonNull
        public ImTaskScheduler getTaskScheduler() {
            return taskScheduler;
        }

        @NonNull
        public ImTokenProvider getTokenProvider() {
            return tokenProvider;
        }
    }

    /**
     * Starts at 0, so the first id handed out is 1, which meets the pageRequestId > 0 rule in
     * ImSessionRequest.hasValidIdentity.
     */
    private static final AtomicLong PAGE_REQUEST_IDS = new AtomicLong();
    /**
     * Created at class load with an idle snapshot stamped 0, so getPublishedSnapshot has a value
     * before initialize runs.
     */
    private static final ImSessionSnapshotPublisher SNAPSHOT_PUBLISHER =
            new ImSessionSnapshotPublisher(ImSessionSnapshot.idle(0L));

    private static final ImPageRequestRegistry PAGE_REQUEST_REGISTRY = new ImPageRequestRegistry();

    /**
     * Volatile so that readers on other threads, which do not take the class lock, see the
     * instances set by the synchronized initialize.
     */
    private static volatile ImSessionCoordinator coordinator;
    private static volatile ImSendGuard sendGuard;
    private static volatile Dependencies dependencies;

    private ImSessionRuntime() {}

    /**
     * 切换链路已启用且运行时已初始化时，交由协调器清理当前用户会话。
     *
     * @return true 表示本方法已经接管退出流程；false 表示调用方继续走旧链路。
     */
    public static boolean clearUserSessionIfV2(@Nullable String businessUserContextId, @Nullable Runnable onComplete) {
        // Both conditions must hold; on false the caller runs its old logout path, and onComplete
        // is not invoked here.
        if (!ImSessionFeatureGate.isV2Enabled() || !isInitialized()) {
            return false;
        }
        getCoordinator().clearUserSession(businessUserContextId, onComplete);
        return true;
    }

    @NonNull
    public static ImSessionCoordinator getCoordinator() {
        // Reads the volatile field once into a local so the null check and the return see the same
        // value.
        ImSessionCoordinator current = coordinator;
        if (current == null) {
            throw new IllegalStateException("IM session runtime is not initialized");
        }
        return current;
    }

    @NonNull
    public static ImSessionRuntime.Dependencies getDependencies() {
        Dependencies current = dependencies;
        if (current == null) {
            throw new IllegalStateException("IM session runtime is not initialized");
        }
        return current;
    }

    @NonNull
    public static ImPageRequestRegistry getPageRequestRegistry() {
        return PAGE_REQUEST_REGISTRY;
    }

    @NonNull
    public static ImSendGuard getSendGuard() {
        ImSendGuard current = sendGuard;
        if (current == null) {
            throw new IllegalStateException("IM session runtime is not initialized");
        }
        return current;
    }

    @NonNull
    public static ImSessionSnapshotPublisher getSnapshotPublisher() {
        return SNAPSHOT_PUBLISHER;
    }

    /** 初始化后不可变，重复调用直接返回。 */
    public static synchronized void initialize(@NonNull ImSessionRuntime.Dependencies runtimeDependencies) {
        // A second call with different dependencies is ignored without error; the first complete
        // set stays in place.
        if (dependencies != null) {
            return;
        }
        if (runtimeDependencies == null || !runtimeDependencies.isComplete()) {
            throw new IllegalArgumentException("incomplete IM session dependencies");
        }

        // Both instances are built before any field is assigned, so if a constructor throws, the
        // runtime stays uninitialized and initialize can be called again.
        ImSessionCoordinator coordinatorInstance =
                new ImSessionCoordinator(runtimeDependencies, SNAPSHOT_PUBLISHER, PAGE_REQUEST_REGISTRY);
        ImSendGuard sendGuardInstance = new ImSendGuard(
                runtimeDependencies.getSerialExecutor(),
                SNAPSHOT_PUBLISHER,
                PAGE_REQUEST_REGISTRY);
        dependencies = runtimeDependencies;
        coordinator = coordinatorInstance;
        sendGuard = sendGuardInstance;
    }

    /** 请求的用户和切换代次仍是当前发布快照中正在拉取 token 的快照时为 true。 */
    public static boolean isCurrentTokenRequest(@Nullable ImTokenProvider.TokenRequest request) {
        if (request == null) {
            return false;
        }
        ImSessionSnapshot snapshot = SNAPSHOT_PUBLISHER.getPublishedSnapshot();
        // Example: a request for switch 5, generation 2 matches only while the snapshot has switch
        // 5, generation 2, the same user and IM ids, and state RESOLVING_TOKEN; once the state
        // moves on, the same request is reported stale.
        return snapshot != null
                && request.getBusinessUserContextId().equals(snapshot.getBusinessUserContextId())
                && request.getExpectedImId().equals(snapshot.getExpectedImId())
                && request.getSwitchRequestId() == snapshot.getSwitchRequestId()
                && request.getSessionGeneration() == snapshot.getSessionGeneration()
                && snapshot.getSessionState() == ImSessionState.RESOLVING_TOKEN;
    }

    public static boolean isInitialized() {
        return dependencies != null;
    }

    /** 分配单调递增的页面请求标识。 */
    public static long nextPageRequestId() {
        return PAGE_REQUEST_IDS.incrementAndGet();
    }
}

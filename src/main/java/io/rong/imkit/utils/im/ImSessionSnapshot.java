/*
 * Immutable published view of the session: which business user and IM ids are involved, which
 * switch request and generation produced it, its state, and whether inbound messages may be
 * processed. Instances come only from create and idle, and create derives inboundEligible from the
 * state and ids, so callers cannot set it inconsistently. The constructor normalizes null strings
 * and a null state, which keeps the non-null getters honest.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 对外发布的最小会话真相，不包含本地库、消息或业务页面结果。
 */
public final class ImSessionSnapshot {

    @NonNull
    private final String businessUserContextId;

    @NonNull
    private final String expectedImId;

    @NonNull
    private final String actualImId;

    /**
     * create treats either counter at 0 or below as ineligible for inbound.
     */
    private final long switchRequestId;
    private final long sessionGeneration;

    @NonNull
    private final ImSessionState sessionState;

    private final boolean inboundEligible;
    /**
     * Time stamp supplied by the caller; it also takes part in equals, so two snapshots with
     * identical state published at different times are unequal.
     */
    private final long publishedAtElapsedMs;

    private ImSessionSnapshot(
            @NonNull String businessUserContextId,
            @NonNull String expectedImId,
            @NonNull String actualImId,
            long switchRequestId,
            long sessionGeneration,
            @NonNull ImSessionState sessionState,
            boolean inboundEligible,
            long publishedAtElapsedMs) {
        this.businessUserContextId = nonNull(businessUserContextId);
        this.expectedImId = nonNull(expectedImId);
        this.actualImId = nonNull(actualImId);
        this.switchRequestId = switchRequestId;
        this.sessionGeneration = sessionGeneration;
        // A null state falls back to IDLE, which create never treats as inbound-eligible.
        this.sessionState = sessionState == null ? ImSessionState.IDLE : sessionState;
        this.inboundEligible = inboundEligible;
        this.publishedAtElapsedMs = publishedAtElapsedMs;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ImSessionSnapshot)) {
            return false;
        }
        ImSessionSnapshot that = (ImSessionSnapshot) object;
        return switchRequestId == that.switchRequestId
                && sessionGeneration == that.sessionGeneration
                && inboundEligible == that.inboundEligible
                && publishedAtElapsedMs == that.publishedAtElapsedMs
                && businessUserContextId.equals(that.businessUserContextId)
                && expectedImId.equals(that.expectedImId)
                && actualImId.equals(that.actualImId)
                && sessionState == that.sessionState;
    }

    @NonNull
    public String getActualImId() {
        return actualImId;
    }

    @NonNull
    public String getBusinessUserContextId() {
        return businessUserContextId;
    }

    @NonNull
    public String getExpectedImId() {
        return expectedImId;
    }

    public long getPublishedAtElapsedMs() {
        return publishedAtElapsedMs;
    }

    public long getSessionGeneration() {
        return sessionGeneration;
    }

    @NonNull
    public ImSessionState getSessionState() {
        return sessionState;
    }

    public long getSwitchRequestId() {
        return switchRequestId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                businessUserContextId,
                expectedImId,
                actualImId,
                switchRequestId,
                sessionGeneration,
                sessionState,
                inboundEligible,
                publishedAtElapsedMs);
    }

    public boolean isInboundEligible() {
        return inboundEligible;
    }

    /** 构造快照时直接判定入站是否可用。 */
    @NonNull
    public static ImSessionSnapshot create(
            @NonNull String businessUserContextId,
            @NonNull String expectedImId,
            @NonNull String actualImId,
            long switchRequestId,
            long sessionGeneration,
            @NonNull ImSessionState sessionState,
            long publishedAtElapsedMs,
            @NonNull String requestBusinessUserContextId,
            long requestSwitchRequestId,
            long requestSessionGeneration) {
        // Every condition must hold: READY state, a non-empty expected id equal to the actual id,
        // a positive switch id and generation equal to the request's, and a non-empty business
        // user equal to the request's. Example: switch 3, generation 4, ids "u" and "u", with
        // request switch 3 and generation 4, gives true; the same snapshot with request generation
        // 3 gives false.
        boolean inboundEligible = sessionState == ImSessionState.READY
                && !isEmpty(expectedImId)
                && expectedImId.equals(actualImId)
                && switchRequestId > 0L
                && switchRequestId == requestSwitchRequestId
                && sessionGeneration > 0L
                && sessionGeneration == requestSessionGeneration
                && !isEmpty(businessUserContextId)
                && businessUserContextId.equals(requestBusinessUserContextId);
        return new ImSessionSnapshot(
                businessUserContextId,
                expectedImId,
                actualImId,
                switchRequestId,
                sessionGeneration,
                sessionState,
                inboundEligible,
                publishedAtElapsedMs);
    }

    @NonNull
    public static ImSessionSnapshot idle(long publishedAtElapsedMs) {
        // All ids are empty and both counters zero, so the result is never inbound-eligible,
        // whatever the time stamp.
        return create("", "", "", 0L, 0L, ImSessionState.IDLE, publishedAtElapsedMs, "", 0L, 0L);
    }

    private static boolean isEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }
}

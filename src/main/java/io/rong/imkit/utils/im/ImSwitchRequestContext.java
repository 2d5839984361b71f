/*
 * Immutable record of one switch request: its id, the business user and expected IM id, the page
 * request that started it if any, and how many token refreshes it has used.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 单次外部切换请求的不可变上下文。
 */
public final class ImSwitchRequestContext {

    private final long switchRequestId;

    @NonNull
    private final String businessUserContextId;

    @NonNull
    private final String expectedImId;

    @Nullable
    private final ImSessionRequest originalPageRequest;

    private final int tokenRefreshCount;

    public ImSwitchRequestContext(
            long switchRequestId,
            @NonNull String businessUserContextId,
            @NonNull String expectedImId,
            @Nullable ImSessionRequest originalPageRequest,
            int tokenRefreshCount) {
        this.switchRequestId = switchRequestId;
        this.businessUserContextId = nonNull(businessUserContextId);
        this.expectedImId = nonNull(expectedImId);
        this.originalPageRequest = originalPageRequest;
        // Negative counts are clamped to 0.
        this.tokenRefreshCount = Math.max(0, tokenRefreshCount);
    }

    /**
     * Allows exactly one refresh: true only while the count is 0.
     */
    public boolean canRefreshToken() {
        return tokenRefreshCount == 0;
    }

    @NonNull
    public String getBusinessUserContextId() {
        return businessUserContextId;
    }

    @NonNull
    public String getExpectedImId() {
        return expectedImId;
    }

    @Nullable
    public ImSessionRequest getOriginalPageRequest() {
        return originalPageRequest;
    }

    public long getSwitchRequestId() {
        return switchRequestId;
    }

    public int getTokenRefreshCount() {
        return tokenRefreshCount;
    }

    /**
     * Returns a copy with the count raised by one instead of changing this object, so a context
     * from before the refresh still reports canRefreshToken true, while the copy reports false.
     */
    @NonNull
    public ImSwitchRequestContext afterTokenRefresh() {
        return new ImSwitchRequestContext(
                switchRequestId, businessUserContextId, expectedImId, originalPageRequest, tokenRefreshCount + 1);
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }
}

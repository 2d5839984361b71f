/*
 * Immutable value holding the identity a page supplies when it asks to open an IM conversation:
 * business user, expected IM id, target, conversation and a page request id. Null strings become
 * empty strings, so hasValidIdentity can reject incomplete requests without null checks, and
 * equals and hashCode never see null.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 页面在发起 IM 打开请求时的完整身份上下文。
 */
public final class ImSessionRequest {

    @NonNull
    private final String businessUserContextId;

    @NonNull
    private final String expectedImId;

    @NonNull
    private final String targetId;

    @NonNull
    private final String conversationId;

    private final long pageRequestId;

    public ImSessionRequest(
            @NonNull String businessUserContextId,
            @NonNull String expectedImId,
            @NonNull String targetId,
            @NonNull String conversationId,
            long pageRequestId) {
        this.businessUserContextId = nonNull(businessUserContextId);
        this.expectedImId = nonNull(expectedImId);
        this.targetId = nonNull(targetId);
        this.conversationId = nonNull(conversationId);
        this.pageRequestId = pageRequestId;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ImSessionRequest)) {
            return false;
        }
        ImSessionRequest that = (ImSessionRequest) object;
        // All five fields take part, matching hashCode, so two requests from the same page with
        // different request ids are unequal.
        return pageRequestId == that.pageRequestId
                && businessUserContextId.equals(that.businessUserContextId)
                && expectedImId.equals(that.expectedImId)
                && targetId.equals(that.targetId)
                && conversationId.equals(that.conversationId);
    }

    @NonNull
    public String getBusinessUserContextId() {
        return businessUserContextId;
    }

    @NonNull
    public String getConversationId() {
        return conversationId;
    }

    @NonNull
    public String getExpectedImId() {
        return expectedImId;
    }

    public long getPageRequestId() {
        return pageRequestId;
    }

    @NonNull
    public String getTargetId() {
        return targetId;
    }

    /**
     * conversationId is not part of this check, so a request with an empty conversation id still
     * counts as valid; pageRequestId must be at least 1.
     */
    public boolean hasValidIdentity() {
        return !businessUserContextId.isEmpty()
                && !expectedImId.isEmpty()
                && !targetId.isEmpty()
                && pageRequestId > 0L;
    }

    @Override
    public int hashCode() {
        return Objects.hash(businessUserContextId, expectedImId, targetId, conversationId, pageRequestId);
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }
}

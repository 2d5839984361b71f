/*
 * Contract for obtaining an IM token for a TokenRequest. Callback receives a TokenRequest with the
 * result, and ImSessionRuntime.isCurrentTokenRequest can compare that request with the published
 * snapshot to drop answers for a switch that has moved on.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 向远端换取 IM token。
 */
public interface ImTokenProvider {

    interface Callback {
        void onSuccess(@NonNull TokenRequest request, @NonNull String token, boolean forceRefreshChanged);

        void onFailure(@NonNull TokenRequest request, @NonNull String message);
    }

    interface RequestHandle {
        void cancel();

        boolean isCancelled();
    }

    /**
     * Immutable identity of one token fetch; its four identity fields are the ones
     * isCurrentTokenRequest compares against the snapshot.
     */
    final class TokenRequest {

        @NonNull
        private final String businessUserContextId;

        @NonNull
        private final String expectedImId;

        private final long switchRequestId;
        private final long sessionGeneration;
        private final boolean forceRefresh;

        public TokenRequest(
                @NonNull String businessUserContextId,
                @NonNull String expectedImId,
                long switchRequestId,
                long sessionGeneration,
                boolean forceRefresh) {
            this.businessUserContextId = nonNull(businessUserContextId);
            this.expectedImId = nonNull(expectedImId);
            this.switchRequestId = switchRequestId;
            this.sessionGeneration = sessionGeneration;
            this.forceRefresh = forceRefresh;
        }

        @NonNull
        public String getBusinessUserContextId() {
            return businessUserContextId;
        }

        @NonNull
        public String getExpectedImId() {
            return expectedImId;
        }

        public long getSessionGeneration() {
            return sessionGeneration;
        }

        public long getSwitchRequestId() {
            return switchRequestId;
        }

        public boolean isForceRefresh() {
            return forceRefresh;
        }

        /**
         * Valid only when both strings are non-empty and both counters are at least 1; a request
         * built from an idle snapshot's values fails.
         */
        public boolean isValid() {
            return !businessUserContextId.isEmpty()
                    && !expectedImId.isEmpty()
                    && switchRequestId > 0L
                    && sessionGeneration > 0L;
        }

        @NonNull
        private static String nonNull(@Nullable String value) {
            return value == null ? "" : value;
        }
    }

    void clearBusinessUser(@NonNull String businessUserContextId);

    @NonNull
    RequestHandle getToken(@NonNull TokenRequest request, @NonNull Callback callback);
}

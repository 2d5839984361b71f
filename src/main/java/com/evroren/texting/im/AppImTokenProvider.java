/*
 * Resolves an IM token for a TokenRequest. It answers from the key-value store when the ownership
 * registry records the request's business user context as owner of that token key, and fetches
 * otherwise. Expected IM id "0" maps to key IM_USER and fetches ct/im_token, reading its token
 * field; any other id maps to "IM_" plus the id and fetches ct/v2/models, taking the im token of
 * the model with that id. Before any token reaches the callback, the request validator must still
 * report the request as current. A fetched token is stored and then assigned to the requesting
 * context, and a fetch returns a handle whose cancel stops later callbacks.
 */
package com.evroren.texting.im;

import com.alibaba.fastjson.JSONObject;
import app.http.HttpFacade;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.me.bean.ChaterDataBean;
import com.evroren.texting.me.bean.ModelListBean;

import io.rong.imkit.utils.im.ImTokenProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppImTokenProvider implements ImTokenProvider {
    /**
     * Supplied by the caller and asked at delivery time, for both a cached token and a fetched
     * reply, so a request superseded in the meantime gets stale_request instead of a token.
     */
    public interface RequestValidityChecker {
        boolean isCurrent(TokenRequest request);
    }

    /**
     * Reply from a TokenSource: the parsed JSON body on success, or a reason string on failure.
     */
    interface TokenResponseCallback {
        void onResponse(JSONObject response);
        void onFailure(String reason);
    }

    /**
     * The public constructor uses NetworkTokenSource, while the package-private constructor
     * accepts any implementation.
     */
    interface TokenSource {
        RequestHandle fetchModels(TokenResponseCallback callback);
        RequestHandle fetchImToken(TokenResponseCallback callback);
    }

    private final KeyValueStore store;
    private final TokenOwnershipRegistry ownershipRegistry;
    private final TokenSource tokenSource;
    private final RequestValidityChecker requestValidator;

    /**
     * Passing null for the registry makes the other constructor build one over this same store.
     * Token values and the ownership index keys then live side by side, which the registry's
     * whole-store key scans rely on.
     */
    public AppImTokenProvider(RequestValidityChecker requestValidator) {
        this(new MmkvKeyValueStore(), null, new NetworkTokenSource(), requestValidator);
    }

    AppImTokenProvider(
            KeyValueStore store,
            TokenOwnershipRegistry ownershipRegistry,
            TokenSource tokenSource,
            RequestValidityChecker requestValidator
    ) {
        // The registry may be null because a default is built from the store; the other three
        // dependencies have no fallback and fail fast.
        if (store == null || tokenSource == null || requestValidator == null) {
            throw new IllegalArgumentException("Token provider dependencies must not be null");
        }
        this.store = store;
        this.ownershipRegistry = ownershipRegistry == null
                ? new TokenOwnershipRegistry(store)
                : ownershipRegistry;
        this.tokenSource = tokenSource;
        this.requestValidator = requestValidator;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void notifyFailure(Callback callback, TokenRequest request, String reason) {
        if (callback != null) callback.onFailure(request, reason);
    }

    private static void notifySuccess(Callback callback, TokenRequest request, String token, boolean cached) {
        if (callback != null) callback.onSuccess(request, token, cached);
    }

    /**
     * For id "42", the models list is searched for the first entry whose id equals "42", and its
     * im token is used. A null object, a blank id, a missing list or no match yields "", which
     * getToken reports as token_missing. The result is trimmed, so a whitespace-only token also
     * counts as missing.
     */
    static String extractToken(String expectedImId, JSONObject object) {
        if (object == null || isBlank(expectedImId)) return "";
        final String token;
        if ("0".equals(expectedImId)) {
            token = object.getString("token");
        } else {
            ModelListBean bean = new ModelListBean();
            bean.parse(object);
            List<ChaterDataBean> models = bean.getModels();
            // A missing models list is treated as empty rather than failing.
            if (models == null) models = Collections.emptyList();
            String found = "";
            for (ChaterDataBean model : models) {
                // Null entries are skipped, and only the first matching id is used.
                if (model == null || !expectedImId.equals(model.getId())) continue;
                found = model.getIm_token();
                break;
            }
            token = found;
        }
        return normalizeToken(token);
    }

    private static String normalizeToken(String token) {
        return token == null ? "" : token.trim();
    }

    @Override
    public void clearBusinessUser(String businessUserContextId) {
        ownershipRegistry.releaseUser(businessUserContextId);
    }

    @Override
    public RequestHandle getToken(TokenRequest request, Callback callback) {
        // Rejected requests fail synchronously and get a handle that already reports cancelled, so
        // callers can treat it like any other handle.
        if (request == null || !request.isValid()) {
            notifyFailure(callback, request, "invalid_request");
            return CancelledRequestHandle.INSTANCE;
        }
        // This key is also what ownership is recorded under; for example, "42" gives IM_42 and "0"
        // gives IM_USER.
        String imKey = TokenOwnershipRegistry.toImKey(request.getExpectedImId());
        // The cache is consulted only without force refresh and when this context owns the key;
        // isOwnedBy is false for any key outside the registry's pattern, so such ids always go to
        // the network.
        if (!request.isForceRefresh() && ownershipRegistry.isOwnedBy(request.getBusinessUserContextId(), imKey)) {
            String cached = store.getString(imKey);
            // A blank stored value falls through to a network fetch instead of being served.
            if (!isBlank(cached)) {
                if (requestValidator.isCurrent(request)) {
                    notifySuccess(callback, request, cached, true);
                } else {
                    notifyFailure(callback, request, "stale_request");
                }
                // The callback has already run synchronously here, with either a token or
                // stale_request, so the returned handle is a finished one with nothing to cancel.
                return CompletedRequestHandle.INSTANCE;
            }
        }
        // Created before the fetch starts so the response callback can check its cancelled flag;
        // attach then links it to the real network handle.
        final DeferredRequestHandle leased = new DeferredRequestHandle();
        TokenResponseCallback responses = new TokenResponseCallback() {
            @Override
            public void onResponse(JSONObject object) {
                // A cancelled request gets no callback at all, even if the reply has already
                // arrived.
                if (leased.isCancelled()) return;
                // Staleness is checked before extraction and storage, so a stale reply neither
                // updates the store nor changes ownership.
                if (!requestValidator.isCurrent(request)) {
                    notifyFailure(callback, request, "stale_request");
                    return;
                }
                String token = extractToken(request.getExpectedImId(), object);
                if (isBlank(token)) {
                    notifyFailure(callback, request, "token_missing");
                    return;
                }
                // The token is written first and ownership assigned second, so by the time the
                // index lists the key its value is already in the store.
                store.putString(imKey, token);
                ownershipRegistry.assignOwner(request.getBusinessUserContextId(), imKey);
                notifySuccess(callback, request, token, false);
            }

            @Override
            public void onFailure(String reason) {
                if (!leased.isCancelled()) {
                    // A blank reason from the source is reported as request_failed.
                    notifyFailure(callback, request, isBlank(reason) ? "request_failed" : reason);
                }
            }
        };
        // This mirrors extractToken's branch: "0" reads token from ct/im_token, and any other id
        // searches ct/v2/models.
        RequestHandle requestHandle = "0".equals(request.getExpectedImId())
                ? tokenSource.fetchImToken(responses)
                : tokenSource.fetchModels(responses);
        leased.attach(requestHandle);
        return leased;
    }

    /**
     * Returned for rejected requests; cancel does nothing and it always reports cancelled.
     */
    private enum CancelledRequestHandle implements RequestHandle {
        INSTANCE;

        @Override public void cancel() {}
        @Override public boolean isCancelled() { return true; }
    }

    /**
     * Lets getToken return a handle before the network handle is known. A cancel that arrives
     * before attach is remembered and forwarded by attach, and one that arrives after is forwarded
     * directly; the flag alone decides whether response callbacks run.
     */
    private static final class DeferredRequestHandle implements RequestHandle {
        private final AtomicBoolean cancelled = new AtomicBoolean();
        /**
         * Volatile so a cancel on another thread sees the handle set by attach.
         */
        private volatile RequestHandle handle;

        private void attach(RequestHandle newHandle) {
            this.handle = newHandle;
            // The handle is set before the flag is read, so a concurrent cancel either finds the
            // handle itself or leaves the flag for this check; in both orders the network handle
            // gets cancelled.
            if (cancelled.get() && newHandle != null) newHandle.cancel();
        }

        @Override
        public void cancel() {
            cancelled.set(true);
            RequestHandle local = this.handle;
            if (local != null) local.cancel();
        }

        @Override
        public boolean isCancelled() {
            return cancelled.get();
        }
    }

    /**
     * Returned after a cached answer; the callback has already run, so it never reports cancelled.
     */
    private enum CompletedRequestHandle implements RequestHandle {
        INSTANCE;

        @Override public void cancel() {}
        @Override public boolean isCancelled() { return false; }
    }

    /**
     * Wraps the HTTP subscription; a null subscription counts as cancelled, and cancel disposes
     * only while the subscription is still active.
     */
    private static final class DisposableRequestHandle implements RequestHandle {
        private final HttpCallback subscription;

        private DisposableRequestHandle(HttpCallback subscription) {
            this.subscription = subscription;
        }

        @Override
        public void cancel() {
            if (subscription != null && !subscription.isDisposed()) subscription.dispose();
        }

        @Override
        public boolean isCancelled() {
            return subscription == null || subscription.isDisposed();
        }
    }

    /**
     * Both endpoints map errors and non-success replies to the same request_failed reason,
     * dropping the status code and message.
     */
    private static final class NetworkTokenSource implements TokenSource {
        @Override
        public RequestHandle fetchModels(TokenResponseCallback callback) {
            HttpCallback subscription = HttpFacade.get("ct/v2/models", new SilentCallback<JSONObject>() {
                @Override
                public void onError(Throwable throwable) {
                    callback.onFailure("request_failed");
                }

                @Override
                protected void onFailure(int code, String message) {
                    callback.onFailure("request_failed");
                }

                @Override
                protected void onSuccess(JSONObject response, String message) {
                    callback.onResponse(response);
                }
            });
            return new DisposableRequestHandle(subscription);
        }

        @Override
        public RequestHandle fetchImToken(TokenResponseCallback callback) {
            HttpCallback subscription = HttpFacade.get("ct/im_token", new SilentCallback<JSONObject>() {
                @Override
                public void onError(Throwable throwable) {
                    callback.onFailure("request_failed");
                }

                @Override
                protected void onFailure(int code, String message) {
                    callback.onFailure("request_failed");
                }

                @Override
                protected void onSuccess(JSONObject response, String message) {
                    callback.onResponse(response);
                }
            });
            return new DisposableRequestHandle(subscription);
        }
    }
}

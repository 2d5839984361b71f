/*
 * Runs one IM session for a business user: it fetches a token, logs out any other account the SDK
 * holds, connects, and waits for the local database to open. Each state it reaches is published as
 * a snapshot. The three state-changing public methods, the token and connect callbacks, the SDK
 * connection and network listeners, and every scheduled timer all run their work on the serial
 * executor, so the mutable fields below are only touched from that queue. Each attempt is stamped
 * with a switch request id and a generation, and timers are keyed by id, generation and phase. A
 * callback whose stamp is no longer current is ignored or only triggers reconciliation. On success
 * a page token goes to the registry and the callback; on failure the callback gets a reason
 * string. clearUserSession logs out and runs its queued completions once logout is confirmed or
 * its timer expires.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ImSessionCoordinator {
    /**
     * Passed to sdkGateway.connect in seconds. This is separate from CONNECT_WAIT_TIMEOUT_MS,
     * which is the coordinator's own watchdog for the connect phase.
     */
    public static final int CONNECT_TIME_LIMIT_SECONDS = 5;
    /**
     * Used twice: as the delay of the token timer, and to compute tokenDeadline. That way a reply
     * that lands after the deadline but before the timer runs still fails as token_timeout.
     */
    public static final long TOKEN_REQUEST_TIMEOUT_MS = 10_000L;
    public static final long CONNECT_WAIT_TIMEOUT_MS = 5_000L;
    public static final long DATABASE_WAIT_TIMEOUT_MS = 5_000L;
    public static final long LOGOUT_WAIT_TIMEOUT_MS = 3_000L;
    /**
     * A switch still in a switching state this long after its token request started triggers
     * onSwitchingHint once for that generation.
     */
    public static final long SWITCHING_HINT_MS = 2_000L;
    /**
     * Delay before a superseded or failed generation's phase timers are cancelled a second time.
     */
    public static final long RESOURCE_CLEANUP_MS = 10_000L;

    /**
     * Phase names form the third part of each TaskKey. The same phase under a different request id
     * or generation is a distinct timer.
     */
    private static final String PHASE_HINT = "hint";
    private static final String PHASE_TOKEN = "token";
    private static final String PHASE_LOGOUT = "logout";
    private static final String PHASE_CONNECT = "connect";
    private static final String PHASE_DATABASE = "database";
    private static final String PHASE_CLEANUP = "cleanup";
    private static final String PHASE_CLEAR = "clear";

    /**
     * Every call on this interface is made from a task on the serial executor.
     */
    public interface Callback {
        void onSwitchingHint(@Nullable ImSessionRequest request);

        void onSessionAvailable(@NonNull ImPageSessionToken token);

        void onSessionFailed(@Nullable ImSessionRequest request, @NonNull String reason);
    }

    private final ImSdkGateway sdkGateway;
    private final ImTokenProvider tokenProvider;
    private final ImClock clock;
    private final ImTaskScheduler taskScheduler;
    private final ImSessionSerialExecutor serialExecutor;
    private final ImSessionSnapshotPublisher snapshotPublisher;
    private final ImPageRequestRegistry pageRequestRegistry;
    private final ImSdkGateway.ConnectionStateListener connectionStateListener;
    private final ImNetworkMonitor.Listener networkListener;

    /**
     * Completions gathered while a clear is running; finishClear runs each one once and empties
     * the list.
     */
    private final List<Runnable> clearCompletions = new ArrayList<>();
    /**
     * Updated by publishState and publishIdle, and set directly by clearUserSession, so it matches
     * the state of the last snapshot this class published.
     */
    private ImSessionState state = ImSessionState.IDLE;
    private ImSwitchRequestContext currentContext;
    private Callback currentCallback;
    private ImTokenProvider.RequestHandle tokenHandle;
    /**
     * One counter shared by switch generations and clear generations, so no two generations get
     * the same number. A currentGeneration of 0 means no generation is active, and the cancel
     * helpers then do nothing.
     */
    private long generationSequence;
    private long currentGeneration;
    private long switchRequestSequence;
    private long clearSwitchRequestId;
    private long clearGeneration;
    /**
     * Set by clearUserSession and reset by the next valid requestSession. While it is true,
     * isCurrent returns false, so every pending callback and timer is treated as stale.
     */
    private boolean signedOut;
    private boolean clearInProgress;
    private String clearBusinessUserId = "";
    private String clearExpectedImId = "";
    private String currentToken = "";
    private String logoutOldImId = "";
    /**
     * Absolute clock.elapsedRealtime values. A callback compares against them on arrival because
     * its timeout task may still be queued behind it.
     */
    private long tokenDeadline;
    private long logoutDeadline;
    private long connectDeadline;
    private long databaseDeadline;
    /**
     * Results of the current connect attempt. startConnect resets them, and evaluateConnection
     * reads them.
     */
    private boolean connectSucceeded;
    private boolean connectTimedOut;
    private ImSdkGateway.DatabaseState databaseState = ImSdkGateway.DatabaseState.UNKNOWN;
    private ImSdkGateway.ImSdkError connectError;

    public ImSessionCoordinator(
            @NonNull ImSessionRuntime.Dependencies dependencies,
            @NonNull ImSessionSnapshotPublisher snapshotPublisher,
            @NonNull ImPageRequestRegistry pageRequestRegistry
    ) {
        // Checked at runtime as well, because the annotations do not stop a null at run time.
        if (dependencies == null || snapshotPublisher == null || pageRequestRegistry == null) {
            throw new IllegalArgumentException("IM coordinator dependencies must not be null");
        }
        sdkGateway = dependencies.getSdkGateway();
        tokenProvider = dependencies.getTokenProvider();
        clock = dependencies.getClock();
        taskScheduler = dependencies.getTaskScheduler();
        serialExecutor = dependencies.getSerialExecutor();
        this.snapshotPublisher = snapshotPublisher;
        this.pageRequestRegistry = pageRequestRegistry;
        // Both listeners only post work to the serial executor, so SDK and network events never
        // touch state from their own thread.
        connectionStateListener = connectionState -> serialExecutor.execute(
                () -> handleConnectionStateChanged(connectionState)
        );
        networkListener = () -> serialExecutor.execute(() -> {
            // Only a session that is usable without a live connection reacts to the network. It
            // restarts through a fresh generation, which ends in READY if the SDK reports
            // CONNECTED with an open database.
            if (state == ImSessionState.LOCAL_READY && currentContext != null
                    && !signedOut && !clearInProgress) {
                startRecovery();
            }
        });
        sdkGateway.addConnectionStateListener(connectionStateListener);
        dependencies.getNetworkMonitor().addListener(networkListener);
        // Publishes an IDLE snapshot at construction, so readers have a value before any request
        // arrives.
        publishIdle();
    }

    public void requestSession(@Nullable ImSessionRequest request, @Nullable Callback callback) {
        serialExecutor.execute(() -> {
            // A rejected request changes no state and is not registered.
            if (request == null || !request.hasValidIdentity()) {
                notifyFailure(callback, request, "invalid_request");
                return;
            }
            // New sessions are refused until finishClear runs. The callback is not stored in that
            // case.
            if (clearInProgress) {
                notifyFailure(callback, request, "signing_out");
                return;
            }
            // A valid request ends a signed-out period, which makes isCurrent usable again.
            signedOut = false;
            // Registered before the checks below, because publishPageToken issues a token only for
            // the registry's latest request.
            pageRequestRegistry.register(request);
            currentCallback = callback;
            // The same account is already usable, so the new page only needs its own token. No new
            // generation starts.
            if (matchesCurrentAccount(request)
                    && (state == ImSessionState.READY
                    || state == ImSessionState.LOCAL_READY)) {
                publishPageToken();
                return;
            }
            // The same account is mid-switch. Only the callback is replaced; the running
            // generation will publish a token for this latest request when it completes.
            if (matchesCurrentAccount(request) && isSwitchingState(state)) {
                return;
            }
            // Covers a different account, or the same account in IDLE, FAILED or SIGNED_OUT. The
            // previous generation is cancelled inside startNewSwitch.
            startNewSwitch(request);
        });
    }

    public void retryLatest(@Nullable Callback callback) {
        serialExecutor.execute(() -> {
            // Replays the registry's latest request with a new switch request id, even if that
            // account is already usable.
            ImSessionRequest request = pageRequestRegistry.getLatestRequest();
            if (request == null || !request.hasValidIdentity() || clearInProgress) {
                notifyFailure(callback, request, "retry_unavailable");
                return;
            }
            currentCallback = callback;
            startNewSwitch(request);
        });
    }

    public void clearUserSession(@Nullable String businessUserId, @Nullable Runnable completion) {
        serialExecutor.execute(() -> {
            // A clear already running absorbs the new completion, which runs when that clear
            // finishes.
            if (clearInProgress) {
                addClearCompletion(completion);
                return;
            }
            // Nothing is active and the session is already signed out, so only the provider's data
            // for that user is cleared. The completion runs at once and no snapshot is published.
            if (signedOut && currentContext == null) {
                tokenProvider.clearBusinessUser(nonNull(businessUserId));
                if (completion != null) completion.run();
                return;
            }

            clearInProgress = true;
            addClearCompletion(completion);
            // An empty id falls back to the current context's user. The expected and actual IM ids
            // are captured before the context is dropped below.
            String effectiveUserId = isEmpty(businessUserId) ? currentBusinessUserId() : businessUserId;
            String expectedImId = currentExpectedImId();
            String actualImId = sdkGateway.getActualImId();
            // Must run while currentContext still exists, because the timer keys are built from
            // its switch request id.
            cancelCurrentGeneration(true);
            pageRequestRegistry.clear();
            tokenProvider.clearBusinessUser(effectiveUserId);
            currentContext = null;
            currentCallback = null;
            currentGeneration = 0L;
            currentToken = "";
            signedOut = true;
            state = ImSessionState.SIGNED_OUT;
            // The clear gets its own request id and generation, so its PHASE_CLEAR timer key
            // cannot match any switch timer.
            clearSwitchRequestId = ++switchRequestSequence;
            clearGeneration = ++generationSequence;
            clearBusinessUserId = effectiveUserId;
            clearExpectedImId = expectedImId;
            snapshotPublisher.publish(ImSessionSnapshot.create(
                    effectiveUserId,
                    expectedImId,
                    actualImId,
                    clearSwitchRequestId,
                    clearGeneration,
                    state,
                    clock.elapsedRealtime(),
                    "",
                    -1L,
                    -1L
            ));
            // No account to log out, or the SDK already reports SIGNED_OUT, so the clear finishes
            // in this same task.
            if (isEmpty(actualImId)
                    || sdkGateway.getConnectionState() == ImSdkGateway.ConnectionState.SIGNED_OUT) {
                finishClear();
            } else {
                // Kept so that handleConnectionStateChanged can keep checking the logout of this
                // id while the clear is in progress.
                logoutOldImId = actualImId;
                sdkGateway.logout(actualImId);
                if (sdkGateway.isLogoutComplete(actualImId)) {
                    finishClear();
                } else {
                    // If logout is neither complete now nor confirmed by a later connection state
                    // event, the clear finishes anyway after 3 s.
                    schedule(clearSwitchRequestId, clearGeneration, PHASE_CLEAR, LOGOUT_WAIT_TIMEOUT_MS, () -> {
                        if (clearInProgress) finishClear();
                    });
                }
            }
        });
    }

    @Nullable
    public ImPageSessionToken getCurrentPageToken() {
        // Read straight from the registry without going through the serial executor.
        return pageRequestRegistry.getCurrentToken();
    }

    @NonNull
    public ImSessionSnapshot getSnapshot() {
        // Reads the last published snapshot directly, without going through the serial executor.
        return snapshotPublisher.getPublishedSnapshot();
    }

    private void startNewSwitch(@NonNull ImSessionRequest request) {
        // Cancels the old generation while currentContext still names the old request, and
        // schedules its cleanup.
        cancelCurrentGeneration(true);
        // Reset to 0 so that the cancel step in beginGeneration skips the new context. Otherwise
        // it would cancel keys pairing the new request id with the old generation and schedule a
        // second cleanup.
        currentGeneration = 0L;
        currentContext = new ImSwitchRequestContext(
                ++switchRequestSequence, request.getBusinessUserContextId(), request.getExpectedImId(), request, 0
        );
        beginGeneration(false, false);
    }

    private void startRecovery() {
        beginGeneration(false, true);
    }

    /**
     * Reconciliation restarts the current request under a new generation. When
     * prepareTargetAccount sees another account in the SDK, it logs that account out before
     * connecting.
     */
    private void startReconciliation() {
        if (currentContext == null || signedOut || clearInProgress) return;
        beginGeneration(false, true);
    }

    /**
     * Keeps the switch request id but takes a new generation, so callbacks and timers from the
     * previous generation fail isCurrent. forceRefresh is true only when called from
     * refreshTokenOrFail.
     */
    private void beginGeneration(boolean forceRefresh, boolean stickyHint) {
        if (currentContext == null) return;
        cancelCurrentGeneration(true);
        currentGeneration = ++generationSequence;
        resetGenerationResults();
        // startTokenRequest publishes RESOLVING_TOKEN right away, so observers see a RECONCILING
        // snapshot followed immediately by RESOLVING_TOKEN.
        if (stickyHint) publishState(ImSessionState.RECONCILING);
        startTokenRequest(forceRefresh);
    }

    private void startTokenRequest(boolean forceRefresh) {
        if (currentContext == null) return;
        // Captured in a local so that the timeout and the handle check compare against the exact
        // state this step set.
        ImSessionState tokenState = ImSessionState.RESOLVING_TOKEN;
        publishState(tokenState);
        scheduleHint();
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        // Example: a request at t=1000 gets tokenDeadline 11000. A reply handled at t=11000 counts
        // as late, because the comparison is >=.
        tokenDeadline = clock.elapsedRealtime() + TOKEN_REQUEST_TIMEOUT_MS;
        schedule(requestId, generation, PHASE_TOKEN, TOKEN_REQUEST_TIMEOUT_MS, () -> {
            if (isCurrent(requestId, generation) && state == tokenState) {
                failCurrent("token_timeout");
            }
        });
        ImTokenProvider.TokenRequest tokenRequest = new ImTokenProvider.TokenRequest(
                currentContext.getBusinessUserContextId(), currentContext.getExpectedImId(),
                requestId, generation, forceRefresh
        );
        // The provider's callbacks only post to the executor, so their handlers run in a later
        // task, never inside this one.
        ImTokenProvider.RequestHandle handle = tokenProvider.getToken(tokenRequest, new ImTokenProvider.Callback() {
            @Override
            public void onSuccess(@NonNull ImTokenProvider.TokenRequest request, @Nullable String token, boolean fromCache) {
                serialExecutor.execute(() -> handleTokenSuccess(request, token));
            }

            @Override
            public void onFailure(@NonNull ImTokenProvider.TokenRequest request, @Nullable String reason) {
                serialExecutor.execute(() -> handleTokenFailure(request, reason));
            }
        });
        // The handle is kept only while this generation is live and still resolving. Otherwise it
        // is cancelled at once, so there is no orphaned request to track.
        if (isCurrent(requestId, generation) && state == tokenState) {
            tokenHandle = handle;
        } else if (handle != null) {
            handle.cancel();
        }
    }

    private void handleTokenSuccess(@NonNull ImTokenProvider.TokenRequest request, @Nullable String token) {
        // Measured before the staleness checks, so lateness reflects when the reply was handled.
        boolean late = clock.elapsedRealtime() >= tokenDeadline;
        // A reply for an older generation or another account is dropped. It is still a chance to
        // notice that the SDK switched accounts underneath.
        if (!isCurrent(request)) {
            reconcileIfActualAccountChanged();
            return;
        }
        if (late) {
            failCurrent("token_timeout");
            return;
        }
        // Stops the token timer and forgets the handle before any further step, so a later timeout
        // cannot fail a generation that already has its token.
        cancelPhase(PHASE_TOKEN);
        tokenHandle = null;
        if (isEmpty(token)) {
            failCurrent("token_missing");
            return;
        }
        currentToken = token;
        prepareTargetAccount();
    }

    private void handleTokenFailure(@NonNull ImTokenProvider.TokenRequest request, @Nullable String reason) {
        boolean late = clock.elapsedRealtime() >= tokenDeadline;
        if (!isCurrent(request)) {
            reconcileIfActualAccountChanged();
            return;
        }
        if (late) {
            failCurrent("token_timeout");
            return;
        }
        cancelPhase(PHASE_TOKEN);
        tokenHandle = null;
        failCurrent(isEmpty(reason) ? "token_failed" : reason);
    }

    /**
     * Only reached after isCurrent succeeded, so currentContext is non-null here.
     */
    private void prepareTargetAccount() {
        String actualImId = sdkGateway.getActualImId();
        // The SDK already holds the expected account. It is ready only if the database is OPEN and
        // the connection is CONNECTED; otherwise the normal connect path runs.
        if (currentContext.getExpectedImId().equals(actualImId)) {
            if (sdkGateway.getDatabaseState(actualImId) == ImSdkGateway.DatabaseState.OPEN
                    && sdkGateway.getConnectionState() == ImSdkGateway.ConnectionState.CONNECTED) {
                completeAvailable(ImSessionState.READY);
            } else {
                startConnect();
            }
            return;
        }
        // An empty account or a SIGNED_OUT SDK needs no logout. Any other account must be logged
        // out before connecting.
        if (isEmpty(actualImId)
                || sdkGateway.getConnectionState() == ImSdkGateway.ConnectionState.SIGNED_OUT) {
            startConnect();
        } else {
            startLogout(actualImId);
        }
    }

    private void startLogout(@Nullable String oldImId) {
        publishState(ImSessionState.LOGGING_OUT);
        logoutOldImId = nonNull(oldImId);
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        logoutDeadline = clock.elapsedRealtime() + LOGOUT_WAIT_TIMEOUT_MS;
        schedule(requestId, generation, PHASE_LOGOUT, LOGOUT_WAIT_TIMEOUT_MS, () -> {
            if (isCurrent(requestId, generation) && state == ImSessionState.LOGGING_OUT) {
                failCurrent("logout_timeout");
            }
        });
        // The logout may complete synchronously, so it is checked at once. Otherwise completion is
        // detected through connection state events, or the timer fails the generation.
        sdkGateway.logout(logoutOldImId);
        tryCompleteLogout();
    }

    private void startConnect() {
        // Guards against a generation that has no token yet, for example after
        // resetGenerationResults.
        if (currentContext == null || isEmpty(currentToken)) {
            failCurrent("token_missing");
            return;
        }
        publishState(ImSessionState.CONNECTING);
        resetConnectionResults();
        // Read before connecting because the database may already be OPEN. In that case the
        // database timer finds nothing to fail.
        databaseState = sdkGateway.getDatabaseState(currentContext.getExpectedImId());
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        connectDeadline = clock.elapsedRealtime() + CONNECT_WAIT_TIMEOUT_MS;
        databaseDeadline = clock.elapsedRealtime() + DATABASE_WAIT_TIMEOUT_MS;
        // The connect and database timers run independently. The database timer fails only while
        // still connecting with a database that is not OPEN.
        schedule(requestId, generation, PHASE_CONNECT, CONNECT_WAIT_TIMEOUT_MS, () -> {
            handleConnectTimeout(requestId, generation);
        });
        schedule(requestId, generation, PHASE_DATABASE, DATABASE_WAIT_TIMEOUT_MS, () -> {
            if (isCurrent(requestId, generation)
                    && isConnectingState(state)
                    && databaseState != ImSdkGateway.DatabaseState.OPEN) {
                failCurrent("database_timeout");
            }
        });
        // Each SDK callback carries the request id and generation captured above, so replies from
        // an earlier attempt are recognised as stale.
        sdkGateway.connect(
                currentContext.getExpectedImId(),
                currentToken,
                CONNECT_TIME_LIMIT_SECONDS,
                new ImSdkGateway.ConnectCallback() {
                    @Override
                    public void onConnected(@Nullable String imId) {
                        serialExecutor.execute(() -> handleConnected(requestId, generation, imId));
                    }

                    @Override
                    public void onDatabaseOpened(@Nullable ImSdkGateway.DatabaseState openedDatabaseState) {
                        serialExecutor.execute(() -> handleDatabaseOpened(
                                requestId, generation, openedDatabaseState
                        ));
                    }

                    @Override
                    public void onConnectError(@Nullable ImSdkGateway.ImSdkError error) {
                        serialExecutor.execute(() -> handleConnectError(
                                requestId, generation, error
                        ));
                    }
                }
        );
    }

    private void handleConnected(long requestId, long generation, @Nullable String imId) {
        boolean late = clock.elapsedRealtime() >= connectDeadline;
        if (!isCurrent(requestId, generation)) {
            reconcileIfActualAccountChanged();
            return;
        }
        // A connect result handled after its deadline takes the same path as the connect timer.
        if (late) {
            handleConnectTimeout(requestId, generation);
            return;
        }
        // Success clears any earlier retryable error; evaluateConnection then decides between
        // WAITING_DATABASE, READY and a mismatch failure.
        connectSucceeded = true;
        connectError = null;
        evaluateConnection();
    }

    private void handleDatabaseOpened(
            long requestId, long generation, @Nullable ImSdkGateway.DatabaseState openedDatabaseState
    ) {
        boolean late = clock.elapsedRealtime() >= databaseDeadline;
        if (!isCurrent(requestId, generation)) {
            reconcileIfActualAccountChanged();
            return;
        }
        // Once the generation has left CONNECTING or WAITING_DATABASE (READY, FAILED,
        // reconciling), further database events are ignored.
        if (!isConnectingState(state)) return;
        if (late) {
            failCurrent("database_timeout");
            return;
        }
        // A null database state is treated as ERROR, so it fails as database_failed.
        databaseState = openedDatabaseState == null
                ? ImSdkGateway.DatabaseState.ERROR
                : openedDatabaseState;
        if (databaseState == ImSdkGateway.DatabaseState.ERROR) {
            failCurrent("database_failed");
            return;
        }
        evaluateConnection();
    }

    private void handleConnectError(
            long requestId, long generation, @Nullable ImSdkGateway.ImSdkError error
    ) {
        boolean late = clock.elapsedRealtime() >= connectDeadline;
        if (!isCurrent(requestId, generation)) {
            reconcileIfActualAccountChanged();
            return;
        }
        if (late) {
            handleConnectTimeout(requestId, generation);
            return;
        }

        // A null error is replaced by a FATAL error with code -1, so the kind checks below always
        // have a value, and the failure reason is built from that error's getSdkName().
        connectError = error == null
                ? new ImSdkGateway.ImSdkError(ImSdkGateway.ErrorKind.FATAL, -1, "missing_error")
                : error;
        // An invalid token starts a new generation with a forced refresh, if the context still
        // allows a refresh.
        if (connectError.getKind() == ImSdkGateway.ErrorKind.TOKEN_INVALID) {
            refreshTokenOrFail();
            return;
        }
        // These kinds end the generation immediately. Other kinds are left to evaluateConnection,
        // which may wait, reconcile or fall back to LOCAL_READY.
        if (connectError.getKind() == ImSdkGateway.ErrorKind.TOKEN_TYPE_MISMATCH
                || connectError.getKind() == ImSdkGateway.ErrorKind.FATAL) {
            failCurrent("connect_" + connectError.getSdkName());
            return;
        }
        if (connectError.getKind() == ImSdkGateway.ErrorKind.CONNECT_TIMEOUT) {
            connectTimedOut = true;
        }
        evaluateConnection();
    }

    private void handleConnectTimeout(long requestId, long generation) {
        // Does nothing if the generation is stale or has already left the connecting states, for
        // example after reaching READY.
        if (!isCurrent(requestId, generation) || !isConnectingState(state)) return;
        connectTimedOut = true;
        refreshDatabaseState();
        // Without an open database, a connect timeout is reported as database_timeout.
        if (databaseState != ImSdkGateway.DatabaseState.OPEN) {
            failCurrent("database_timeout");
            return;
        }
        // With connectTimedOut set, evaluateConnection can still choose LOCAL_READY when the
        // expected account is present with an open database. Any other outcome that leaves the
        // state connecting fails as connect_timeout.
        evaluateConnection();
        if (isConnectingState(state)) {
            failCurrent("connect_timeout");
        }
    }

    /**
     * The branches are tested in order, so the earlier ones win. Example: a CONNECT_TIMEOUT error,
     * database OPEN, actual id equal to expected, connection NETWORK_UNAVAILABLE. That case is not
     * CONNECTED and not CONNECTION_EXIST, so it reaches the timeout branch and ends in
     * LOCAL_READY.
     */
    private void evaluateConnection() {
        if (currentContext == null || !isConnectingState(state)) return;
        refreshDatabaseState();
        String expectedImId = currentContext.getExpectedImId();
        String actualImId = sdkGateway.getActualImId();
        ImSdkGateway.ConnectionState connectionState = sdkGateway.getConnectionState();
        if (databaseState == ImSdkGateway.DatabaseState.ERROR) {
            failCurrent("database_failed");
        } else if (connectSucceeded && !expectedImId.equals(actualImId)) {
            failCurrent("account_mismatch");
        } else if (databaseState != ImSdkGateway.DatabaseState.OPEN) {
            // Waits for the database. The state moves to WAITING_DATABASE only after a successful
            // connect; before that it stays CONNECTING.
            if (connectSucceeded) publishState(ImSessionState.WAITING_DATABASE);
        } else if (expectedImId.equals(actualImId)
                && connectionState == ImSdkGateway.ConnectionState.CONNECTED) {
            completeAvailable(ImSessionState.READY);
        } else if (isConnectionExistError()
                && !isEmpty(actualImId)
                && !expectedImId.equals(actualImId)) {
            startReconciliation();
        } else if ((connectTimedOut || isConnectTimeoutError()
                || (connectError != null
                && connectError.getKind() == ImSdkGateway.ErrorKind.RETRYABLE
                && connectionState == ImSdkGateway.ConnectionState.NETWORK_UNAVAILABLE))
                && expectedImId.equals(actualImId)) {
            completeAvailable(ImSessionState.LOCAL_READY);
        } else if (connectError != null
                && connectError.getKind() != ImSdkGateway.ErrorKind.CONNECTION_EXIST
                && connectError.getKind() != ImSdkGateway.ErrorKind.CONNECT_TIMEOUT
                && connectError.getKind() != ImSdkGateway.ErrorKind.RETRYABLE) {
            failCurrent("connect_" + connectError.getSdkName());
        }
    }

    private void refreshTokenOrFail() {
        // The refresh allowance is held by the context. When it is used up, or there is no
        // context, the generation fails.
        if (currentContext == null || !currentContext.canRefreshToken()) {
            failCurrent("token_refresh_exhausted");
            return;
        }
        // The context returned by afterTokenRefresh replaces the current one before the new
        // generation starts, so the next canRefreshToken check sees it.
        currentContext = currentContext.afterTokenRefresh();
        beginGeneration(true, false);
    }

    private void handleConnectionStateChanged(@Nullable ImSdkGateway.ConnectionState connectionState) {
        // During a clear, every connection event rechecks the logout of the id captured by
        // clearUserSession and finishes the clear once it completes.
        if (clearInProgress) {
            if (sdkGateway.isLogoutComplete(logoutOldImId)) finishClear();
            return;
        }
        if (signedOut || currentContext == null) return;
        // While logging out for a switch, connection events are only used to detect that logout
        // has completed.
        if (state == ImSessionState.LOGGING_OUT) {
            tryCompleteLogout();
            return;
        }
        // The SDK moved to another account while connecting or usable. A new generation reconciles
        // it.
        if (actualAccountChanged()) {
            startReconciliation();
            return;
        }
        // TOKEN_INCORRECT matters only while connecting or usable. In other states it falls
        // through to the checks below.
        if (connectionState == ImSdkGateway.ConnectionState.TOKEN_INCORRECT) {
            if (isConnectingState(state)) {
                refreshTokenOrFail();
                return;
            }
            if (state == ImSessionState.READY || state == ImSessionState.LOCAL_READY) {
                refreshTokenOrFail();
                return;
            }
        }
        // READY drops to LOCAL_READY when the connection goes away but the account and database
        // are still fine. completeAvailable then reissues the page token with the new state.
        if (state == ImSessionState.READY
                && currentContext.getExpectedImId().equals(sdkGateway.getActualImId())
                && sdkGateway.getDatabaseState(currentContext.getExpectedImId()) == ImSdkGateway.DatabaseState.OPEN
                && connectionState != ImSdkGateway.ConnectionState.CONNECTED
                && connectionState != ImSdkGateway.ConnectionState.CONNECTING) {
            completeAvailable(ImSessionState.LOCAL_READY);
        } else if (state == ImSessionState.LOCAL_READY
                && connectionState == ImSdkGateway.ConnectionState.CONNECTED) {
            startRecovery();
        } else if (isConnectingState(state)) {
            evaluateConnection();
        }
    }

    private void tryCompleteLogout() {
        if (state != ImSessionState.LOGGING_OUT || currentContext == null) return;
        // Checked on arrival because a state event can be handled after the deadline but before
        // the logout timer runs.
        if (clock.elapsedRealtime() >= logoutDeadline) {
            failCurrent("logout_timeout");
            return;
        }
        if (sdkGateway.isLogoutComplete(logoutOldImId)) {
            cancelPhase(PHASE_LOGOUT);
            startConnect();
        }
    }

    private void finishClear() {
        // The synchronous path, the logout timer and connection events can all reach this method.
        // Only the first call does any work.
        if (!clearInProgress) return;
        taskScheduler.cancel(key(clearSwitchRequestId, clearGeneration, PHASE_CLEAR));
        clearInProgress = false;
        logoutOldImId = "";
        snapshotPublisher.publish(ImSessionSnapshot.create(
                clearBusinessUserId,
                clearExpectedImId,
                sdkGateway.getActualImId(),
                clearSwitchRequestId,
                clearGeneration,
                ImSessionState.SIGNED_OUT,
                clock.elapsedRealtime(),
                "",
                -1L,
                -1L
        ));
        // The list is emptied before any completion runs, so each completion runs only once.
        List<Runnable> completions = new ArrayList<>(clearCompletions);
        clearCompletions.clear();
        for (Runnable completion : completions) completion.run();
    }

    private void addClearCompletion(@Nullable Runnable completion) {
        if (completion != null) clearCompletions.add(completion);
    }

    private void completeAvailable(@NonNull ImSessionState availableState) {
        // Cancels every phase timer of this generation, but not its cleanup task. The state must
        // be published before publishPageToken, which checks it.
        cancelPhase(PHASE_HINT);
        cancelPhase(PHASE_TOKEN);
        cancelPhase(PHASE_LOGOUT);
        cancelPhase(PHASE_CONNECT);
        cancelPhase(PHASE_DATABASE);
        publishState(availableState);
        publishPageToken();
    }

    private void publishPageToken() {
        // A page token is issued only in READY or LOCAL_READY, and only when the latest registered
        // request names the same user and IM id as the context.
        if (currentContext == null
                || (state != ImSessionState.READY && state != ImSessionState.LOCAL_READY)) {
            return;
        }
        ImSessionRequest request = pageRequestRegistry.getLatestRequest();
        if (request == null
                || !currentContext.getBusinessUserContextId().equals(request.getBusinessUserContextId())
                || !currentContext.getExpectedImId().equals(request.getExpectedImId())) {
            return;
        }
        ImPageSessionToken token = new ImPageSessionToken(
                request.getBusinessUserContextId(),
                request.getExpectedImId(),
                request.getTargetId(),
                request.getConversationId(),
                currentContext.getSwitchRequestId(),
                currentGeneration,
                request.getPageRequestId(),
                state
        );
        // The callback is told only when the registry's publishToken returns true.
        if (pageRequestRegistry.publishToken(token)) {
            Callback callback = currentCallback;
            if (callback != null) callback.onSessionAvailable(token);
        }
    }

    private void failCurrent(@NonNull String reason) {
        // Keeps failure reports to one per generation, and to none after sign-out. The context is
        // kept, so retryLatest or a new request can start again.
        if (currentContext == null || state == ImSessionState.FAILED || signedOut) return;
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        // The cleanup is scheduled separately after FAILED is published, instead of through
        // cancelCurrentGeneration's flag.
        cancelCurrentGeneration(false);
        publishState(ImSessionState.FAILED);
        scheduleCleanup(requestId, generation);
        notifyFailure(currentCallback, pageRequestRegistry.getLatestRequest(), reason);
    }

    private void cancelCurrentGeneration(boolean cancelSdk) {
        // Before the first generation of a context there are no timers or handle to cancel.
        if (currentContext == null || currentGeneration <= 0L) return;
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        if (tokenHandle != null) {
            tokenHandle.cancel();
            tokenHandle = null;
        }
        cancelPhases(requestId, generation);
        // The flag only decides whether the delayed cleanup is scheduled.
        if (cancelSdk) scheduleCleanup(requestId, generation);
    }

    private void cancelPhase(@NonNull String phase) {
        // Affects only the current generation's timer for that phase.
        if (currentContext == null || currentGeneration <= 0L) return;
        taskScheduler.cancel(key(currentContext.getSwitchRequestId(), currentGeneration, phase));
    }

    /**
     * PHASE_CLEANUP and PHASE_CLEAR are not cancelled here, so a pending cleanup still runs.
     */
    private void cancelPhases(long requestId, long generation) {
        taskScheduler.cancel(key(requestId, generation, PHASE_HINT));
        taskScheduler.cancel(key(requestId, generation, PHASE_TOKEN));
        taskScheduler.cancel(key(requestId, generation, PHASE_LOGOUT));
        taskScheduler.cancel(key(requestId, generation, PHASE_CONNECT));
        taskScheduler.cancel(key(requestId, generation, PHASE_DATABASE));
    }

    private void scheduleCleanup(long requestId, long generation) {
        // After RESOURCE_CLEANUP_MS, the generation's phase timers are cancelled again if it is no
        // longer current. A FAILED generation that is still current is left as is.
        schedule(requestId, generation, PHASE_CLEANUP, RESOURCE_CLEANUP_MS, () -> {
            if (!isCurrent(requestId, generation)) {
                cancelPhases(requestId, generation);
            }
        });
    }

    /**
     * Only called from startTokenRequest. The hint still fires if the generation is in any
     * switching state when the timer runs, not only RESOLVING_TOKEN.
     */
    private void scheduleHint() {
        long requestId = currentContext.getSwitchRequestId();
        long generation = currentGeneration;
        schedule(requestId, generation, PHASE_HINT, SWITCHING_HINT_MS, () -> {
            if (isCurrent(requestId, generation) && isSwitchingState(state)) {
                Callback callback = currentCallback;
                if (callback != null) {
                    callback.onSwitchingHint(pageRequestRegistry.getLatestRequest());
                }
            }
        });
    }

    private void schedule(
            long requestId, long generation, @NonNull String phase, long delayMs, @NonNull Runnable task
    ) {
        // The scheduler only posts the task to the serial executor, so timer work runs in order
        // with every other event.
        taskScheduler.schedule(
                key(requestId, generation, phase),
                delayMs,
                () -> serialExecutor.execute(task)
        );
    }

    private void publishIdle() {
        state = ImSessionState.IDLE;
        snapshotPublisher.publish(ImSessionSnapshot.idle(clock.elapsedRealtime()));
    }

    private void publishState(@NonNull ImSessionState newState) {
        state = newState;
        // Without a context, the user and IM ids are empty and the request id is 0.
        String contextId = currentBusinessUserId();
        long requestId = currentContext == null
                ? 0L
                : currentContext.getSwitchRequestId();
        snapshotPublisher.publish(ImSessionSnapshot.create(
                contextId,
                currentExpectedImId(),
                sdkGateway.getActualImId(),
                requestId,
                currentGeneration,
                newState,
                clock.elapsedRealtime(),
                contextId,
                requestId,
                currentGeneration
        ));
    }

    private void resetGenerationResults() {
        // Each generation must fetch its own token, so startConnect cannot reuse one from an
        // earlier generation.
        currentToken = "";
        logoutOldImId = "";
        tokenDeadline = 0L;
        logoutDeadline = 0L;
        connectDeadline = 0L;
        databaseDeadline = 0L;
        resetConnectionResults();
    }

    private void resetConnectionResults() {
        connectSucceeded = false;
        connectTimedOut = false;
        databaseState = ImSdkGateway.DatabaseState.UNKNOWN;
        connectError = null;
    }

    private void refreshDatabaseState() {
        // The SDK is queried only while the cached value is UNKNOWN. A known state, including one
        // reported by a callback, is kept.
        if (databaseState == ImSdkGateway.DatabaseState.UNKNOWN && currentContext != null) {
            databaseState = sdkGateway.getDatabaseState(currentContext.getExpectedImId());
        }
    }

    private boolean isCurrent(long requestId, long generation) {
        // A signed-out session makes every id and generation pair stale.
        return currentContext != null && !signedOut
                && currentContext.getSwitchRequestId() == requestId
                && currentGeneration == generation;
    }

    private boolean isCurrent(@Nullable ImTokenProvider.TokenRequest request) {
        // A token reply must also match the context's user and IM id, not just its request id and
        // generation.
        return request != null
                && isCurrent(request.getSwitchRequestId(), request.getSessionGeneration())
                && currentContext.getBusinessUserContextId().equals(request.getBusinessUserContextId())
                && currentContext.getExpectedImId().equals(request.getExpectedImId());
    }

    private boolean matchesCurrentAccount(@NonNull ImSessionRequest request) {
        return currentContext != null
                && currentContext.getBusinessUserContextId().equals(request.getBusinessUserContextId())
                && currentContext.getExpectedImId().equals(request.getExpectedImId());
    }

    private boolean isSwitchingState(@NonNull ImSessionState candidate) {
        return candidate == ImSessionState.RESOLVING_TOKEN
                || candidate == ImSessionState.LOGGING_OUT
                || candidate == ImSessionState.CONNECTING
                || candidate == ImSessionState.WAITING_DATABASE
                || candidate == ImSessionState.RECONCILING;
    }

    private boolean isConnectingState(@NonNull ImSessionState candidate) {
        return candidate == ImSessionState.CONNECTING
                || candidate == ImSessionState.WAITING_DATABASE;
    }

    private boolean actualAccountChanged() {
        // Only a connecting or usable session can be moved off its account. Before that the SDK
        // may still hold the previous account, and a failed session waits for a retry.
        if (currentContext == null
                || (!isConnectingState(state) && state != ImSessionState.READY
                && state != ImSessionState.LOCAL_READY)) return false;
        // An empty actual id, meaning no account is held, does not count as a change.
        String actualImId = sdkGateway.getActualImId();
        return !isEmpty(actualImId) && !currentContext.getExpectedImId().equals(actualImId);
    }

    private boolean isConnectionExistError() {
        return connectError != null
                && connectError.getKind() == ImSdkGateway.ErrorKind.CONNECTION_EXIST;
    }

    private boolean isConnectTimeoutError() {
        return connectError != null
                && connectError.getKind() == ImSdkGateway.ErrorKind.CONNECT_TIMEOUT;
    }

    /**
     * Used by stale callbacks, whose own results are ignored, to still react when the SDK holds
     * another account.
     */
    private void reconcileIfActualAccountChanged() {
        if (actualAccountChanged()) {
            startReconciliation();
        }
    }

    private String currentBusinessUserId() {
        return currentContext == null ? "" : currentContext.getBusinessUserContextId();
    }

    private String currentExpectedImId() {
        return currentContext == null ? "" : currentContext.getExpectedImId();
    }

    private static boolean isEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    /**
     * A null reason is reported as an empty string.
     */
    private static void notifyFailure(
            @Nullable Callback callback, @Nullable ImSessionRequest request, @Nullable String reason
    ) {
        if (callback != null) callback.onSessionFailed(request, nonNull(reason));
    }

    @NonNull
    private ImTaskScheduler.TaskKey key(long requestId, long generation, @NonNull String phase) {
        return new ImTaskScheduler.TaskKey(requestId, generation, phase);
    }
}

/*
 * Adapts the IMCenter/RongIMClient singletons to the ImSdkGateway interface. The constructor
 * registers one SDK connection-status listener, which maps each SDK status to a ConnectionState
 * and fans it out to every registered ConnectionStateListener. connect() wraps the caller's
 * callback: it normalises the user id, maps error codes to ImSdkError, and records the
 * database-open result per expected IM id for getDatabaseState(). logout() installs a LogoutProbe
 * that the SDK listener marks on USER_LOGOUT, so isLogoutComplete() only gives a meaningful answer
 * after logout() has been called for that id. release() detaches the SDK listener and should end
 * the gateway's use.
 */
package io.rong.imkit.utils.im;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IMKit-to-SDK gateway backed by IMCenter/RongIMClient.
 *
 * <p>It translates SDK callbacks into engine-level events (ConnectCallback,
 * ConnectionStateListener, ImSdkError) and performs no coordinator business logic.
 */
public final class RongImSdkGateway implements ImSdkGateway {

    /**
     * Keyed by the expectedImId passed to connect(), with null stored as ""; the shown code only
     * writes entries and never removes them, not even in release().
     */
    private final Map<String, DatabaseState> databaseStates = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the SDK callback thread can iterate while other threads add or remove
     * listeners without a ConcurrentModificationException.
     */
    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced on every logout(); volatile so the SDK callback thread sees the newest probe.
     */
    private volatile LogoutProbe logoutProbe;

    private final RongIMClient.ConnectionStatusListener sdkConnectionListener =
            new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus connectionStatus) {
                    // Read once into a local, so the null check and the flag write act on the same
                    // probe even if logout() swaps it concurrently.
                    LogoutProbe probe = logoutProbe;
                    // Only USER_LOGOUT marks the probe; SIGN_OUT maps to the same SIGNED_OUT state
                    // but does not count as a completed logout.
                    if (probe != null && connectionStatus == ConnectionStatus.USER_LOGOUT) {
                        probe.sawUserLogoutStatus = true;
                    }
                    ConnectionState state = mapConnectionState(connectionStatus);
                    for (ConnectionStateListener listener : listeners) {
                        listener.onConnectionStateChanged(state);
                    }
                }
            };

    public RongImSdkGateway() {
        // Each gateway instance adds its own SDK listener, which stays registered until release()
        // is called.
        IMCenter.getInstance().addConnectionStatusListener(sdkConnectionListener);
    }

    @Override
    public void addConnectionStateListener(ConnectionStateListener listener) {
        // Null and duplicate registrations are ignored, so a listener is notified at most once per
        // status change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeConnectionStateListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void connect(
            final String expectedImId,
            String token,
            int dbOpenRequired,
            final ConnectCallback callback) {
        // dbOpenRequired is passed straight through to the SDK; this method does not interpret it.
        IMCenter.getInstance()
                .connect(
                        token,
                        dbOpenRequired,
                        new RongIMClient.ConnectCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                if (callback != null) {
                                    // A null user id from the SDK is reported as "", so callbacks
                                    // never receive null.
                                    callback.onConnected(userId == null ? "" : userId);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                                if (callback != null) {
                                    callback.onConnectError(mapConnectionError(errorCode));
                                }
                            }

                            @Override
                            public void onDatabaseOpened(
                                    RongIMClient.DatabaseOpenStatus createStatus) {
                                // Any status other than DATABASE_OPEN_SUCCESS is recorded as
                                // ERROR.
                                DatabaseState state =
                                        createStatus
                                                        == RongIMClient.DatabaseOpenStatus
                                                                .DATABASE_OPEN_SUCCESS
                                                ? DatabaseState.OPEN
                                                : DatabaseState.ERROR;
                                // Stored under the id the caller expected, not the userId from
                                // onSuccess, so getDatabaseState() must be queried with the same
                                // id that was passed to connect().
                                databaseStates.put(
                                        expectedImId == null ? "" : expectedImId, state);
                                if (callback != null) {
                                    callback.onDatabaseOpened(state);
                                }
                            }
                        });
    }

    @Override
    public void logout(String oldImId) {
        // The probe is created before the SDK logout so that a USER_LOGOUT status delivered during
        // the call is not missed; any earlier probe is discarded, so only the latest logout can
        // complete.
        logoutProbe = new LogoutProbe(oldImId);
        IMCenter.getInstance().logout();
    }

    @Override
    public ConnectionState getConnectionState() {
        return mapConnectionState(RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Override
    public boolean isLogoutComplete(String oldImId) {
        LogoutProbe probe = logoutProbe;
        // All three conditions must hold. For example, after logout("a") and a USER_LOGOUT status,
        // the check returns true once getActualImId() no longer returns "a", and
        // isLogoutComplete("b") returns false. Because the probe stores null as "", a null oldImId
        // never matches and always yields false.
        return probe != null
                && safeEquals(probe.oldImId, oldImId)
                && probe.sawUserLogoutStatus
                && !safeEquals(oldImId, getActualImId());
    }

    @Override
    public String getActualImId() {
        String currentUserId = RongIMClient.getInstance().getCurrentUserId();
        return currentUserId == null ? "" : currentUserId;
    }

    @Override
    public DatabaseState getDatabaseState(String imId) {
        // A null id is looked up as "", matching how connect() stores it.
        DatabaseState state = databaseStates.get(imId == null ? "" : imId);
        // UNKNOWN until onDatabaseOpened has fired for this id.
        return state == null ? DatabaseState.UNKNOWN : state;
    }

    /** Release the permanent SDK listener and drop all registered listeners. */
    public void release() {
        // Only listeners are dropped; databaseStates and logoutProbe are kept.
        IMCenter.getInstance().removeConnectionStatusListener(sdkConnectionListener);
        listeners.clear();
    }

    /** Map SDK ConnectionErrorCode to platform-neutral ImSdkError, preserving the raw code. */
    public static ImSdkError mapConnectionError(RongIMClient.ConnectionErrorCode code) {
        if (code == null) {
            // A null code becomes FATAL with raw code -1 and name "null".
            return new ImSdkError(ErrorKind.FATAL, -1, "null");
        }
        ErrorKind kind;
        switch (code) {
            case RC_CONN_TOKEN_INCORRECT:
            case RC_CONN_TOKEN_EXPIRE:
                kind = ErrorKind.TOKEN_INVALID;
                break;
            case RC_CONN_DISPOSABLE_TOKEN_USED:
                kind = ErrorKind.TOKEN_TYPE_MISMATCH;
                break;
            case RC_CONNECT_TIMEOUT:
                kind = ErrorKind.CONNECT_TIMEOUT;
                break;
            case RC_CONNECTION_EXIST:
                kind = ErrorKind.CONNECTION_EXIST;
                break;
            case RC_ENVIRONMENT_ERROR:
            case RC_CONN_CLUSTER_ERROR:
            case IPC_DISCONNECT:
                kind = ErrorKind.RETRYABLE;
                break;
            // Any code not listed above is treated as FATAL.
            default:
                kind = ErrorKind.FATAL;
                break;
        }
        // The raw numeric value and enum name are kept. For example, RC_CONN_TOKEN_EXPIRE and
        // RC_CONN_TOKEN_INCORRECT both become TOKEN_INVALID but can still be told apart.
        return new ImSdkError(kind, code.getValue(), code.name());
    }

    /** Map SDK ConnectionStatus to the platform-neutral ConnectionState enum. */
    public static ConnectionState mapConnectionState(
            RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == null) {
            return ConnectionState.UNKNOWN;
        }
        switch (status) {
            case CONNECTED:
                return ConnectionState.CONNECTED;
            case CONNECTING:
                return ConnectionState.CONNECTING;
            case SIGN_OUT:
            case USER_LOGOUT:
                return ConnectionState.SIGNED_OUT;
            case UNCONNECTED:
            case SUSPEND:
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
            case CONNECTION_STATUS_PROXY_UNAVAILABLE:
                return ConnectionState.DISCONNECTED;
            case NETWORK_UNAVAILABLE:
                return ConnectionState.NETWORK_UNAVAILABLE;
            case CONN_USER_BLOCKED:
                return ConnectionState.USER_BLOCKED;
            case TOKEN_INCORRECT:
                return ConnectionState.TOKEN_INCORRECT;
            case TIMEOUT:
                return ConnectionState.TIMEOUT;
            // Statuses not listed above map to UNKNOWN.
            default:
                return ConnectionState.UNKNOWN;
        }
    }

    private static boolean safeEquals(String first, String second) {
        // Treats two nulls as equal and avoids an NPE when the first value is null.
        return first == null ? second == null : first.equals(second);
    }

    private static final class LogoutProbe {
        private final String oldImId;
        private volatile boolean sawUserLogoutStatus;

        private LogoutProbe(String oldImId) {
            // Stored as "" when null, so isLogoutComplete(null) can never match it.
            this.oldImId = oldImId == null ? "" : oldImId;
        }
    }
}

/*
 * Abstracts the IM SDK behind one interface. Callers connect with a token and an expected account
 * id, receive the outcome through ConnectCallback, observe connection state through listeners, and
 * query or log out the current account. Errors and states arrive as the enums declared here, with
 * the raw SDK code and name kept in ImSdkError.
 */
package io.rong.imkit.utils.im;

public interface ImSdkGateway {
    enum ConnectionState {
        NETWORK_UNAVAILABLE,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        TOKEN_INCORRECT,
        USER_BLOCKED,
        SIGNED_OUT,
        TIMEOUT,
        UNKNOWN
    }

    enum ErrorKind {
        TOKEN_INVALID,
        TOKEN_TYPE_MISMATCH,
        CONNECT_TIMEOUT,
        CONNECTION_EXIST,
        FATAL,
        RETRYABLE
    }

    enum DatabaseState {
        UNKNOWN,
        OPEN,
        ERROR
    }

    final class ImSdkError {
        private final ErrorKind kind;
        private final int sdkCode;
        private final String sdkName;

        public ImSdkError(ErrorKind kind, int sdkCode, String sdkName) {
            // A null kind is treated as FATAL and a null name as an empty string, so getKind and
            // getSdkName never return null.
            this.kind = kind != null ? kind : ErrorKind.FATAL;
            this.sdkCode = sdkCode;
            this.sdkName = sdkName != null ? sdkName : "";
        }

        public ErrorKind getKind() {
            return kind;
        }

        public int getSdkCode() {
            return sdkCode;
        }

        public String getSdkName() {
            return sdkName;
        }
    }

    interface ConnectCallback {
        void onConnected(String actualImId);

        void onConnectError(ImSdkError error);

        void onDatabaseOpened(DatabaseState state);
    }

    interface ConnectionStateListener {
        void onConnectionStateChanged(ConnectionState state);
    }

    void addConnectionStateListener(ConnectionStateListener listener);

    /**
     * The timeout is given in seconds, and results arrive through the callback rather than a
     * return value.
     */
    void connect(
            String token,
            String expectedActualImId,
            int connectTimeoutSec,
            ConnectCallback callback);

    String getActualImId();

    ConnectionState getConnectionState();

    DatabaseState getDatabaseState(String actualImId);

    boolean isLogoutComplete(String previousActualImId);

    void logout(String previousActualImId);

    void removeConnectionStateListener(ConnectionStateListener listener);
}

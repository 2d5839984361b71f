/*
 * Backend stand-in (see BackendServer): wallet paths (balance, bills, withdrawals with rules and
 * error codes, orders, face verification, GCash account).
 */
package server;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(BackendServer s) {
    }

    static long lastWalletChange(BackendServer s, Store.User u) {
        return 0;
    }
}

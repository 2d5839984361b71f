/*
 * Backend stand-in (see BackendServer): main screen paths (models, IM token, grab/activation,
 * flash chats, conversations, users, followings, passings, likes).
 */
package server;

final class MainRoutes {

    private MainRoutes() {
    }

    static void register(BackendServer s) {
    }

    static int newLikeCount(BackendServer s, Store.User u) {
        return 0;
    }

    static int unreadCount(BackendServer s, Store.User u) {
        return 0;
    }
}

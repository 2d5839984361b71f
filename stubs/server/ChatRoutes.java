/*
 * Backend stand-in (see BackendServer): chat screen paths (conversation details, gifts, diamonds,
 * paid-media unlock, albums, tags, invisibility, notes).
 */
package server;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BackendServer s) {
    }
}

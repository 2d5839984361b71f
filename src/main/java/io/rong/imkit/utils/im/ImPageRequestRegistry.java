/*
 * Holds only the most recent page request, its published session token and a liveness flag in one
 * atomic reference. register replaces whatever was there, and publishToken attaches a token only
 * to a live entry it matches. markPageDestroyed clears liveness for the matching page, and
 * isCurrent checks that a token is still the one in force. Every update swaps in a fresh Entry, so
 * readers always see request, token and flag together.
 */
package io.rong.imkit.utils.im;

import java.util.concurrent.atomic.AtomicReference;

public final class ImPageRequestRegistry {
    private final AtomicReference<Entry> latest = new AtomicReference<>();

    public void clear() {
        latest.set(null);
    }

    public ImPageSessionToken getCurrentToken() {
        Entry entry = latest.get();
        return entry == null ? null : entry.token;
    }

    public ImSessionRequest getLatestRequest() {
        Entry entry = latest.get();
        return entry == null ? null : entry.request;
    }

    public boolean isCurrent(ImPageSessionToken token, String targetId) {
        Entry entry = latest.get();
        return entry != null && entry.alive && entry.token != null
                && entry.token.equals(token)
                && safeEquals(entry.request.getTargetId(), targetId);
    }

    public void markPageDestroyed(long pageRequestId) {
        // Compare-and-set loop: if another thread replaced the entry between get and swap, retry
        // against the new one. An entry for a different page id means there is nothing to mark.
        while (true) {
            Entry entry = latest.get();
            if (entry == null || entry.request.getPageRequestId() != pageRequestId) {
                return;
            }
            if (latest.compareAndSet(entry, new Entry(entry.request, entry.token, false))) {
                return;
            }
        }
    }

    public boolean publishToken(ImPageSessionToken token) {
        if (token == null || !token.isUsable()) {
            return false;
        }
        while (true) {
            Entry entry = latest.get();
            // A token is refused once its page is destroyed or a newer request is registered,
            // since liveness is then false or the page id and identity fields no longer match.
            if (entry == null || !entry.alive || !matches(entry.request, token)) {
                return false;
            }
            if (latest.compareAndSet(entry, new Entry(entry.request, token, true))) {
                return true;
            }
        }
    }

    public void register(ImSessionRequest request) {
        if (request == null || !request.hasValidIdentity()) {
            throw new IllegalArgumentException("invalid page request");
        }
        // A new registration starts alive with no token, so isCurrent is false until publishToken
        // succeeds.
        latest.set(new Entry(request, null, true));
    }

    private boolean matches(ImSessionRequest request, ImPageSessionToken token) {
        return request.getPageRequestId() == token.getPageRequestId()
                && safeEquals(request.getBusinessUserContextId(), token.getBusinessUserContextId())
                && safeEquals(request.getExpectedImId(), token.getExpectedImId())
                && safeEquals(request.getTargetId(), token.getTargetId())
                && safeEquals(request.getConversationId(), token.getConversationId());
    }

    private boolean safeEquals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    private static final class Entry {
        private final ImSessionRequest request;
        private final ImPageSessionToken token;
        private final boolean alive;

        private Entry(
                ImSessionRequest request,
                ImPageSessionToken token,
                boolean alive) {
            this.request = request;
            this.token = token;
            this.alive = alive;
        }
    }
}

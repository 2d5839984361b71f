/*
 * In-memory state of the backend stand-in (see BackendServer): accounts, sessions, registrations,
 * e-mail codes and the per-account records the other route files keep. Guarded by its own monitor.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the in-memory state. There is one Store per BackendServer, and its constructor runs
 * Seed.accounts first, so the demo account always gets id 20001 and kita3001. login marks every
 * earlier access session of the account as ended and drops its refresh tokens before it issues a
 * new pair. userForToken checks, in this order, for an unknown token, an ended session, an expired
 * session, a missing user and a ban. E-mail codes are keyed by the trimmed, lower-case address
 * plus the purpose. Each code works once and for ten minutes, and a new one is refused while an
 * unused one is under a minute old. rec and User.rec create a record on the first request and
 * return that same object afterwards.
 */
final class Store {

    /** Access tokens live this long (seconds); the app then refreshes with v1/auth/refresh. */
    static final long ACCESS_TTL = 7 * 24 * 3600L;
    static final long CODE_TTL = 10 * 60L;
    static final long CODE_RESEND = 60L;

    final BackendServer server;

    Store(BackendServer server) {
        this.server = server;
        Seed.accounts(this);
    }

    // ---------------------------------------------------------------- accounts

    static final class User {
        int id;
        String email = "";
        String kitaAccount = "";
        String password = "";
        String nickName = "";
        String contactEmail = "";
        boolean emailVerified;
        boolean resetPassword;
        boolean banned;
        String schedule = "";
        long createdAt = BackendServer.now();
        String inviteCode = "";
        int invitedBy;
        long invitedAt;
        long workingSince;          // 0 = not working now
        long workedSeconds;
        long passwordVerifiedAt;    // e-mail code checked for a password change
        long lastLatLonAt;
        String latitude = "", longitude = "";
        String fcmToken = "";
        // per-account records kept by the area routes
        final Map<String, Object> bag = new HashMap<>();

        @SuppressWarnings("unchecked")
        <T> T rec(String key, java.util.function.Supplier<T> make) {
            return (T) bag.computeIfAbsent(key, k -> make.get());
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId = 20001;
    private int nextKita = 3001;

    User newUser(String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.password = password;
        u.kitaAccount = "kita" + (nextKita++);
        u.nickName = u.kitaAccount;
        u.inviteCode = "K" + Integer.toString(u.id * 7919 % 1000003, 36).toUpperCase(Locale.ROOT);
        users.put(u.id, u);
        return u;
    }

    User findAccount(String account) {
        if (account == null) return null;
        String a = account.trim();
        for (User u : users.values()) {
            if (a.equalsIgnoreCase(u.email) || a.equalsIgnoreCase(u.kitaAccount)) return u;
        }
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    // ---------------------------------------------------------------- sessions

    static final class Session {
        int userId;
        long expiresAt;
        boolean ended;
    }

    final Map<String, Session> access = new HashMap<>();
    final Map<String, Integer> refresh = new HashMap<>();

    /**
     * Issues a token pair; earlier sessions of the same account end (10499 on their next call).
     * A signed-in chatter counts as at work until logout or an unanswered idle check.
     */
    JSONObject login(User u) {
        if (u.workingSince == 0) u.workingSince = BackendServer.now();
        for (Session s : access.values()) if (s.userId == u.id) s.ended = true;
        refresh.values().removeIf(id -> id == u.id);
        String token = server.newToken();
        Session s = new Session();
        s.userId = u.id;
        s.expiresAt = BackendServer.now() + ACCESS_TTL;
        access.put(token, s);
        String rt = server.newToken();
        refresh.put(rt, u.id);
        return BackendServer.obj(
                "access_token", token,
                "refresh_token", rt,
                "uid", String.valueOf(u.id),
                "email", u.email,
                "timestamp", BackendServer.now(),
                "reset_password", u.resetPassword,
                "expires_in", ACCESS_TTL);
    }

    User userForToken(String token) {
        Session s = token == null ? null : access.get(token);
        if (s == null) throw new BackendServer.Fail(BackendServer.SESSION_EXPIRED, "Your session has expired, please log in again.");
        if (s.ended) throw new BackendServer.Fail(BackendServer.SESSION_ENDED, "Your session has ended, please log in again.");
        if (s.expiresAt < BackendServer.now()) throw new BackendServer.Fail(BackendServer.SESSION_EXPIRED, "Your session has expired, please log in again.");
        User u = users.get(s.userId);
        if (u == null) throw new BackendServer.Fail(BackendServer.SESSION_EXPIRED, "Account not found.");
        if (u.banned) throw new BackendServer.Fail(BackendServer.NOTICE_BAN, "Your account has been suspended.");
        return u;
    }

    void endSession(String token) {
        Session s = access.get(token);
        if (s == null) return;
        s.ended = true;
        int uid = s.userId;
        refresh.values().removeIf(id -> id == uid);
    }

    // ---------------------------------------------------------------- e-mail codes

    static final class EmailCode {
        String code;
        long sentAt;
        boolean used;
    }

    private final Map<String, EmailCode> codes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();

    private static String key(String email, String purpose) {
        return email.trim().toLowerCase(Locale.ROOT) + "|" + purpose;
    }

    /** Sends (records) a code; 30713 when one was sent less than a minute ago. */
    String sendCode(String email, String purpose) {
        String k = key(email, purpose);
        EmailCode old = codes.get(k);
        if (old != null && !old.used && BackendServer.now() - old.sentAt < CODE_RESEND) {
            throw new BackendServer.Fail(30713, "A code was sent less than a minute ago, please check your inbox.");
        }
        EmailCode c = new EmailCode();
        c.code = String.format("%06d", server.random.nextInt(1000000));
        c.sentAt = BackendServer.now();
        codes.put(k, c);
        lastCode.put(email.trim().toLowerCase(Locale.ROOT), c.code);
        System.out.println("[backend stand-in] e-mail code for " + email + " (" + purpose + "): " + c.code);
        return c.code;
    }

    /** Checks and uses up a code; 30714 when wrong or expired. */
    void checkCode(String email, String purpose, String code) {
        EmailCode c = codes.get(key(email, purpose));
        if (c == null || c.used || !c.code.equals(code == null ? "" : code.trim())
                || BackendServer.now() - c.sentAt > CODE_TTL) {
            throw new BackendServer.Fail(30714, "The verification code is incorrect or has expired.");
        }
        c.used = true;
    }

    String lastEmailCode(String email) {
        return lastCode.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- registrations

    static final class Registration {
        String id;
        String email;
        String password;
        String inviteCode = "";
        String source = "";
        String deviceKey = "";
        int status = 5;             // 5 quiz not taken, 4 failed, 3 passed, 1 account made, 6 at work
        Map<String, String> answers;
        int score = -1;
        String schedule = "";
        int userId;
        long createdAt = BackendServer.now();
    }

    final Map<String, Registration> registrations = new LinkedHashMap<>();
    private int nextReg = 501;

    Registration newRegistration() {
        Registration r = new Registration();
        r.id = String.valueOf(nextReg++);
        registrations.put(r.id, r);
        return r;
    }

    // ---------------------------------------------------------------- shared id counters

    private final Map<String, Integer> counters = new HashMap<>();

    int next(String name, int start) {
        int v = counters.getOrDefault(name, start);
        counters.put(name, v + 1);
        return v;
    }

    // ---------------------------------------------------------------- records kept by the route files

    private final Map<String, Object> bag = new HashMap<>();

    @SuppressWarnings("unchecked")
    <T> T rec(String key, java.util.function.Supplier<T> make) {
        return (T) bag.computeIfAbsent(key, k -> make.get());
    }

    // ---------------------------------------------------------------- misc records

    final List<JSONObject> adDevices = new ArrayList<>();
    final Set<String> vpnUnsafeDevices = new LinkedHashSet<>();

    static JSONArray arr(List<?> list) {
        return new JSONArray(new ArrayList<>(list));
    }
}

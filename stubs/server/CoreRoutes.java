/*
 * Backend stand-in (see BackendServer): start-up, sign-in and session paths, ct/me, configs,
 * e-mail codes, passwords, registration (channels, e-mail check, invite codes, quiz, work shifts)
 * and the device/report-in paths.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import server.BackendServer.Fail;
import server.BackendServer.Page;

import static server.BackendServer.BAD_REQUEST;
import static server.BackendServer.LOGIN_FAILED;
import static server.BackendServer.NOTICE_BAN;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.REFUSED;
import static server.BackendServer.now;
import static server.BackendServer.obj;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    static final int MIN_PASSWORD = 6;
    static final int REGISTRATIONS_PER_DEVICE_DAY = 5;

    static void register(BackendServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ session
        s.post("ct/v2/chatter_login", r -> {
            String account = r.need("account");
            String password = r.p("password");
            Store.User u = st.findAccount(account);
            if (u == null || !u.password.equals(password)) {
                throw new Fail(LOGIN_FAILED, "Incorrect account or password.");
            }
            if (u.banned) throw new Fail(NOTICE_BAN, "Your account has been suspended.");
            keepLocation(u, r);
            return st.login(u);
        });

        s.post("v1/auth/refresh", r -> {
            String rt = r.p("refresh_token");
            Integer uid = st.refresh.remove(rt);
            Store.User u = uid == null ? null : st.users.get(uid);
            if (u == null) throw new Fail(LOGIN_FAILED, "Your login has expired, please log in again.");
            if (u.banned) throw new Fail(NOTICE_BAN, "Your account has been suspended.");
            return st.login(u);
        });

        s.get("ct/chatter_logout", r -> {
            Store.User u = r.user();
            if (u.workingSince > 0) {
                u.workedSeconds += now() - u.workingSince;
                u.workingSince = 0;
            }
            st.endSession(r.bearer());
            return null;
        });

        s.get("ct/me", r -> me(s, r.user()));

        // ------------------------------------------------------------ configs
        s.get("ct/configs", r -> {
            JSONObject all = Seed.configs(s.baseUrl());
            Store.User u = r.userOrNull();
            if (u != null) all.put("wallet_entry_enabled", true);
            String keys = r.p("keys");
            if (keys.isEmpty()) return all;
            JSONObject out = new JSONObject(true);
            for (String k : keys.split(",")) {
                k = k.trim();
                if (all.containsKey(k)) out.put(k, all.get(k));
            }
            out.put("IM_SESSION_COORDINATOR_V2_ENABLED", all.get("IM_SESSION_COORDINATOR_V2_ENABLED"));
            return out;
        });
        s.get("ct/configs/unverify", r -> Seed.unverifiedConfigs(s.baseUrl()));

        s.get("ct/sts_token", r -> obj(
                "access_key_id", "STS." + s.newToken().substring(0, 16),
                "access_key_secret", s.newToken(),
                "security_token", s.newToken(),
                "endpoint", "127.0.0.1:" + s.port(),
                "project", "texting-logs",
                "logstore", "app",
                "expiration", String.valueOf(now() + 3600)));

        // ------------------------------------------------------------ device reports
        s.post("v1/ad_devices", r -> {
            JSONObject d = r.json == null ? null : r.json.getJSONObject("ad_device");
            if (d == null) throw new Fail(BAD_REQUEST, "Missing ad_device.");
            d.put("received_at", now());
            st.adDevices.add(d);
            return null;
        });
        // The mPaaS upgrade service (MPUpgrade's stand-in asks here): 1 when the newest release
        // is newer than the version sent.
        s.get("mpaas/upgrade", r -> {
            String[] rel = s.release;
            String[] a = rel[0].split("\\."), b = r.p("version").split("\\.");
            int cmp = 0;
            for (int i = 0; i < Math.max(a.length, b.length) && cmp == 0; i++) {
                cmp = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0);
            }
            return obj("result_status", cmp > 0 ? 1 : 0, "newest_version", rel[0], "guide_memo", rel[1]);
        });
        s.post("ct/gps_location", r -> {
            keepLocation(r.user(), r);
            return null;
        });
        s.post("ct/fcm_token", r -> {
            Store.User u = r.user();
            u.fcmToken = r.p("token");
            return null;
        });
        // UserStateManagerService sends it through HttpFacade.request, StatsReporter through get.
        BackendServer.Handler stats = r -> {
            Store.User u = r.user();
            if (!r.p("latitude").isEmpty()) keepLocation(u, r);
            u.bag.put("heartbeat_at", System.nanoTime());
            return obj("timestamp", now(),
                    "upload_fcm_token", u.fcmToken.isEmpty() || "failed".equals(u.fcmToken),
                    "wlmcnt", MainRoutes.newLikeCount(s, u));
        };
        s.get("v1/notifications/stats", stats);
        s.post("v1/notifications/stats", stats);

        // Idle check: a working chatter is asked whether they are still there.
        s.post("ct/suspend_popups", r -> {
            Store.User u = r.user();
            if (u.workingSince == 0) return new JSONObject();
            Map<String, Long> popups = u.rec("suspend_popups", LinkedHashMap::new);
            String id = String.valueOf(st.next("suspend_popup", 1));
            popups.put(id, now());
            return obj("id", id, "title", "Are you still there?",
                    "body", "You have been idle for a while. Tap OK within 30 seconds to keep working.");
        });
        s.post("ct/suspend_popups/{id}", r -> {
            Store.User u = r.user();
            Map<String, Long> popups = u.rec("suspend_popups", LinkedHashMap::new);
            if (popups.remove(r.v("id")) == null) throw new Fail(NOT_FOUND, "Popup not found.");
            if (u.workingSince > 0) {
                u.workedSeconds += now() - u.workingSince;
                u.workingSince = 0;
            }
            return null;
        });
        s.post("ct/suspend_popups/{id}/close", r -> {
            Store.User u = r.user();
            Map<String, Long> popups = u.rec("suspend_popups", LinkedHashMap::new);
            if (popups.remove(r.v("id")) == null) throw new Fail(NOT_FOUND, "Popup not found.");
            return null;
        });

        // ------------------------------------------------------------ e-mail codes and passwords
        s.post("ct/email_codes", r -> {
            String email = r.need("email");
            String purpose = r.need("purpose");
            switch (purpose) {
                case "regist": {
                    if (!EMAIL.matcher(email).matches()) throw new Fail(BAD_REQUEST, "Invalid email format.");
                    if (st.findAccount(email) != null) throw new Fail(30721, "This email is already registered.");
                    st.sendCode(email, purpose);
                    return null;
                }
                case "reset_password": {
                    Store.User u = st.findAccount(email);
                    if (u == null) throw new Fail(NOT_FOUND, "No account uses this email.");
                    String to = u.contactEmail.isEmpty() ? u.email : u.contactEmail;
                    st.sendCode(to, purpose);
                    return obj("kita_account", u.kitaAccount);
                }
                case "bind": {
                    Store.User u = r.user();
                    if (!EMAIL.matcher(email).matches()) throw new Fail(BAD_REQUEST, "Invalid email format.");
                    if (!canModifyEmail(u)) throw new Fail(REFUSED, "Your email can no longer be changed.");
                    Store.User other = st.findAccount(email);
                    if (other != null && other != u) throw new Fail(30721, "This email is already used by another account.");
                    st.sendCode(email, purpose);
                    return null;
                }
                case "password": {
                    Store.User u = r.user();
                    if (!email.equalsIgnoreCase(u.contactEmail) && !email.equalsIgnoreCase(u.email)) {
                        throw new Fail(BAD_REQUEST, "Use the email bound to your account.");
                    }
                    st.sendCode(email, purpose);
                    return null;
                }
                default:
                    throw new Fail(BAD_REQUEST, "Unknown purpose: " + purpose);
            }
        });
        s.post("ct/email", r -> {
            Store.User u = r.user();
            String email = r.need("email");
            if (!canModifyEmail(u)) throw new Fail(REFUSED, "Your email can no longer be changed.");
            st.checkCode(email, "bind", r.p("verify_code"));
            u.contactEmail = email;
            u.emailVerified = true;
            return null;
        });
        s.post("ct/email_codes/password_verify", r -> {
            Store.User u = r.user();
            st.checkCode(r.need("email"), "password", r.p("verify_code"));
            u.passwordVerifiedAt = now();
            return null;
        });
        s.post("ct/email_codes/reset_pwd_verify", r -> {
            String email = r.need("email");
            Store.User u = st.findAccount(email);
            if (u == null) throw new Fail(NOT_FOUND, "No account uses this email.");
            String to = u.contactEmail.isEmpty() ? u.email : u.contactEmail;
            st.checkCode(to, "reset_password", r.p("verify_code"));
            u.bag.put("reset_code", r.p("verify_code"));
            u.bag.put("reset_code_at", now());
            return null;
        });
        s.post("ct/reset_password", r -> {
            Store.User u = st.findAccount(r.need("email"));
            if (u == null) throw new Fail(NOT_FOUND, "No account uses this email.");
            Object code = u.bag.get("reset_code");
            Object at = u.bag.get("reset_code_at");
            if (code == null || !code.equals(r.p("verify_code")) || now() - (Long) at > Store.CODE_TTL) {
                throw new Fail(30714, "The verification code is incorrect or has expired.");
            }
            u.password = password(r.p("password"));
            u.resetPassword = false;
            u.bag.remove("reset_code");
            return null;
        });
        s.post("ct/v2/password", r -> {
            Store.User u = r.user();
            if (now() - u.passwordVerifiedAt > Store.CODE_TTL) {
                throw new Fail(30714, "Please verify your email code first.");
            }
            u.password = password(r.p("value"));
            u.passwordVerifiedAt = 0;
            return null;
        });
        s.post("ct/password", r -> {
            Store.User u = r.user();
            String p = password(r.p("value"));
            if (p.equals(u.password)) throw new Fail(BAD_REQUEST, "The new password must differ from the old one.");
            u.password = p;
            u.resetPassword = false;
            return null;
        });
        s.post("ct/verify_password", r -> {
            Store.User u = r.user();
            if (!u.password.equals(r.p("password"))) throw new Fail(31004, "Incorrect password.");
            return null;
        });

        // ------------------------------------------------------------ registration
        s.get("ct/registration_channels", r -> Seed.channels());

        s.get("ct/registrations/check_email", r -> {
            String email = r.p("email").trim();
            if (!EMAIL.matcher(email).matches()) throw new Fail(BAD_REQUEST, "Invalid email format.");
            if (st.findAccount(email) != null) throw new Fail(30721, "This email is already registered.");
            return null;
        });

        s.get("ct/invite_codes/{code}", r -> {
            Store.User inviter = st.byInviteCode(r.v("code"));
            if (inviter == null) throw new Fail(30720, "This invite code does not exist.");
            return obj("kita_account", inviter.kitaAccount);
        });

        s.post("ct/v2/registrations", r -> {
            String email = r.need("email").trim();
            String password = password(r.p("password"));
            if (!EMAIL.matcher(email).matches()) throw new Fail(BAD_REQUEST, "Invalid email format.");
            if (st.findAccount(email) != null) throw new Fail(30721, "This email is already registered.");
            String invite = r.p("invite_code").trim();
            if (!invite.isEmpty() && st.byInviteCode(invite) == null) {
                throw new Fail(30720, "This invite code does not exist.");
            }
            String device = deviceKey(r);
            int today = 0;
            for (Store.Registration g : st.registrations.values()) {
                if (g.deviceKey.equals(device) && now() - g.createdAt < 86400) today++;
            }
            if (today >= REGISTRATIONS_PER_DEVICE_DAY) {
                throw new Fail(REFUSED, "Too many registrations from this device today. Please try again tomorrow.");
            }
            st.checkCode(email, "regist", r.p("verify_code"));
            Store.Registration g = st.newRegistration();
            g.email = email;
            g.password = password;
            g.inviteCode = invite;
            g.source = r.p("source");
            g.deviceKey = device;
            return registration(s, g);
        });

        s.get("ct/registrations/{id}", r -> registration(s, reg(st, r.v("id"))));

        s.get("ct/registrations/{id}/quiz", r -> {
            Store.Registration g = reg(st, r.v("id"));
            if (g.answers == null) throw new Fail(30716, "The quiz has not been submitted yet.");
            return obj("score", String.valueOf(g.score), "passed", g.score >= Seed.QUIZ_PASS);
        });

        // The quiz page the app opens (quiz_url) and its form post.
        s.get("quiz/registration/{id}", r -> Page.html(quizPage("Registration quiz", "")));
        s.post("quiz/registration/{id}", r -> {
            Store.Registration g = reg(st, r.v("id"));
            if (g.status != 5 && g.status != 4) throw new Fail(REFUSED, "The quiz is already passed.");
            g.answers = answers(r);
            g.score = score(g.answers);
            g.status = g.score >= Seed.QUIZ_PASS ? 3 : 4;
            return obj("score", g.score, "passed", g.status == 3);
        });

        s.get("ct/v2/registrations/{id}/schedules", r -> {
            Store.Registration g = reg(st, r.v("id"));
            if (g.status != 3 && g.status != 2 && g.status != 1) throw new Fail(REFUSED, "Please pass the quiz first.");
            JSONArray items = new JSONArray();
            for (String[] sc : Seed.SCHEDULES) {
                items.add(obj("schedule", sc[0], "schedule_utc5", sc[1], "enable", seatsLeft(st, sc) > 0));
            }
            return obj("items", items);
        });

        s.post("ct/v2/registrations/{id}", r -> {
            Store.Registration g = reg(st, r.v("id"));
            if (g.status == 1 || g.status == 6) {
                return obj("kita_account", st.users.get(g.userId).kitaAccount, "status", g.status);
            }
            if (g.status != 3 && g.status != 2) throw new Fail(REFUSED, "Please pass the quiz first.");
            String schedule = r.need("schedule");
            String[] chosen = null;
            for (String[] sc : Seed.SCHEDULES) if (sc[0].equals(schedule)) chosen = sc;
            if (chosen == null || seatsLeft(st, chosen) <= 0) {
                throw new Fail(30719, "The work shift " + schedule + " is full or does not exist. Please choose another one.");
            }
            if (st.findAccount(g.email) != null) throw new Fail(30719, "An account already uses " + g.email + ".");
            Store.User u = st.newUser(g.email, g.password);
            u.contactEmail = g.email;
            u.emailVerified = true;
            u.schedule = schedule;
            if (!g.inviteCode.isEmpty()) {
                Store.User inviter = st.byInviteCode(g.inviteCode);
                if (inviter != null) {
                    u.invitedBy = inviter.id;
                    u.invitedAt = now();
                }
            }
            g.userId = u.id;
            g.schedule = schedule;
            g.status = 1;
            return obj("kita_account", u.kitaAccount, "status", g.status);
        });

        s.post("ct/registrations/{id}/work", r -> {
            Store.Registration g = reg(st, r.v("id"));
            Store.User u = g.userId == 0 ? null : st.users.get(g.userId);
            if (u == null) throw new Fail(REFUSED, "Your account is not ready yet. Please choose a work shift first.");
            if (u.banned) throw new Fail(NOTICE_BAN, "Your account has been suspended.");
            g.status = 6;
            JSONObject tokens = st.login(u);
            if (!"1".equals(r.p("start_now"))) u.workingSince = 0;
            tokens.put("link", "1".equals(r.p("start_now")) ? "" : s.baseUrl() + "pages/training");
            return tokens;
        });

        s.post("v2/devices/check", r -> {
            String type = r.p("type");
            String regId = r.p("registration_id");
            if (!regId.isEmpty()) reg(st, regId);
            if (!"use_vpn_5m".equals(type) && !"use_vpn_10s".equals(type)) {
                throw new Fail(BAD_REQUEST, "Unknown check type: " + type);
            }
            if ("1".equals(r.header("is-proxy"))) {
                st.vpnUnsafeDevices.add(deviceKey(r));
                throw new Fail(20114, "Your network is not safe: please turn off the VPN or proxy.");
            }
            st.vpnUnsafeDevices.remove(deviceKey(r));
            return null;
        });

        // Plain web pages the app links to (training, materials, legal pages).
        s.get("pages/{name}", r -> Page.html("<html><body><h1>" + esc(r.v("name")) + "</h1></body></html>"));
        s.get("pages/materials/{n}", r -> {
            JSONArray m = Seed.materials(s.baseUrl());
            int n = Integer.parseInt(r.v("n")) - 1;
            if (n < 0 || n >= m.size()) throw new Fail(NOT_FOUND, "No such material.");
            JSONObject o = m.getJSONObject(n);
            return Page.html("<html><body><h1>" + esc(o.getString("title")) + "</h1><p>" + esc(o.getString("body")) + "</p></body></html>");
        });
    }

    // ---------------------------------------------------------------- pieces

    static JSONObject me(BackendServer s, Store.User u) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(u.id));
        o.put("email", u.email);
        o.put("kita_account", u.kitaAccount);
        o.put("nick_name", u.nickName);
        o.put("avatar_url", s.baseUrl() + "cdn/avatars/" + u.id + ".png");
        o.put("contact_email", u.contactEmail);
        o.put("support_email", Seed.SUPPORT_EMAIL);
        o.put("can_modify_email", canModifyEmail(u));
        o.put("email_verified", u.emailVerified);
        o.put("reset_password", u.resetPassword);
        o.put("os_type", "android");
        o.put("im_token", "im:" + u.id);
        o.put("schedule", u.schedule);
        o.put("choose", u.schedule.isEmpty() ? 0 : 1);
        long working = u.workingSince > 0 ? now() - u.workingSince : 0;
        o.put("working_seconds", u.workedSeconds + working);
        o.put("working_period_seconds", working);
        o.put("train_page_url", s.baseUrl() + "pages/training");
        o.put("info_center_url", s.baseUrl() + "pages/info_center");
        o.put("change_shift_url", s.baseUrl() + "pages/change_shift");
        o.put("unread_cnt", MainRoutes.unreadCount(s, u));
        o.put("unread_cnt_im", MainRoutes.unreadCount(s, u));
        o.put("msg_timestamp", now());
        o.put("unread_campaigns", MeRoutes.unreadCampaigns(u));
        o.put("has_unfinished_quiz", MeRoutes.hasUnfinishedQuiz(u));
        o.put("payroll_updated_timestamp", Records.lastPayrollChange(s, u));
        o.put("wallet_updated_timestamp", WalletRoutes.lastWalletChange(s, u));
        return o;
    }

    static boolean canModifyEmail(Store.User u) {
        return u.contactEmail.isEmpty() || !u.emailVerified;
    }

    static JSONObject registration(BackendServer s, Store.Registration g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.id);
        o.put("email", g.email);
        o.put("status", g.status);
        o.put("quiz_url", s.baseUrl() + "quiz/registration/" + g.id);
        o.put("quiz_score", g.score < 0 ? "0" : String.valueOf(g.score));
        Store.User u = g.userId == 0 ? null : s.store.users.get(g.userId);
        o.put("kita_account", u == null ? "" : u.kitaAccount);
        o.put("schedule", g.schedule);
        o.put("materials", Seed.materials(s.baseUrl()));
        return o;
    }

    static Store.Registration reg(Store st, String id) {
        Store.Registration g = st.registrations.get(id);
        if (g == null) throw new Fail(NOT_FOUND, "Registration not found.");
        return g;
    }

    static int seatsLeft(Store st, String[] schedule) {
        int used = 0;
        for (Store.User u : st.users.values()) if (u.schedule.equals(schedule[0])) used++;
        return Integer.parseInt(schedule[2]) - used;
    }

    static String password(String p) {
        if (p == null || p.trim().length() < MIN_PASSWORD) {
            throw new Fail(BAD_REQUEST, "The password must have at least " + MIN_PASSWORD + " characters.");
        }
        return p.trim();
    }

    static String deviceKey(BackendServer.Req r) {
        String d = r.header("device-id");
        if (d.isEmpty()) d = r.header("ct-android-id");
        return d.isEmpty() ? "unknown-device" : d;
    }

    static void keepLocation(Store.User u, BackendServer.Req r) {
        u.latitude = r.p("latitude");
        u.longitude = r.p("longitude");
        u.lastLatLonAt = now();
    }

    /** Answers posted as q0, q1, ... (the option index). */
    static Map<String, String> answers(BackendServer.Req r) {
        Map<String, String> a = new LinkedHashMap<>();
        for (int i = 0; i < Seed.QUIZ.length; i++) a.put("q" + i, r.p("q" + i));
        return a;
    }

    static int score(Map<String, String> answers) {
        int right = 0;
        for (int i = 0; i < Seed.QUIZ.length; i++) {
            Object[] q = Seed.QUIZ[i];
            if (String.valueOf(q[q.length - 1]).equals(answers.get("q" + i))) right++;
        }
        return right * 100 / Seed.QUIZ.length;
    }

    /** The quiz as a plain form; the page posts back to its own URL. */
    static String quizPage(String title, String hidden) {
        StringBuilder sb = new StringBuilder("<html><body><h1>").append(esc(title)).append("</h1><form method='post'>");
        sb.append(hidden);
        for (int i = 0; i < Seed.QUIZ.length; i++) {
            Object[] q = Seed.QUIZ[i];
            sb.append("<p>").append(esc((String) q[0])).append("</p>");
            for (int k = 1; k < q.length - 1; k++) {
                sb.append("<label><input type='radio' name='q").append(i).append("' value='").append(k - 1)
                        .append("'>").append(esc((String) q[k])).append("</label><br>");
            }
        }
        sb.append("<button type='submit'>Submit</button></form>")
                .append("<script>document.forms[0].onsubmit=function(e){e.preventDefault();")
                .append("var x=new XMLHttpRequest();x.open('POST',location.href);")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){if(window.JsUtils)JsUtils.popWebVC();};")
                .append("var d=new URLSearchParams(new FormData(document.forms[0]));")
                .append("if(window.JsUtils&&JsUtils.getMsg)d.append('token',JsUtils.getMsg());")
                .append("x.send(d.toString());};</script>")
                .append("</body></html>");
        return sb.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}

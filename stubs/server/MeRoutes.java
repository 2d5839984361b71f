/*
 * Backend stand-in (see BackendServer): "me" area paths: charm and tier, reports, invitations
 * and referral levels (bonuses computed from the invitees' paid salaries), gift records, the
 * daily info centre, the activity centre (campaigns, read state), quizzes (answers kept; a
 * submitted quiz moves from unfinished to finished) and payrolls (computed in Records).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.BackendServer.Fail;
import server.BackendServer.Page;

import static server.BackendServer.BAD_REQUEST;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.REFUSED;
import static server.BackendServer.intParam;
import static server.BackendServer.longParam;
import static server.BackendServer.now;
import static server.BackendServer.obj;

final class MeRoutes {

    private MeRoutes() {
    }

    static final long INVITE_WINDOW = 7 * 86400L;

    /** Lenient yyyy-M-d. */
    static LocalDate date(String v) {
        try {
            String[] p = v.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "Invalid date: " + v);
        }
    }

    // ---------------------------------------------------------------- campaigns

    static Set<String> campaignsRead(Store.User u) {
        return u.rec("campaigns_read", LinkedHashSet::new);
    }

    static JSONArray unreadCampaigns(Store.User u) {
        JSONArray a = new JSONArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (Object[] c : Seed.CAMPAIGNS) {
            if ((int) c[4] >= 0 && !campaignsRead(u).contains((String) c[0])) a.add(c[0]);
        }
        return a;
    }

    static JSONObject campaign(Store.User u, Object[] c, boolean detail, String base) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate start = today.plusDays((int) c[3]), end = today.plusDays((int) c[4]);
        JSONObject o = obj("id", c[0], "title", c[1], "description", c[2], "start_on", start.toString(),
                "end_on", end.toString(), "tag", c[5], "read", campaignsRead(u).contains((String) c[0]),
                "calendar_display", true, "img_url", base + "cdn/campaigns/" + c[0] + ".png");
        if (detail) {
            // Days of the campaign on which the chatter earned something.
            Set<String> days = new LinkedHashSet<>();
            for (Records.ReceivedGift g : Records.gifts(u)) {
                LocalDate d = Records.day(g.at);
                if (!d.isBefore(start) && !d.isAfter(end)) days.add(d.toString());
            }
            o.put("achievement_on", new JSONArray(new ArrayList<>(days)));
            o.put("state", end.isBefore(today) ? "ended" : start.isAfter(today) ? "upcoming" : "ongoing");
            o.put("updated_at_timestamp", now());
        }
        return o;
    }

    // ---------------------------------------------------------------- quizzes

    static Map<String, Map<String, String>> quizAnswers(Store.User u) {
        return u.rec("quiz_answers", LinkedHashMap::new);
    }

    static boolean hasUnfinishedQuiz(Store.User u) {
        return quizAnswers(u).size() < Seed.QUIZZES.length;
    }

    // ---------------------------------------------------------------- referrals

    /** Paid salary of an account for the week starting on monday. */
    static BigDecimal salaryOfWeek(Store.User u, LocalDate monday) {
        for (Records.Payroll p : Records.payrolls(u)) {
            if (p.start.equals(monday) && p.status == 1) return p.salary();
        }
        return BigDecimal.ZERO.setScale(2);
    }

    static List<Store.User> invitees(Store st, Store.User u) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User o : st.users.values()) if (o.invitedBy == u.id) l.add(o);
        return l;
    }

    static Object[] level(Store.User u) {
        BigDecimal paid = BigDecimal.ZERO;
        for (Records.Payroll p : Records.payrolls(u)) if (p.status == 1) paid = paid.add(p.salary());
        Object[] at = Seed.REFERRAL_LEVELS[0];
        for (Object[] l : Seed.REFERRAL_LEVELS) if (paid.compareTo(new BigDecimal((String) l[1])) >= 0) at = l;
        return new Object[]{at, paid};
    }

    static JSONObject weekBonus(Store st, Store.User u, LocalDate monday) {
        Object[] lv = (Object[]) level(u)[0];
        BigDecimal r1 = new BigDecimal((String) lv[2]), r2 = new BigDecimal((String) lv[3]);
        BigDecimal b1 = BigDecimal.ZERO, b2 = BigDecimal.ZERO;
        JSONArray items = new JSONArray();
        int invited = 0;
        for (Store.User c : invitees(st, u)) {
            if (Seed.weekStart(Records.day(c.invitedAt)).equals(monday)) invited++;
            BigDecimal c1 = salaryOfWeek(c, monday).multiply(r1);
            BigDecimal c2 = BigDecimal.ZERO;
            for (Store.User g : invitees(st, c)) c2 = c2.add(salaryOfWeek(g, monday).multiply(r2));
            b1 = b1.add(c1);
            b2 = b2.add(c2);
            items.add(obj("child_chatter_account", c.kitaAccount, "bonus_l1", c1.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "bonus_l2", c2.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }
        return obj("bonus", b1.add(b2).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "bonus_l1", b1.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "bonus_l2", b2.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "invited_cnt", invited, "updated_at_timestamp", now(), "items", items);
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ charm / tier
        s.get("ct/charm", r -> charm(s, r.user(), false));
        s.get("ct/charm_detail", r -> charm(s, r.user(), true));

        // ------------------------------------------------------------ reports
        s.post("v1/reportings", r -> {
            Store.User u = r.user();
            String type = r.need("type");
            String id = r.need("id");
            if (!Arrays.asList(Seed.REPORT_TYPES).contains(type)) throw new Fail(BAD_REQUEST, "Unknown report type: " + type);
            if (Seed.person(id) == null) throw new Fail(NOT_FOUND, "This user no longer exists.");
            List<JSONObject> reports = u.rec("reports", ArrayList::new);
            for (JSONObject o : reports) {
                if (o.getString("id").equals(id) && o.getString("type").equals(type) && now() - o.getLongValue("at") < 86400) {
                    throw new Fail(BAD_REQUEST, "You have already reported this user for this reason today.");
                }
            }
            reports.add(obj("id", id, "type", type, "detail", r.p("detail"), "at", now()));
            return null;
        });

        // ------------------------------------------------------------ records
        s.get("ct/received_gifts", r -> {
            Store.User u = r.user();
            long max = longParam(r, "max", Long.MAX_VALUE);
            int per = intParam(r, "per", 20);
            List<Records.ReceivedGift> rows = new ArrayList<>(Records.gifts(u));
            rows.sort((a, b) -> Long.compare(b.at, a.at));
            JSONArray items = new JSONArray();
            for (Records.ReceivedGift g : rows) {
                if (g.at >= max) continue;
                if (!r.p("user_id").isEmpty() && !r.p("user_id").equals(g.userId)) continue;
                if (!r.p("model_id").isEmpty() && !r.p("model_id").equals(g.modelId)) continue;
                if (items.size() == per) break;
                items.add(obj("id", g.id, "name", g.name, "cover_url", g.cover, "earning", g.earning.toPlainString(),
                        "friend_level", g.friendLevel, "completed_at_timestamp", g.at));
            }
            return obj("items", items);
        });

        s.get("ct/daily_stat", r -> {
            Store.User u = r.user();
            LocalDate day = date(r.need("date"));
            if (day.isAfter(LocalDate.now(ZoneOffset.UTC))) throw new Fail(30704, "Data for this day is not available yet.");
            int valid = 0, deep = 0, validNew = 0, deepNew = 0, images = 0, videos = 0;
            for (MainRoutes.Conv c : MainRoutes.convsOf(st, u)) {
                if (c.unlocks.contains(day + "/image")) images++;
                if (c.unlocks.contains(day + "/video")) videos++;
                boolean active = c.sent.containsKey(day) || Records.day(c.lastMsgAt).equals(day) || Records.day(c.createdAt).equals(day);
                if (!active) continue;
                boolean isNew = Records.day(c.createdAt).equals(day);
                boolean isDeep = c.friendLevel >= 2;
                valid++;
                if (isDeep) deep++;
                if (isNew) validNew++;
                if (isNew && isDeep) deepNew++;
            }
            BigDecimal ded = BigDecimal.ZERO.setScale(2);
            for (Records.Audit a : Records.audits(u)) if (a.day.equals(day)) ded = ded.add(a.amount);
            return obj("valid_conv_cnt", String.valueOf(valid), "deep_conv_cnt", String.valueOf(deep),
                    "valid_new_conv_cnt", String.valueOf(validNew), "deep_new_conv_cnt", String.valueOf(deepNew),
                    "unlock_image_conv_cnt", String.valueOf(images), "unlock_video_conv_cnt", String.valueOf(videos), "deduct_amount", ded.toPlainString());
        });

        // ------------------------------------------------------------ invitations
        s.get("ct/invitation", r -> {
            Store.User u = r.user();
            Store.User inviter = u.invitedBy == 0 ? null : st.users.get(u.invitedBy);
            int status = inviter != null ? 0 : now() - u.createdAt < INVITE_WINDOW ? 1 : 2;
            return obj("invitation_rule_url", s.baseUrl() + "pages/invitation_rules",
                    "invited", obj("status", status, "account", inviter == null ? "" : inviter.kitaAccount),
                    "invitation", obj("enabled", true, "code", u.inviteCode, "copy_title", "Join me on Kita",
                            "copy_body", "Sign up with my invite code " + u.inviteCode + " and start chatting.",
                            "copy_red_text", new JSONArray(Seed.list(u.inviteCode)),
                            "qrcode_url", s.baseUrl() + "cdn/qrcodes/" + u.inviteCode + ".png",
                            "posters", new JSONArray(Seed.list(obj("url", s.baseUrl() + "cdn/posters/1.png",
                                    "container_url", s.baseUrl() + "cdn/posters/frame.png")))));
        });
        s.post("ct/accept_invitation", r -> {
            Store.User u = r.user();
            Store.User inviter = st.byInviteCode(r.need("invite_code"));
            if (inviter == null) throw new Fail(30720, "This invite code does not exist.");
            if (inviter == u) throw new Fail(BAD_REQUEST, "You cannot use your own invite code.");
            if (u.invitedBy != 0) throw new Fail(BAD_REQUEST, "You are already linked to an inviter.");
            if (now() - u.createdAt >= INVITE_WINDOW) throw new Fail(BAD_REQUEST, "Invite codes can only be linked within 7 days of joining.");
            for (Store.User x = inviter; x != null; x = x.invitedBy == 0 ? null : st.users.get(x.invitedBy)) {
                if (x == u) throw new Fail(BAD_REQUEST, "You cannot link to someone you invited.");
            }
            u.invitedBy = inviter.id;
            u.invitedAt = now();
            return null;
        });
        s.get("ct/invitees", r -> {
            Store.User u = r.user();
            JSONArray items = new JSONArray();
            for (Store.User c : invitees(st, u)) {
                Object[] lv = (Object[]) level(c)[0];
                items.add(obj("child_account", c.kitaAccount, "chatter_type", "part_time", "chatter_level", lv[0],
                        "status", "Linked", "active_status", c.workingSince > 0 ? "Today" : "Inactive",
                        "bound_date", Records.day(c.invitedAt).toString()));
            }
            return obj("items", items);
        });
        s.get("ct/referral_level", r -> {
            Store.User u = r.user();
            Object[] lv = level(u);
            Object[] cur = (Object[]) lv[0];
            BigDecimal paid = ((BigDecimal) lv[1]).setScale(2, RoundingMode.HALF_UP);
            int idx = Arrays.asList(Seed.REFERRAL_LEVELS).indexOf(cur);
            Object[] next = idx + 1 < Seed.REFERRAL_LEVELS.length ? Seed.REFERRAL_LEVELS[idx + 1] : null;
            BigDecimal from = new BigDecimal((String) cur[1]);
            BigDecimal to = next == null ? from : new BigDecimal((String) next[1]);
            int progress = next == null ? 100 : paid.subtract(from).multiply(BigDecimal.valueOf(100))
                    .divide(to.subtract(from), 0, RoundingMode.DOWN).intValue();
            JSONArray weeks = new JSONArray();
            LocalDate monday = Seed.weekStart(LocalDate.now(ZoneOffset.UTC));
            for (int i = 0; i < 4; i++) {
                LocalDate w = monday.minusWeeks(i);
                weeks.add(obj("start_on", w.toString(), "end_on", w.plusDays(6).toString(),
                        "start_on_human", w.getMonth().toString().substring(0, 3) + " " + w.getDayOfMonth(),
                        "end_on_human", w.plusDays(6).getMonth().toString().substring(0, 3) + " " + w.plusDays(6).getDayOfMonth()));
            }
            JSONObject data = weekBonus(st, u, monday);
            data.remove("items");
            data.put("weeks", weeks);
            JSONArray levels = new JSONArray();
            String[] colors = {"#9E9E9E", "#FB9B43", "#7E57C2"};
            for (int i = 0; i < Seed.REFERRAL_LEVELS.length; i++) {
                Object[] l = Seed.REFERRAL_LEVELS[i];
                levels.add(obj("level", l[0], "level_salary", l[1], "icon", s.baseUrl() + "cdn/levels/" + l[0] + ".png",
                        "referral_rate", l[2], "bg_color", colors[i], "text_color", "#FFFFFF",
                        "progress_start_color", colors[i], "progress_end_color", "#FFD54F"));
            }
            return obj("current", obj("level", cur[0], "l1_rate", cur[2], "l2_rate", cur[3], "salary_base", paid.toPlainString(),
                            "salary_to_next_level", next == null ? "0" : to.subtract(paid).max(BigDecimal.ZERO).toPlainString(),
                            "next_l1_rate", next == null ? cur[2] : next[2], "next_l2_rate", next == null ? cur[3] : next[3],
                            "progress", Math.max(0, Math.min(100, progress)), "updated_info", "Updated " + LocalDate.now(ZoneOffset.UTC)),
                    "referral_data", data, "levels", levels);
        });
        s.get("ct/weekly_referral_summary", r -> {
            JSONObject o = weekBonus(st, r.user(), Seed.weekStart(date(r.need("query_date"))));
            o.remove("items");
            return o;
        });
        s.get("ct/weekly_referrals", r -> weekBonus(st, r.user(), Seed.weekStart(date(r.need("query_date")))));

        // ------------------------------------------------------------ activity centre
        s.get("ct/campaigns", r -> {
            Store.User u = r.user();
            int page = intParam(r, "page", 1);
            List<JSONObject> rows = new ArrayList<>();
            for (Object[] c : Seed.CAMPAIGNS) rows.add(campaign(u, c, false, s.baseUrl()));
            return obj("items", new JSONArray(new ArrayList<>(BackendServer.page(rows, page, 20))),
                    "page", BackendServer.pageInfo(page, 20, rows.size()));
        });
        s.get("ct/campaigns/{id}", r -> {
            Store.User u = r.user();
            for (Object[] c : Seed.CAMPAIGNS) {
                if (c[0].equals(r.v("id"))) {
                    campaignsRead(u).add((String) c[0]);
                    return campaign(u, c, true, s.baseUrl());
                }
            }
            throw new Fail(NOT_FOUND, "Campaign not found.");
        });

        // ------------------------------------------------------------ quizzes
        s.get("ct/quizzes/unfinished", r -> {
            Store.User u = r.user();
            JSONArray items = new JSONArray();
            for (String[] q : Seed.QUIZZES) {
                if (!quizAnswers(u).containsKey(q[0])) {
                    items.add(obj("id", q[0], "title", q[1], "description", q[2], "quiz_url", s.baseUrl() + "quiz/chatter/" + q[0]));
                }
            }
            return obj("items", items);
        });
        s.get("ct/quizzes/finished", r -> {
            Store.User u = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (String[] q : Seed.QUIZZES) {
                Map<String, String> a = quizAnswers(u).get(q[0]);
                if (a == null) continue;
                int score = CoreRoutes.score(a);
                rows.add(obj("id", q[0], "title", q[1], "score", score, "passed", score >= Seed.QUIZ_PASS,
                        "submitted_at_timestamp", Long.parseLong(a.get("submitted_at")),
                        "quiz_url", s.baseUrl() + "quiz/chatter/" + q[0]));
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("submitted_at_timestamp"), x.getLongValue("submitted_at_timestamp")));
            return BackendServer.items(BackendServer.page(rows, intParam(r, "page", 1), 20));
        });
        s.get("quiz/chatter/{id}", r -> Page.html(CoreRoutes.quizPage(quiz(r.v("id"))[1], "")));
        s.post("quiz/chatter/{id}", r -> {
            Store.User u = r.user();
            String[] q = quiz(r.v("id"));
            if (quizAnswers(u).containsKey(q[0])) throw new Fail(REFUSED, "This quiz is already finished.");
            Map<String, String> a = CoreRoutes.answers(r);
            int score = CoreRoutes.score(a);
            a.put("submitted_at", String.valueOf(now()));
            quizAnswers(u).put(q[0], a);
            return obj("score", score, "passed", score >= Seed.QUIZ_PASS);
        });

        // ------------------------------------------------------------ payrolls
        s.get("ct/v3/payrolls", r -> {
            Store.User u = r.user();
            LocalDate from = r.p("start_date").isEmpty() ? LocalDate.MIN : date(r.p("start_date"));
            LocalDate to = r.p("end_date").isEmpty() ? LocalDate.MAX : date(r.p("end_date"));
            String status = r.p("pay_status").trim();
            JSONArray items = new JSONArray();
            for (Records.Payroll p : Records.payrolls(u)) {
                if (p.end.isBefore(from) || p.start.isAfter(to)) continue;
                if (!status.isEmpty() && !status.equals(String.valueOf(p.status))) continue;
                items.add(Records.listRow(p));
            }
            return obj("items", items, "banner_img_url", s.baseUrl() + "cdn/banners/payroll.png",
                    "banner_redirect_url", s.baseUrl() + "pages/payroll_help");
        });
        s.get("ct/v3/payrolls/{id}", r -> {
            Store.User u = r.user();
            return Records.detail(s, u, Records.payroll(u, r.v("id")));
        });
        s.get("ct/v3/payrolls/{id}/details", r -> Records.days(Records.payroll(r.user(), r.v("id"))));
        s.get("ct/v3/payrolls/{id}/audit_convos", r -> Records.audits(Records.payroll(r.user(), r.v("id"))));
    }

    static String[] quiz(String id) {
        for (String[] q : Seed.QUIZZES) if (q[0].equals(id)) return q;
        throw new Fail(NOT_FOUND, "Quiz not found.");
    }

    static JSONObject charm(BackendServer s, Store.User u, boolean detail) {
        // Level and tier from the gifts of the last 30 and 7 days.
        int month = 0, week = 0;
        for (Records.ReceivedGift g : Records.gifts(u)) {
            if (now() - g.at < 30 * 86400L) month++;
            if (now() - g.at < 7 * 86400L) week++;
        }
        int level = 1 + month / 3;
        String[] tiers = {"C", "B", "A", "S"};
        int tier = Math.min(3, week);
        JSONArray traffics = new JSONArray();
        // Tier names, lowest first: the Me tab's bar reads them as text and finds traffic_tier among them.
        for (String t : tiers) traffics.add(t);
        JSONObject o = obj("is_new", now() - u.createdAt < 7 * 86400L, "level", level, "ppv_qc_cnt", week,
                "traffic_tier", tiers[tier], "final_traffic_tier", tiers[tier], "extra_traffic", 0.0f,
                "extra_traffic_bonus", "0", "level_tip", "Receive " + (3 - month % 3) + " more gifts to reach level " + (level + 1) + ".",
                "traffics", traffics, "updated_timestamp", now());
        if (detail) {
            o.put("cnt_to_next_tier", tier == 3 ? 0 : 1);
            o.put("cnt_to_next_level", 3 - month % 3);
            o.put("special_notes", new JSONArray(Seed.list("Tiers are recalculated daily from the last 7 days.")));
            o.put("level_img_url", s.baseUrl() + "cdn/levels/" + Math.min(level, 3) + ".png");
        }
        return o;
    }
}

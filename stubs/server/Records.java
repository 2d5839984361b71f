/*
 * Backend stand-in (see BackendServer): per-account earning records (gifts users sent, quality
 * audits) and the weekly payrolls computed from them: a week's salary is its gift earnings less
 * its audit deductions; a finished week with a salary is paid into the wallet the Monday after.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.now;
import static server.BackendServer.obj;

final class Records {

    private Records() {
    }

    static final class ReceivedGift {
        int id;
        String modelId, userId, name, cover;
        BigDecimal earning;
        int friendLevel;
        long at;
    }

    static final class Audit {
        LocalDate day;
        String model, user;
        BigDecimal amount;
        List<String> reasons;
    }

    static List<ReceivedGift> gifts(Store.User u) {
        return u.rec("received_gifts", ArrayList::new);
    }

    static List<Audit> audits(Store.User u) {
        return u.rec("audits", ArrayList::new);
    }

    static void addReceivedGift(Store st, Store.User u, String modelId, String userId, JSONObject gift, long at) {
        ReceivedGift g = new ReceivedGift();
        g.id = st.next("received_gift", 1);
        g.modelId = modelId;
        g.userId = userId;
        g.name = gift.getString("name");
        g.cover = gift.getString("cover_url");
        g.earning = new BigDecimal(gift.getString("earning"));
        g.at = at;
        MainRoutes.Conv c = MainRoutes.open(st, u, modelId, userId, "gift", at);
        c.friendLevel = Math.min(10, c.friendLevel + 1);
        g.friendLevel = c.friendLevel;
        gifts(u).add(g);
    }

    static void addAudit(Store st, Store.User u, LocalDate day, String model, String user, double amount, List<String> reasons) {
        Audit a = new Audit();
        a.day = day;
        a.model = model;
        a.user = user;
        a.amount = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        a.reasons = reasons;
        audits(u).add(a);
    }

    static LocalDate day(long seconds) {
        return LocalDate.ofEpochDay(Math.floorDiv(seconds, 86400L));
    }

    static long startOf(LocalDate d) {
        return d.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    // ---------------------------------------------------------------- payrolls

    static final class Payroll {
        int id;                 // epoch day of the week's Monday
        LocalDate start, end;
        BigDecimal gifts = BigDecimal.ZERO.setScale(2), deductions = BigDecimal.ZERO.setScale(2);
        final List<ReceivedGift> giftRows = new ArrayList<>();
        final List<Audit> auditRows = new ArrayList<>();
        int status;             // 0 pending, 1 paid, 4 no payout
        long createdAt, paidAt;

        BigDecimal salary() {
            BigDecimal s = gifts.subtract(deductions);
            return s.signum() < 0 ? BigDecimal.ZERO.setScale(2) : s;
        }
    }

    /** Every week from the account's first week to this one, newest first. */
    static List<Payroll> payrolls(Store.User u) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate first = Seed.weekStart(day(u.createdAt));
        Map<LocalDate, Payroll> weeks = new LinkedHashMap<>();
        for (LocalDate w = Seed.weekStart(today); !w.isBefore(first); w = w.minusWeeks(1)) {
            Payroll p = new Payroll();
            p.id = (int) w.toEpochDay();
            p.start = w;
            p.end = w.plusDays(6);
            p.createdAt = startOf(w);
            weeks.put(w, p);
        }
        for (ReceivedGift g : gifts(u)) {
            Payroll p = weeks.get(Seed.weekStart(day(g.at)));
            if (p == null) continue;
            p.gifts = p.gifts.add(g.earning);
            p.giftRows.add(g);
        }
        for (Audit a : audits(u)) {
            Payroll p = weeks.get(Seed.weekStart(a.day));
            if (p == null) continue;
            p.deductions = p.deductions.add(a.amount);
            p.auditRows.add(a);
        }
        for (Payroll p : weeks.values()) {
            if (!p.end.isBefore(today)) {
                p.status = 0;
            } else {
                p.paidAt = startOf(p.end.plusDays(1));
                p.status = p.salary().signum() > 0 ? 1 : 4;
            }
        }
        return new ArrayList<>(weeks.values());
    }

    static Payroll payroll(Store.User u, String id) {
        for (Payroll p : payrolls(u)) if (String.valueOf(p.id).equals(id)) return p;
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "Payroll not found.");
    }

    static long lastPayrollChange(BackendServer s, Store.User u) {
        long last = 0;
        for (ReceivedGift g : gifts(u)) last = Math.max(last, g.at);
        for (Payroll p : payrolls(u)) if (p.status == 1) last = Math.max(last, p.paidAt);
        return last;
    }

    /** A pending week shows the Monday it will be paid on as its payday. */
    static JSONObject listRow(Payroll p) {
        return obj("id", p.id, "salary", p.salary().toPlainString(), "pay_status", p.status,
                "pay_date", p.paidAt != 0 ? p.paidAt : startOf(p.end.plusDays(1)), "pay_period_start", startOf(p.start), "pay_period_end", startOf(p.end));
    }

    static JSONObject detail(BackendServer s, Store.User u, Payroll p) {
        JSONObject gcash = WalletRoutes.gcash(u);
        BigDecimal rate = WalletRoutes.rate();
        JSONArray giftChildren = new JSONArray();
        Map<String, BigDecimal> byName = new LinkedHashMap<>();
        for (ReceivedGift g : p.giftRows) byName.merge(g.name, g.earning, BigDecimal::add);
        for (Map.Entry<String, BigDecimal> e : byName.entrySet()) {
            giftChildren.add(obj("title", e.getKey(), "amount", e.getValue().toPlainString()));
        }
        JSONArray details = new JSONArray();
        details.add(obj("title", "Gift earnings", "amount", p.gifts.toPlainString(), "has_audit_convos", false,
                "children", giftChildren));
        details.add(obj("title", "Quality deductions", "amount", p.deductions.negate().toPlainString(),
                "has_audit_convos", !p.auditRows.isEmpty(), "children", new JSONArray()));
        return obj("id", p.id, "salary", p.salary().doubleValue(),
                "exchange_salary", p.salary().multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "pay_period_start", startOf(p.start), "pay_period_end", startOf(p.end),
                "create_time", p.createdAt, "pay_time", p.paidAt,
                "account_name", gcash == null ? "" : gcash.getString("account_name"),
                "account_number", gcash == null ? "" : gcash.getString("account_number"),
                "adjustments", adjustments(p), "pay_status", p.status,
                "customer_service_url", s.baseUrl() + "pages/customer_service", "details", details);
    }

    static JSONArray adjustments(Payroll p) {
        JSONArray a = new JSONArray();
        for (Audit x : p.auditRows) a.add("Quality deduction " + x.day + ": -" + x.amount.toPlainString());
        return a;
    }

    /** One row per day of the period that had earnings or deductions. */
    static JSONArray days(Payroll p) {
        Map<LocalDate, List<Object>> byDay = new LinkedHashMap<>();
        for (LocalDate d = p.start; !d.isAfter(p.end); d = d.plusDays(1)) byDay.put(d, new ArrayList<>());
        for (ReceivedGift g : p.giftRows) byDay.get(day(g.at)).add(g);
        for (Audit a : p.auditRows) byDay.get(a.day).add(a);
        JSONArray out = new JSONArray();
        for (Map.Entry<LocalDate, List<Object>> e : byDay.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            BigDecimal gifts = BigDecimal.ZERO.setScale(2), ded = BigDecimal.ZERO.setScale(2);
            int newGift = 0, oldGift = 0;
            JSONArray children = new JSONArray();
            for (Object o : e.getValue()) {
                if (o instanceof ReceivedGift) {
                    ReceivedGift g = (ReceivedGift) o;
                    gifts = gifts.add(g.earning);
                    if (g.friendLevel <= 2) newGift++; else oldGift++;
                    children.add(obj("title", g.name, "amount", g.earning.toPlainString()));
                } else {
                    ded = ded.add(((Audit) o).amount);
                }
            }
            JSONArray details = new JSONArray();
            details.add(obj("title", "Gift earnings", "amount", gifts.toPlainString(), "has_audit_convos", false, "children", children));
            if (ded.signum() > 0) {
                details.add(obj("title", "Quality deductions", "amount", ded.negate().toPlainString(),
                        "has_audit_convos", true, "children", new JSONArray()));
            }
            out.add(obj("salary_date", startOf(e.getKey()), "salary", gifts.subtract(ded).toPlainString(),
                    "cnt_ppv_qc_new", 0, "cnt_ppv_qc_schedule", 0, "cnt_ppv_qc_old", 0, "cnt_ppv_qc_23_05", 0,
                    "has_gift", newGift + oldGift > 0, "cnt_new_gift", newGift, "cnt_old_gift", oldGift,
                    "details", details));
        }
        return out;
    }

    static JSONObject audits(Payroll p) {
        JSONArray items = new JSONArray();
        for (Audit a : p.auditRows) {
            items.add(obj("biz_date", a.day.toString(), "model_name", a.model, "user_name", a.user,
                    "salary_audit", a.amount.negate().toPlainString(), "reasons", new JSONArray(new ArrayList<>(a.reasons))));
        }
        return obj("salary_audit", p.deductions.negate().toPlainString(), "items", items);
    }

    static long nowSeconds() {
        return now();
    }
}

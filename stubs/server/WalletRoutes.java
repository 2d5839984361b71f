/*
 * Backend stand-in (see BackendServer): wallet paths. The balance is computed from what happened:
 * paid payrolls (Records) credit it, withdrawals lower it, failed withdrawals are refunded.
 * Withdrawal rules: GCash bound (31010), a passed face check in the last 7 days (31013), the
 * exchange rate quoted by the preview still current (31009, the rate moves every 10 minutes),
 * amount within min/max and the available balance, two free withdrawals a week then a fee.
 * Orders are "processing" until their first read a minute later, then "succeeded", or "failed"
 * and refunded when the GCash account was changed in between. Face checks: POST starts one,
 * the first poll answers "pending", later polls "passed" (a liveness token was sent) or
 * "rejected". GCash changes (POST ct/account) take effect when a modify_gcash face check passes.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import server.BackendServer.Fail;

import static server.BackendServer.BAD_REQUEST;
import static server.BackendServer.FACE_NOT_VERIFIED;
import static server.BackendServer.GCASH_NOT_BOUND;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.RATE_EXPIRED;
import static server.BackendServer.REFUSED;
import static server.BackendServer.now;
import static server.BackendServer.obj;

/**
 * Stores no balance. available() sums bills(), which is rebuilt on every call from paid payrolls,
 * withdrawals as negative amounts and refunds of failed withdrawals; frozen() adds up the amounts
 * still processing. settle runs first on each read. It turns an order older than SETTLE_AFTER
 * seconds into succeeded, or into failed when the gcash_version in the bag differs from the one
 * recorded at submit; applyGcash raises that version when a modify_gcash check passes. The rate is
 * 56.00 plus 0.05 for each step of (ten-minute bucket + rateMoves) mod 7, so it runs from 56.00 to
 * 56.30, and a withdrawal must quote it exactly. For example, 20.00 USD at 56.10 as the third
 * order this week pays out 20.00 × 56.10 − 15.00 = 1107.00.
 */
final class WalletRoutes {

    private WalletRoutes() {
    }

    static final BigDecimal MIN = new BigDecimal("5.00"), MAX = new BigDecimal("500.00");
    static final BigDecimal FEE = new BigDecimal("15.00");           // PHP, beyond the free ones
    static final int FREE_WEEKLY = 2;
    static final long SETTLE_AFTER = 60;
    static final long FACE_VALID = 7 * 86400L;
    static final int FACE_DAILY = 5;
    static final long GCASH_CHANGE_EVERY = 7 * 86400L;
    static final Pattern GCASH = Pattern.compile("^09\\d{9}$");
    static final String BAD_GCASH = "Invalid GCash account format. Please try again.";

    static final class Withdrawal {
        String tradeNo;
        BigDecimal amount, rate, fee, payout;
        String gcashNumber, gcashName;
        long gcashVersion;
        long createdAt, settledAt;
        String status = "processing";
        String failure = "";
    }

    static final class Face {
        String publicId, scene, token, gcashToken;
        long createdAt;
        int polls;
        String status = "pending";
    }

    static List<Withdrawal> withdrawals(Store.User u) {
        return u.rec("withdrawals", ArrayList::new);
    }

    static List<Face> faces(Store.User u) {
        return u.rec("faces", ArrayList::new);
    }

    static JSONObject gcash(Store.User u) {
        return (JSONObject) u.bag.get("gcash");
    }

    /** Quotes the rate moved on besides the clock (BackendServer.moveExchangeRate). */
    static volatile long rateMoves;

    /** PHP per USD; moves every 10 minutes. */
    static BigDecimal rate() {
        long bucket = now() / 600 + rateMoves;
        return new BigDecimal("56.00").add(new BigDecimal("0.05").multiply(BigDecimal.valueOf(bucket % 7)));
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** Settles orders whose minute has passed (the first read after it decides). */
    static void settle(Store.User u) {
        long version = u.bag.containsKey("gcash_version") ? (Long) u.bag.get("gcash_version") : 0;
        for (Withdrawal w : withdrawals(u)) {
            if (!w.status.equals("processing") || now() - w.createdAt < SETTLE_AFTER) continue;
            w.settledAt = w.createdAt + SETTLE_AFTER;
            if (w.gcashVersion != version) {
                w.status = "failed";
                w.failure = "The GCash account was changed before the payout; the amount was refunded.";
            } else {
                w.status = "succeeded";
            }
        }
    }

    static final class Bill {
        String tradeNo, title, type, sourceType, sourceId;
        BigDecimal change;
        long at;
    }

    static List<Bill> bills(Store.User u) {
        settle(u);
        List<Bill> out = new ArrayList<>();
        for (Records.Payroll p : Records.payrolls(u)) {
            if (p.status != 1) continue;
            Bill b = new Bill();
            b.tradeNo = "S" + p.id;
            b.title = "Salary " + p.start + " ~ " + p.end;
            b.type = "salary";
            b.change = p.salary();
            b.at = p.paidAt;
            b.sourceType = "Payroll";
            b.sourceId = String.valueOf(p.id);
            out.add(b);
        }
        for (Withdrawal w : withdrawals(u)) {
            Bill b = new Bill();
            b.tradeNo = w.tradeNo;
            b.title = "Withdrawal to GCash " + mask(w.gcashNumber);
            b.type = "withdrawal";
            b.change = w.amount.negate();
            b.at = w.createdAt;
            b.sourceType = "ChatterWithdrawal";
            b.sourceId = w.tradeNo;
            out.add(b);
            if (w.status.equals("failed")) {
                Bill r = new Bill();
                r.tradeNo = "R" + w.tradeNo;
                r.title = "Refund of " + w.tradeNo;
                r.type = "refund";
                r.change = w.amount;
                r.at = w.settledAt;
                r.sourceType = "ChatterWithdrawal";
                r.sourceId = w.tradeNo;
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(b.at, a.at));
        return out;
    }

    static BigDecimal available(Store.User u) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Bill b : bills(u)) sum = sum.add(b.change);
        return sum;
    }

    static BigDecimal frozen(Store.User u) {
        settle(u);
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Withdrawal w : withdrawals(u)) if (w.status.equals("processing")) sum = sum.add(w.amount);
        return sum;
    }

    static int usedThisWeek(Store.User u) {
        LocalDate week = Seed.weekStart(LocalDate.now(ZoneOffset.UTC));
        int n = 0;
        for (Withdrawal w : withdrawals(u)) {
            if (!w.status.equals("failed") && !Records.day(w.createdAt).isBefore(week)) n++;
        }
        return n;
    }

    /** A withdraw face check passed now (seed data: the liveness step done before). */
    static void passFaceCheck(Store.User u) {
        Face f = new Face();
        f.publicId = "FV" + (1000 + faces(u).size()) + "S" + u.id;
        f.scene = "withdraw";
        f.token = "seed";
        f.status = "passed";
        f.createdAt = now();
        faces(u).add(f);
    }

    static boolean faceVerified(Store.User u) {
        for (Face f : faces(u)) {
            if (f.status.equals("passed") && now() - f.createdAt < FACE_VALID) return true;
        }
        return false;
    }

    static long lastWalletChange(BackendServer s, Store.User u) {
        long last = 0;
        for (Bill b : bills(u)) last = Math.max(last, b.at);
        return last;
    }

    static String mask(String number) {
        if (number == null || number.length() < 4) return "";
        return number.substring(0, 2) + "*****" + number.substring(number.length() - 4);
    }

    static String gcashNumber(Store.User u) {
        JSONObject g = gcash(u);
        return g == null ? "" : g.getString("account_number");
    }

    static JSONObject order(Withdrawal w) {
        return obj("trade_no", w.tradeNo, "status", w.status,
                "requested_amount", w.amount.toPlainString(), "amount", w.amount.toPlainString(),
                "withdrawal_amount", w.payout.toPlainString(),
                "payout_amount", w.payout.toPlainString(), "fee_amount", w.fee.toPlainString(),
                "exchange_rate", w.rate.toPlainString(), "gcash_number", mask(w.gcashNumber), "gcash_name", w.gcashName,
                "created_at_timestamp", w.createdAt, "submitted_at_timestamp", w.createdAt,
                "succeeded_at_timestamp", w.status.equals("succeeded") ? w.settledAt : 0,
                "failed_at_timestamp", w.status.equals("failed") ? w.settledAt : 0,
                "failure_message", w.failure, "contact_tg_url", "");
    }

    static LocalDate date(String v, String name) {
        try {
            return LocalDate.parse(v.trim());
        } catch (DateTimeParseException e) {
            throw new Fail(REFUSED, "Invalid " + name + ": " + v);
        }
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.get("ct/wallet", r -> {
            Store.User u = r.user();
            BigDecimal avail = available(u), frozen = frozen(u);
            JSONArray recent = new JSONArray();
            List<Withdrawal> ws = new ArrayList<>(withdrawals(u));
            ws.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            for (Withdrawal w : ws.subList(0, Math.min(3, ws.size()))) recent.add(order(w));
            return obj("balance", avail.add(frozen).toPlainString(), "available_balance", avail.toPlainString(),
                    "frozen_balance", frozen.toPlainString(), "exchange_rate", rate().toPlainString(),
                    "free_withdrawals", FREE_WEEKLY, "used_withdrawals", usedThisWeek(u),
                    "gcash_number", mask(gcashNumber(u)), "wordpress_url", s.baseUrl() + "pages/wallet_help",
                    "query_min_date", Records.day(u.createdAt).toString(), "recent_withdrawals", recent);
        });

        s.get("ct/wallet/bills", r -> {
            Store.User u = r.user();
            boolean last7 = "1".equals(r.p("q[last_7_days]"));
            String maxRaw = r.p("q[max]").trim();
            long max;
            try {
                max = maxRaw.isEmpty() ? Long.MAX_VALUE : (long) Double.parseDouble(maxRaw);
            } catch (NumberFormatException e) {
                throw new Fail(REFUSED, "Invalid bill cursor: " + maxRaw);
            }
            long since = last7 ? now() - 7 * 86400L : Long.MIN_VALUE;
            JSONArray items = new JSONArray();
            for (Bill b : bills(u)) {
                if (b.at >= max || b.at < since) continue;
                if (items.size() == 20) break;
                items.add(obj("trade_no", b.tradeNo, "title", b.title, "bill_type", b.type,
                        "balance_change", (b.change.signum() > 0 ? "+" : "") + b.change.toPlainString(),
                        "created_at_timestamp", b.at, "source_type", b.sourceType, "source_id", b.sourceId));
            }
            BigDecimal avail = available(u), frozen = frozen(u);
            return obj("balance", avail.add(frozen).toPlainString(), "available_balance", avail.toPlainString(),
                    "frozen_balance", frozen.toPlainString(), "exchange_rate", rate().toPlainString(), "items", items);
        });

        s.get("ct/wallet/withdrawals/preview", r -> {
            Store.User u = r.user();
            boolean free = usedThisWeek(u) < FREE_WEEKLY;
            return obj("available_balance", available(u).toPlainString(), "gcash_number", mask(gcashNumber(u)),
                    "liveness_verified", faceVerified(u), "withdrawal_min", MIN.toPlainString(),
                    "withdrawal_max", MAX.toPlainString(), "fee_amount", FEE.toPlainString(),
                    "withdrawal_fee", free ? "0.00" : FEE.toPlainString(), "free_withdrawal_weekly", FREE_WEEKLY,
                    "used_withdrawals", usedThisWeek(u), "exchange_rate", rate().toPlainString());
        });

        s.post("ct/wallet/withdrawals", r -> {
            Store.User u = r.user();
            JSONObject g = gcash(u);
            if (g == null) throw new Fail(GCASH_NOT_BOUND, "Please link your GCash account first.");
            if (!faceVerified(u)) throw new Fail(FACE_NOT_VERIFIED, "Please complete the face verification first.");
            BigDecimal amount, quoted;
            try {
                amount = money(new BigDecimal(r.need("withdrawal_amount")));
                quoted = new BigDecimal(r.need("exchange_rate"));
            } catch (NumberFormatException e) {
                throw new Fail(BAD_REQUEST, "Invalid amount or rate.");
            }
            if (quoted.compareTo(rate()) != 0) {
                throw new Fail(RATE_EXPIRED, "The exchange rate has been updated. Please confirm the new rate.");
            }
            if (amount.compareTo(MIN) < 0 || amount.compareTo(MAX) > 0) {
                throw new Fail(BAD_REQUEST, "The amount must be between $" + MIN + " and $" + MAX + ".");
            }
            if (amount.compareTo(available(u)) > 0) throw new Fail(BAD_REQUEST, "Insufficient available balance.");
            Withdrawal w = new Withdrawal();
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            w.tradeNo = "W" + today.toString().replace("-", "") + String.format("%05d", st.next("withdrawal", 1));
            w.amount = amount;
            w.rate = rate();
            w.fee = usedThisWeek(u) < FREE_WEEKLY ? new BigDecimal("0.00") : FEE;
            w.payout = money(amount.multiply(w.rate).subtract(w.fee));
            w.gcashNumber = g.getString("account_number");
            w.gcashName = g.getString("account_name");
            w.gcashVersion = u.bag.containsKey("gcash_version") ? (Long) u.bag.get("gcash_version") : 0;
            w.createdAt = now();
            withdrawals(u).add(w);
            return obj("trade_no", w.tradeNo, "status", w.status);
        });

        s.get("ct/wallet/withdrawals/{tradeNo}", r -> {
            Store.User u = r.user();
            settle(u);
            for (Withdrawal w : withdrawals(u)) if (w.tradeNo.equals(r.v("tradeNo"))) return order(w);
            throw new Fail(NOT_FOUND, "Order not found.");
        });

        s.get("ct/wallet/withdrawals", r -> {
            Store.User u = r.user();
            settle(u);
            LocalDate from = date(r.need("q[start_on]"), "start date");
            LocalDate to = date(r.need("q[end_on]"), "end date");
            if (from.isAfter(to)) throw new Fail(REFUSED, "The start date must not be after the end date.");
            if (from.isBefore(Records.day(u.createdAt))) throw new Fail(REFUSED, "Orders can be queried from " + Records.day(u.createdAt) + " on.");
            int count = 0;
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            JSONArray items = new JSONArray();
            List<Withdrawal> ws = new ArrayList<>(withdrawals(u));
            ws.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            for (Withdrawal w : ws) {
                LocalDate d = Records.day(w.createdAt);
                if (d.isBefore(from) || d.isAfter(to)) continue;
                items.add(order(w));
                if (w.status.equals("succeeded")) {
                    count++;
                    sum = sum.add(w.payout);
                }
            }
            return obj("succeed_count", count, "succeed_amount", sum.toPlainString(), "items", items);
        });

        // ------------------------------------------------------------ GCash account
        s.get("ct/account", r -> {
            Store.User u = r.user();
            JSONObject g = gcash(u);
            if (g == null) throw new Fail(NOT_FOUND, "No GCash account is linked.");
            JSONObject o = new JSONObject(true);
            o.putAll(g);
            o.put("can_update", now() - g.getLongValue("updated_at_timestamp") >= GCASH_CHANGE_EVERY);
            return o;
        });
        // The save step of the GCash form (the app has no such screen): the change
        // waits for a modify_gcash face check carrying the returned face_gcash_token.
        s.post("ct/account", r -> {
            Store.User u = r.user();
            JSONObject g = gcash(u);
            if (g != null && now() - g.getLongValue("updated_at_timestamp") < GCASH_CHANGE_EVERY) {
                throw new Fail(31014, "The GCash account can be changed once every 7 days.");
            }
            String number = r.p("account_number").replace(" ", "");
            String name = r.p("account_name").trim();
            if (!GCASH.matcher(number).matches() || name.isEmpty()) throw new Fail(31012, BAD_GCASH);
            String token = s.newToken();
            Map<String, JSONObject> pending = u.rec("gcash_pending", LinkedHashMap::new);
            pending.put(token, obj("account_name", name, "account_number", number));
            return obj("face_gcash_token", token);
        });

        // ------------------------------------------------------------ face verification
        s.post("ct/face/verifications", r -> {
            Store.User u = r.user();
            String scene = r.need("scene");
            if (!scene.equals("withdraw") && !scene.equals("modify_gcash")) throw new Fail(BAD_REQUEST, "Unknown scene: " + scene);
            int today = 0;
            for (Face f : faces(u)) if (Records.day(f.createdAt).equals(LocalDate.now(ZoneOffset.UTC))) today++;
            if (today >= FACE_DAILY) throw new Fail(31011, "You have reached today's face verification limit. Please try again tomorrow.");
            Face f = new Face();
            f.publicId = "FV" + st.next("face", 1001);
            f.scene = scene;
            f.token = r.p("yd_face_token");
            f.gcashToken = r.p("face_gcash_token");
            f.createdAt = now();
            if (scene.equals("modify_gcash")) {
                Map<String, JSONObject> pending = u.rec("gcash_pending", LinkedHashMap::new);
                if (!pending.containsKey(f.gcashToken)) throw new Fail(BAD_REQUEST, "The GCash change has expired. Please enter it again.");
            }
            faces(u).add(f);
            return obj("public_id", f.publicId, "status", f.status);
        });
        s.get("ct/face/verifications/{id}", r -> {
            Store.User u = r.user();
            for (Face f : faces(u)) {
                if (!f.publicId.equals(r.v("id"))) continue;
                f.polls++;
                if (f.status.equals("pending") && f.polls > 1) {
                    f.status = f.token.isEmpty() ? "rejected" : "passed";
                    if (f.status.equals("passed") && f.scene.equals("modify_gcash")) applyGcash(u, f.gcashToken);
                }
                return obj("public_id", f.publicId, "scene", f.scene, "status", f.status);
            }
            throw new Fail(NOT_FOUND, "Verification not found.");
        });
    }

    static void applyGcash(Store.User u, String token) {
        Map<String, JSONObject> pending = u.rec("gcash_pending", LinkedHashMap::new);
        JSONObject g = pending.remove(token);
        if (g == null) return;
        g.put("updated_at_timestamp", now());
        u.bag.put("gcash", g);
        long version = u.bag.containsKey("gcash_version") ? (Long) u.bag.get("gcash_version") : 0;
        u.bag.put("gcash_version", version + 1);
    }
}

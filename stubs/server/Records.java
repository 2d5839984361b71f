/*
 * Backend stand-in (see BackendServer): per-account earning records (gifts users sent, paid-media
 * unlocks, quality audits) and the payrolls computed from them.
 */
package server;

import java.time.LocalDate;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class Records {

    private Records() {
    }

    static void addReceivedGift(Store st, Store.User u, String modelId, String userId, JSONObject gift, long at) {
    }

    static void addAudit(Store st, Store.User u, LocalDate day, String model, String user, double amount, List<String> reasons) {
    }

    static long lastPayrollChange(BackendServer s, Store.User u) {
        return 0;
    }
}

/*
 * Backend stand-in (see BackendServer): "me" area paths (charm, models, reports, invites,
 * records, levels, activity centre, quizzes, payrolls, albums).
 */
package server;

import com.alibaba.fastjson.JSONArray;

final class MeRoutes {

    private MeRoutes() {
    }

    static void register(BackendServer s) {
    }

    static JSONArray unreadCampaigns(Store.User u) {
        return new JSONArray();
    }

    static boolean hasUnfinishedQuiz(Store.User u) {
        return false;
    }
}

/*
 * Seed data of the backend stand-in (see BackendServer), all in one place: only what the app has
 * no way to create itself: the models and the chat partners, the gift catalogue, registration
 * channels, training materials, quiz questions, work shifts, configs, report reasons, activity
 * centre campaigns, referral levels, and one demo account with a few past weeks of user-side
 * history (gifts users sent, a quality audit) so that payrolls and the wallet have something to
 * compute from.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.BackendServer.obj;

/**
 * Holds the fixed seed tables that the other route files read, plus accounts(), which the Store
 * constructor calls once to build the demo user through Store.newUser. The demo user's received
 * gifts index MODELS and PARTNERS from 1 and look gifts up by GIFTS id. For example, the row {2,
 * 3, 3, 13} means Mia, Ryan and the Ring gift, thirteen days back. linkGcash stores the GCash
 * account in the user's bag under "gcash", dated thirty days back, so WalletRoutes treats it as
 * bound and already past its seven-day change lock. person and gift return null for an unknown id.
 */
final class Seed {

    private Seed() {
    }

    // ---------------------------------------------------------------- demo account

    static final String DEMO_EMAIL = "demo@kita.test";
    static final String DEMO_PASSWORD = "demo1234";

    static void accounts(Store store) {
        Store.User u = store.newUser(DEMO_EMAIL, DEMO_PASSWORD);
        u.nickName = "Demo";
        u.schedule = SCHEDULES.get(1)[0];
        u.emailVerified = false;            // contact e-mail still to be bound
        u.createdAt = BackendServer.now() - 35L * 86400;
        // Users' gifts of the past weeks (the app cannot make these): model, user, gift, days ago.
        int[][] gifts = {{1, 1, 2, 20}, {1, 2, 1, 19}, {2, 3, 3, 13}, {1, 1, 4, 12}, {2, 2, 2, 6}, {1, 3, 1, 1}};
        for (int[] g : gifts) {
            Records.addReceivedGift(store, u, MODELS[g[0] - 1].id, PARTNERS[g[1] - 1].id, gift(g[2]),
                    BackendServer.now() - g[3] * 86400L);
        }
        // A GCash account linked a month ago and a face check passed today: ready to withdraw.
        linkGcash(u, "09171234567", "Demo Chatter");
        WalletRoutes.passFaceCheck(u);
        // A quality audit of a past week (a deduction the payroll shows).
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(12);
        Records.addAudit(store, u, day, MODELS[0].nick, PARTNERS[0].nick, 2.0,
                Arrays.asList("Reply too short", "Off-topic reply"));
    }

    static void linkGcash(Store.User u, String number, String name) {
        u.bag.put("gcash", BackendServer.obj("account_name", name, "account_number", number,
                "updated_at_timestamp", BackendServer.now() - 30L * 86400));
    }

    // ---------------------------------------------------------------- models and chat partners

    static final class Person {
        final String id, nick, avatar, gender, address, about;
        final int age;

        Person(String id, String nick, int age, String gender, String address, String about) {
            this.id = id;
            this.nick = nick;
            this.age = age;
            this.gender = gender;
            this.address = address;
            this.about = about;
            this.avatar = "cdn/avatars/" + id + ".png";
        }
    }

    static final Person[] MODELS = {
            new Person("90001", "Lena", 24, "female", "Manila", "Coffee, beaches and long talks."),
            new Person("90002", "Mia", 26, "female", "Cebu", "Yoga in the morning, movies at night."),
    };

    static final Person[] PARTNERS = {
            new Person("70001", "Jack", 31, "male", "Austin, TX", "Engineer who loves hiking."),
            new Person("70002", "Tom", 28, "male", "Leeds, UK", "Guitar player, dog owner."),
            new Person("70003", "Ryan", 35, "male", "Perth, AU", "Surfer and amateur cook."),
            new Person("70004", "Marco", 29, "male", "Milan, IT", "Designer who loves espresso."),
            new Person("70005", "Sam", 33, "male", "Toronto, CA", "Hockey fan and bookworm."),
    };

    static Person person(String id) {
        for (Person p : MODELS) if (p.id.equals(id)) return p;
        for (Person p : PARTNERS) if (p.id.equals(id)) return p;
        return null;
    }

    static boolean isModel(String id) {
        for (Person p : MODELS) if (p.id.equals(id)) return true;
        return false;
    }

    // ---------------------------------------------------------------- gifts

    /** id, tab, name, diamond price, earning (USD), earnable */
    static final Object[][] GIFTS = {
            {1, 1, "Rose", 10, "0.50", true},
            {2, 1, "Teddy", 50, "2.50", true},
            {3, 2, "Ring", 200, "10.00", true},
            {4, 2, "Castle", 500, "25.00", true},
            {5, 1, "Wave", 0, "0.00", false},
    };
    static final String[] GIFT_TABS = {"Popular", "Luxury"};
    static final int START_DIAMONDS = 300;

    static JSONObject gift(int id) {
        for (Object[] g : GIFTS) {
            if ((int) g[0] == id) {
                return obj("id", g[0], "tab", g[1], "name", g[2], "diamond_price", g[3],
                        "cover_url", "gifts/" + g[0] + ".png", "animation_url", "gifts/" + g[0] + ".svga",
                        "earning", g[4], "label_text", (int) g[3] >= 200 ? "Hot" : "", "earnable", g[5]);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- registration

    static JSONArray channels() {
        JSONArray a = new JSONArray();
        a.add(obj("name", "Facebook", "icon", "cdn/channels/facebook.png", "channel", "facebook"));
        a.add(obj("name", "A friend", "icon", "cdn/channels/friend.png", "channel", "friend"));
        a.add(obj("name", "Job board", "icon", "cdn/channels/jobs.png", "channel", "job_board"));
        return a;
    }

    static JSONArray materials(String base) {
        JSONArray a = new JSONArray();
        a.add(obj("title", "How chatting works", "body", "Read how conversations, tiers and quality checks work.", "url", base + "pages/materials/1"));
        a.add(obj("title", "Rules and quality", "body", "What is allowed, what is not, and how replies are audited.", "url", base + "pages/materials/2"));
        return a;
    }

    /** question, options..., index of the right option (last element) */
    static final Object[][] QUIZ = {
            {"How soon should a new message be answered?", "Within a few minutes", "Next day", "Never", 0},
            {"May you share personal contact details with users?", "Yes", "No", 1},
            {"What do you do with an abusive user?", "Insult back", "Report the user", "Ignore the rules", 1},
            {"Which reply is better?", "ok", "A friendly reply that asks a question", 1},
            {"Paid photos may be sent...", "Only from the model's album", "From any website", 0},
    };
    static final int QUIZ_PASS = 80;

    /** Chatter quizzes after joining: id, title, description; questions reuse QUIZ. */
    static final String[][] QUIZZES = {
            {"1", "Monthly rules check", "Five questions on the chat rules."},
            {"2", "Quality refresher", "Five questions on reply quality."},
    };

    /** schedule (UTC+8), the same hours in UTC+5, capacity */
    static final List<String[]> SCHEDULES = Arrays.asList(
            new String[]{"08:00-16:00", "05:00-13:00", "50"},
            new String[]{"16:00-24:00", "13:00-21:00", "50"},
            new String[]{"00:00-08:00", "21:00-05:00", "0"});

    // ---------------------------------------------------------------- configs

    static JSONObject configs(String base) {
        return obj(
                "wlm_open", true,
                "chatter_robot_service_switch", false,
                "job", "part_time",
                "os_type", "android",
                "conversation_guide", true,
                "invisible_enabled", true,
                "pub_cdn_host", base + "cdn/",
                "wallet_entry_enabled", true,
                "face_actions", new JSONArray(Arrays.asList("blink", "turn_left", "open_mouth")),
                "IM_SESSION_COORDINATOR_V2_ENABLED", false);
    }

    static JSONObject unverifiedConfigs(String base) {
        return obj(
                "regist_enable", true,
                "vpn_check_duration", 10,
                "vpn_check_interval", 5,
                "vpn_minimum_cold_start_interval", 5,
                "vip_daily_view_limit", 50,
                "free_user_view_count", 5,
                "user_total_view_limit", 200,
                "app_config", obj("privacy_url", base + "pages/privacy", "terms_url", base + "pages/terms",
                        "payment_agreement_url", base + "pages/payment", "community_guidelines_url",
                        base + "pages/guidelines", "support_email", SUPPORT_EMAIL),
                "app_sls", obj("enable", false, "events", new JSONArray()));
    }

    static final String SUPPORT_EMAIL = "support@kita.test";

    // ---------------------------------------------------------------- me area

    static final String[] REPORT_TYPES = {"fakeprofile", "inappropriatecontent", "maliciousadvertising",
            "saledruges", "scam", "underage"};

    /** id, title, description, start (days from today), end (days from today), tag */
    static final Object[][] CAMPAIGNS = {
            {"11", "Weekly streak", "Chat 5 days this week for a bonus.", -3, 4, "weekly"},
            {"12", "Gift master", "Earn 10 gifts this month.", -10, 20, "monthly"},
            {"13", "Spring kick-off", "Finished spring campaign.", -40, -20, "ended"},
    };

    /** level, salary threshold, l1 rate, l2 rate */
    static final Object[][] REFERRAL_LEVELS = {
            {1, "0", "0.05", "0.01"},
            {2, "100", "0.08", "0.02"},
            {3, "500", "0.10", "0.03"},
    };

    /** media: id, model, type, private, tag id, tag name, duration (ms) */
    static final Object[][] ALBUM = {
            {"p1", "90001", "image", false, 1, "Beach", 0},
            {"p2", "90001", "image", true, 1, "Beach", 0},
            {"p3", "90001", "video", true, 2, "Home", 15000},
            {"p4", "90002", "image", false, 3, "Gym", 0},
            {"p5", "90002", "video", true, 3, "Gym", 20000},
            {"p6", "90002", "image", true, 4, "Night", 0},
    };

    /** popups the app shows: key, position, title, body */
    static final String[][] POPUPS = {
            {"guide_conversation", "conversation", "Welcome", "Pin the chats you care about."},
            {"guide_im", "im", "Tip", "Ask questions to keep the chat going."},
    };

    /** Monday of the week holding day. */
    static LocalDate weekStart(LocalDate day) {
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    static List<Object> list(Object... o) {
        return new ArrayList<>(Arrays.asList(o));
    }
}

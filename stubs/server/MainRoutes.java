/*
 * Backend stand-in (see BackendServer): main screen paths: models and IM tokens, grab (flash
 * chats) and old-chat activation, conversations (rebuild, archived list, read, switch, pin,
 * archive, tags, notes, blockings, unmatchings), users, followings, passings, likes, contacts,
 * relationships and popups. Conversations here are the server's side (metadata); the messages
 * themselves live in the IM stand-in.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.BackendServer.Fail;
import server.BackendServer.Msg;

import static server.BackendServer.BAD_REQUEST;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.intParam;
import static server.BackendServer.longParam;
import static server.BackendServer.now;
import static server.BackendServer.obj;

final class MainRoutes {

    private MainRoutes() {
    }

    static final long GRAB_COOL_DOWN = 300;
    static final long OLD_COOL_DOWN = 600;
    static final int OLD_DAILY = 3;
    static final int PIN_LIMIT = 3;
    static final long OLD_AFTER = 86400;     // a conversation quiet this long counts as old

    /** The server's record of one conversation (model of the chatter x chat partner). */
    static final class Conv {
        int id;
        int chatterId;
        String modelId;
        String userId;
        String source = "flashchat";     // flashchat | match | gift
        long createdAt = now();
        long lastMsgAt = now();
        int unread = 1;
        boolean archived, pinned, blocked, unmatched, relationshipRead;
        boolean isNew = true;
        String note = "";
        final Set<String> tags = new LinkedHashSet<>();
        long invisibleStart, invisibleEnd;
        int friendLevel = 1;
        int honeyLevel = 1, activeLevel = 1;
        final Map<LocalDate, int[]> sent = new LinkedHashMap<>();  // per day: messages from the partner, from the model
        final Set<String> unlocks = new LinkedHashSet<>();  // "<day>/image" or "<day>/video": a paid photo / video unlocked that day
    }

    static List<Conv> convs(Store st) {
        return st.rec("conversations", ArrayList::new);
    }

    static List<Conv> convsOf(Store st, Store.User u) {
        List<Conv> out = new ArrayList<>();
        for (Conv c : convs(st)) if (c.chatterId == u.id) out.add(c);
        return out;
    }

    static Conv find(Store st, Store.User u, String modelId, String userId) {
        for (Conv c : convs(st)) {
            if (c.chatterId == u.id && c.modelId.equals(modelId) && c.userId.equals(userId)) return c;
        }
        return null;
    }

    static Conv open(Store st, Store.User u, String modelId, String userId, String source, long at) {
        Conv c = find(st, u, modelId, userId);
        if (c != null) return c;
        c = new Conv();
        c.id = st.next("conversation", 8001);
        c.chatterId = u.id;
        c.modelId = modelId;
        c.userId = userId;
        c.source = source;
        c.createdAt = at;
        c.lastMsgAt = at;
        convs(st).add(c);
        return c;
    }

    static Conv conv(Store st, Store.User u, String id) {
        for (Conv c : convs(st)) if (String.valueOf(c.id).equals(id) && c.chatterId == u.id) return c;
        throw new Fail(NOT_FOUND, "Conversation not found.");
    }

    /** 30701 / 30702 when the partner blocked or unmatched the conversation. */
    static void usable(Conv c) {
        if (c.blocked) throw new Fail(30701, "You have been blocked.");
        if (c.unmatched) throw new Fail(30702, "You have been unmatched.");
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ models and tokens
        s.get("ct/v2/models", r -> models(s, r.user()));
        s.get("ct/models", r -> models(s, r.user()));
        // The chatter's own IM session (system chat, evaluations) is IM account "0": the app
        // accepts this token's connection only as "0" (MainActivity.connectRongIm, the V2 session's
        // expected id). In this one-JVM IM stand-in every chatter shares that account.
        s.get("ct/im_token", r -> {
            r.user();
            return obj("token", "im:0");
        });

        s.get("v1/users/{id}", r -> {
            r.user();
            String id = r.v("id");
            Seed.Person p = Seed.person(id);
            if (p != null) return obj("id", p.id, "nick_name", p.nick, "avatar", obj("url", s.baseUrl() + p.avatar));
            for (Store.User u : st.users.values()) {
                if (String.valueOf(u.id).equals(id)) {
                    return obj("id", id, "nick_name", u.nickName, "avatar", obj("url", s.baseUrl() + "cdn/avatars/" + id + ".png"));
                }
            }
            throw new Fail(NOT_FOUND, "User not found.");
        });

        // ------------------------------------------------------------ grab and activation
        s.get("ct/grab", r -> panel(s, r.user()));
        s.get("ct/activation", r -> panel(s, r.user()));

        s.post("ct/flashchats", r -> {
            Store.User u = r.user();
            JSONObject f = flashchat(u);
            if (!f.getBooleanValue("can_use")) throw new Fail(BAD_REQUEST, "It is only available during your shift time.");
            if (f.getLongValue("cool_down") > 0) throw new Fail(BAD_REQUEST, "The new convos are on the way, please try again later.");
            int made = 0;
            for (Seed.Person m : Seed.MODELS) {
                for (Seed.Person p : Seed.PARTNERS) {
                    if (made < 2 && find(st, u, m.id, p.id) == null && !liked(u).containsKey(m.id + "|" + p.id)) {
                        open(st, u, m.id, p.id, "flashchat", now());
                        made++;
                    }
                }
            }
            if (made == 0) throw new Fail(BAD_REQUEST, "No new users are online right now, please try again later.");
            u.bag.put("grab_at", now());
            return new Msg(made + " new conversation" + (made > 1 ? "s are" : " is") + " on the way.",
                    obj("cool_down", GRAB_COOL_DOWN, "count", made));
        });

        s.post("ct/old_activation", r -> {
            Store.User u = r.user();
            JSONObject old = old(st, u);
            if (old.getLongValue("left_cool_down") > 0) throw new Fail(BAD_REQUEST, "Unavailable for now, please try again later.");
            if (old.getIntValue("left_count") <= 0) throw new Fail(BAD_REQUEST, "Run out of chances for today");
            List<Conv> olds = oldConvs(st, u);
            if (olds.isEmpty()) throw new Fail(BAD_REQUEST, "There are no old conversations to renew.");
            olds.sort(Comparator.comparingLong(c -> c.lastMsgAt));
            int renewed = 0;
            for (Conv c : olds) {
                if (renewed == 3) break;
                c.lastMsgAt = now();
                c.unread++;
                renewed++;
            }
            Map<String, Integer> used = u.rec("old_used", LinkedHashMap::new);
            used.merge(LocalDate.now(ZoneOffset.UTC).toString(), 1, Integer::sum);
            u.bag.put("old_at", now());
            return new Msg(renewed + " old conversation" + (renewed > 1 ? "s were" : " was") + " renewed.", old(st, u));
        });

        s.get("ct/v4/conversations/rebuild", r -> {
            Store.User u = r.user();
            String model = r.p("model_id");
            JSONArray ids = new JSONArray();
            for (Conv c : convsOf(st, u)) if (c.modelId.equals(model) && !c.blocked) ids.add(c.userId);
            return obj("items", ids);
        });

        // ------------------------------------------------------------ conversations
        s.get("ct/v6/conversations/archived", r -> {
            Store.User u = r.user();
            int per = intParam(r, "per", 20);
            long max = longParam(r, "max", Long.MAX_VALUE);
            List<Conv> list = new ArrayList<>();
            int unread = 0;
            for (Conv c : convsOf(st, u)) {
                if (!c.archived) continue;
                unread += c.unread;
                if (c.lastMsgAt < max) list.add(c);
            }
            list.sort((a, b) -> Long.compare(b.lastMsgAt, a.lastMsgAt));
            JSONArray items = new JSONArray();
            for (Conv c : list.subList(0, Math.min(per, list.size()))) items.add(messageRow(s, c));
            return obj("unread_cnt", unread, "items", items);
        });
        // The main conversation list (the IM kit's list view model): conversations not archived
        // nor blocked (of one model when model_id is given), pinned first, then the latest; "valid"
        // while neither side ended it.
        s.get("ct/v6/conversations", r -> {
            Store.User u = r.user();
            int page = Math.max(1, intParam(r, "page", 1));
            int per = intParam(r, "per", 20);
            String model = r.p("model_id");
            List<Conv> list = new ArrayList<>();
            for (Conv c : convsOf(st, u)) {
                if (!c.archived && !c.blocked && (model == null || model.isEmpty() || c.modelId.equals(model))) list.add(c);
            }
            list.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.lastMsgAt, a.lastMsgAt));
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * per; i < Math.min(page * per, list.size()); i++) {
                Conv c = list.get(i);
                JSONObject row = messageRow(s, c);
                row.put("valid", !c.unmatched);
                items.add(row);
            }
            return obj("items", items);
        });
        s.post("ct/v4/conversations/{id}/read", r -> {
            Conv c = conv(st, r.user(), r.v("id"));
            c.unread = 0;
            c.isNew = false;
            return null;
        });
        s.post("ct/v4/conversations/{id}/switch", r -> {
            Conv c = conv(st, r.user(), r.v("id"));
            usable(c);
            if (c.archived) c.archived = false;
            return "1".equals(r.p("token")) ? obj("im_token", "im:" + c.modelId, "model_id", c.modelId) : null;
        });
        s.post("ct/v6/conversations/{id}/pin", r -> {
            Store.User u = r.user();
            Conv c = conv(st, u, r.v("id"));
            usable(c);
            int pinned = 0;
            for (Conv o : convsOf(st, u)) if (o.pinned && o != c) pinned++;
            if (pinned >= PIN_LIMIT) throw new Fail(30700, "You can pin at most " + PIN_LIMIT + " conversations.");
            c.pinned = true;
            return null;
        });
        s.post("ct/v6/conversations/{id}/unpin", r -> {
            conv(st, r.user(), r.v("id")).pinned = false;
            return null;
        });
        s.post("ct/v6/conversations/{id}/archive", r -> {
            Conv c = conv(st, r.user(), r.v("id"));
            c.archived = true;
            c.pinned = false;
            return null;
        });
        s.post("ct/v6/conversations/{id}/unarchive", r -> {
            conv(st, r.user(), r.v("id")).archived = false;
            return null;
        });
        s.post("ct/v6/conversations/{id}/tag", r -> {
            conv(st, r.user(), r.v("id")).tags.add(r.need("tag_key"));
            return null;
        });
        s.post("ct/v6/conversations/{id}/untag", r -> {
            conv(st, r.user(), r.v("id")).tags.remove(r.need("tag_key"));
            return null;
        });
        s.post("ct/v2/conversations/{id}/note", r -> {
            Conv c = conv(st, r.user(), r.v("id"));
            c.note = r.p("content");
            return obj("content", c.note);
        });
        s.delete("ct/v2/conversations/{id}/note", r -> {
            conv(st, r.user(), r.v("id")).note = "";
            return null;
        });

        s.post("ct/blockings", r -> {
            Store.User u = r.user();
            String target = r.need("blocking_id");
            String model = r.need("blocker_id");
            Conv c = find(st, u, model, target);
            if (c == null) throw new Fail(NOT_FOUND, "Conversation not found.");
            c.blocked = true;
            c.pinned = false;
            return obj("conversation_id", c.id);
        });
        s.getOrDelete("ct/blockings/{uid}", r -> {
            Store.User u = r.user();
            int n = 0;
            for (Conv c : convsOf(st, u)) {
                if (c.userId.equals(r.v("uid")) && c.blocked) {
                    c.blocked = false;
                    n++;
                }
            }
            if (n == 0) throw new Fail(NOT_FOUND, "This user is not blocked.");
            return null;
        });
        s.post("v1/unmatchings", r -> {
            Store.User u = r.user();
            int n = 0;
            for (Conv c : convsOf(st, u)) {
                if (c.userId.equals(r.need("id")) && !c.unmatched) {
                    c.unmatched = true;
                    c.pinned = false;
                    n++;
                }
            }
            if (n == 0) throw new Fail(NOT_FOUND, "No match with this user.");
            return null;
        });

        // ------------------------------------------------------------ users, follows, likes
        s.get("ct/users/{uid}", r -> {
            Store.User u = r.user();
            Seed.Person p = Seed.person(r.v("uid"));
            if (p == null || Seed.isModel(p.id)) throw new Fail(NOT_FOUND, "This user no longer exists.");
            return userDetail(s, u, p, r.p("conversation_id"));
        });
        s.post("ct/users/{uid}/translate_bio", r -> {
            r.user();
            Seed.Person p = Seed.person(r.v("uid"));
            if (p == null) throw new Fail(NOT_FOUND, "This user no longer exists.");
            // The seed bios are English already: the English rendering is the text itself.
            return obj("translated_bio", p.about);
        });
        s.post("v1/followings", r -> {
            Store.User u = r.user();
            String id = r.need("id");
            if (Seed.person(id) == null) throw new Fail(20105, "This user no longer exists.");
            followings(u).add(id);
            return null;
        });
        s.getOrDelete("v1/followings/{uid}", r -> {
            if (!followings(r.user()).remove(r.v("uid"))) throw new Fail(NOT_FOUND, "You do not follow this user.");
            return null;
        });
        s.post("v1/passings", r -> {
            Store.User u = r.user();
            String id = r.need("id");
            if (Seed.person(id) == null) throw new Fail(20105, "This user no longer exists.");
            passings(u).add(id);
            liked(u).keySet().removeIf(k -> k.endsWith("|" + id));
            return null;
        });

        s.get("ct/wlm", r -> {
            Store.User u = r.user();
            int page = intParam(r, "page", 1);
            List<JSONObject> rows = new ArrayList<>();
            Map<String, Long[]> likes = liked(u);
            for (Map.Entry<String, Long[]> e : likes.entrySet()) {
                String[] mp = e.getKey().split("\\|");
                if (find(st, u, mp[0], mp[1]) != null) continue;    // already chatting
                Seed.Person m = Seed.person(mp[0]), p = Seed.person(mp[1]);
                rows.add(obj("created_at", String.valueOf(e.getValue()[0] * 1000),
                        "new", e.getValue()[1] == 0, "user", person(s, p), "model", person(s, m)));
            }
            List<JSONObject> out = BackendServer.page(rows, page, 20);
            for (Long[] v : likes.values()) v[1] = 1L;   // seen
            return BackendServer.items(out);
        });
        s.post("ct/like", r -> {
            Store.User u = r.user();
            String model = r.need("model");
            String user = r.need("following");
            Long[] like = liked(u).remove(model + "|" + user);
            if (like == null || Seed.person(user) == null) throw new Fail(20105, "This user no longer exists.");
            Conv c = open(st, u, model, user, "match", now());
            return obj("matched", true, "conversation_id", c.id);
        });

        s.get("ct/contacts", r -> {
            Store.User u = r.user();
            int page = intParam(r, "page", 1);
            String sort = r.p("sort_by");
            boolean onlineOnly = "0".equals(r.p("q[user_last_visited_status_eq]"));
            List<Conv> list = new ArrayList<>();
            for (Conv c : convsOf(st, u)) {
                if (c.blocked || c.unmatched) continue;
                if (onlineOnly && !online(c.userId)) continue;
                list.add(c);
            }
            list.sort("honey_level".equals(sort)
                    ? (a, b) -> b.honeyLevel - a.honeyLevel
                    : (a, b) -> b.activeLevel != a.activeLevel ? b.activeLevel - a.activeLevel : Long.compare(b.lastMsgAt, a.lastMsgAt));
            JSONArray items = new JSONArray();
            for (Conv c : BackendServer.page(list, page, 20)) items.add(contactRow(s, c));
            return obj("items", items, "page", BackendServer.pageInfo(page, 20, list.size()));
        });
        s.get("ct/relationships/unread_cnt", r -> {
            int n = 0;
            for (Conv c : convsOf(st, r.user())) if (c.source.equals("match") && !c.relationshipRead) n++;
            return obj("unread_cnt", n);
        });
        s.get("ct/relationships", r -> {
            Store.User u = r.user();
            long max = longParam(r, "max", Long.MAX_VALUE);
            List<Conv> list = new ArrayList<>();
            int total = 0;
            for (Conv c : convsOf(st, u)) {
                if (!c.source.equals("match")) continue;
                total++;
                if (c.createdAt < max) list.add(c);
            }
            list.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            JSONArray items = new JSONArray();
            for (Conv c : list.subList(0, Math.min(20, list.size()))) {
                items.add(contactRow(s, c));
                c.relationshipRead = true;
            }
            return obj("items", items, "page", BackendServer.pageInfo(1, 20, total));
        });

        // ------------------------------------------------------------ popups
        s.get("ct/popups", r -> {
            Store.User u = r.user();
            String pos = r.p("position_eq");
            Set<String> done = popupsDone(u);
            JSONArray items = new JSONArray();
            for (String[] p : Seed.POPUPS) {
                if ((pos.isEmpty() || p[1].equals(pos)) && !done.contains(p[0])) {
                    items.add(obj("key", p[0], "position", p[1], "title", p[2], "body", p[3], "url", "",
                            "submit_btn", "OK", "category", "guide", "duration", 0,
                            "start_at_timestamp", u.createdAt, "end_at_timestamp", now() + 30L * 86400));
                }
            }
            return obj("items", items);
        });
        s.post("ct/popups/{key}/done", r -> {
            popupsDone(r.user()).add(r.v("key"));
            return null;
        });
    }

    // ---------------------------------------------------------------- pieces

    static JSONObject models(BackendServer s, Store.User u) {
        JSONArray a = new JSONArray();
        for (Seed.Person m : Seed.MODELS) {
            int unread = 0;
            for (Conv c : convsOf(s.store, u)) if (c.modelId.equals(m.id) && !c.blocked) unread += c.unread;
            a.add(obj("id", m.id, "nick_name", m.nick, "avatar_url", s.baseUrl() + m.avatar, "os_type", "android",
                    "im_token", "im:" + m.id, "unread_cnt", unread));
        }
        return obj("models", a);
    }

    static int unreadCount(BackendServer s, Store.User u) {
        int n = 0;
        for (Conv c : convsOf(s.store, u)) if (!c.blocked && !c.unmatched) n += c.unread;
        return n;
    }

    static int newLikeCount(BackendServer s, Store.User u) {
        int n = 0;
        for (Map.Entry<String, Long[]> e : liked(u).entrySet()) {
            String[] mp = e.getKey().split("\\|");
            if (e.getValue()[1] == 0 && find(s.store, u, mp[0], mp[1]) == null) n++;
        }
        return n;
    }

    /** Users' likes of the chatter's models not answered yet: "model|user" -> {at, seen}. */
    static Map<String, Long[]> liked(Store.User u) {
        return u.rec("likes", () -> {
            Map<String, Long[]> m = new LinkedHashMap<>();
            // Every chat partner likes the last model once the account exists (user side).
            Seed.Person model = Seed.MODELS[Seed.MODELS.length - 1];
            for (Seed.Person p : Seed.PARTNERS) m.put(model.id + "|" + p.id, new Long[]{u.createdAt, 0L});
            return m;
        });
    }

    static Set<String> followings(Store.User u) {
        return u.rec("followings", LinkedHashSet::new);
    }

    static Set<String> passings(Store.User u) {
        return u.rec("passings", LinkedHashSet::new);
    }

    static Set<String> popupsDone(Store.User u) {
        return u.rec("popups_done", LinkedHashSet::new);
    }

    static boolean online(String userId) {
        // A partner counts as online in the even hours of the UTC day (a stand-in for presence).
        int h = LocalTime.now(ZoneOffset.UTC).getHour();
        return (h + userId.hashCode()) % 2 == 0;
    }

    /** The chat header's last-active line: online users are active now, the others were until the top of this hour. */
    static String recentActive(String userId) {
        return online(userId) ? "Active now" : "Active " + LocalTime.now(ZoneOffset.UTC).getMinute() + " min ago";
    }

    static boolean inShift(Store.User u) {
        if (u.schedule.isEmpty()) return false;
        String[] se = u.schedule.split("-");
        int from = Integer.parseInt(se[0].substring(0, 2)), to = Integer.parseInt(se[1].substring(0, 2));
        int h = LocalTime.now(ZoneOffset.ofHours(8)).getHour();
        return from <= h && h < to;
    }

    static JSONObject flashchat(Store.User u) {
        long at = u.bag.containsKey("grab_at") ? (Long) u.bag.get("grab_at") : 0;
        long cool = Math.max(0, at + GRAB_COOL_DOWN - now());
        boolean canUse = u.workingSince > 0 || inShift(u);
        return obj("can_use", canUse, "working", u.workingSince > 0, "cool_down", cool,
                "bubble_enable", canUse && cool == 0, "bubble_times", canUse && cool == 0 ? 3 : 0);
    }

    static List<Conv> oldConvs(Store st, Store.User u) {
        List<Conv> out = new ArrayList<>();
        for (Conv c : convsOf(st, u)) {
            if (!c.blocked && !c.unmatched && now() - c.lastMsgAt >= OLD_AFTER) out.add(c);
        }
        return out;
    }

    static JSONObject old(Store st, Store.User u) {
        Map<String, Integer> used = u.rec("old_used", LinkedHashMap::new);
        int left = Math.max(0, OLD_DAILY - used.getOrDefault(LocalDate.now(ZoneOffset.UTC).toString(), 0));
        long at = u.bag.containsKey("old_at") ? (Long) u.bag.get("old_at") : 0;
        long cool = Math.max(0, at + OLD_COOL_DOWN - now());
        int total = oldConvs(st, u).size();
        return obj("total_count", total, "left_count", left, "left_cool_down", cool,
                "check_flashchat", flashchat(u).getBooleanValue("can_use"),
                "bubble_enable", total > 0 && left > 0 && cool == 0, "bubble_times", left);
    }

    static JSONObject panel(BackendServer s, Store.User u) {
        return obj("date", LocalDate.now(ZoneOffset.UTC).toString(), "flashchat", flashchat(u), "old", old(s.store, u));
    }

    static JSONObject person(BackendServer s, Seed.Person p) {
        boolean model = Seed.isModel(p.id);
        return obj("id", p.id, "nick_name", p.nick, "avatar_url", s.baseUrl() + p.avatar,
                "avatar", obj("url", s.baseUrl() + p.avatar), "is_online", model || online(p.id),
                "vip", !model && p.age > 30, "gender", p.gender);
    }

    static JSONObject messageRow(BackendServer s, Conv c) {
        Seed.Person p = Seed.person(c.userId), m = Seed.person(c.modelId);
        JSONObject user = person(s, p);
        user.put("conversation", obj("id", c.id));
        return obj("id", c.id, "unread_cnt", c.unread, "from", c.source, "status", c.blocked ? 2 : c.unmatched ? 3 : 1,
                "last_message_type", "text", "type", c.source, "from_user_is_model", false, "pinned", c.pinned,
                "created_at_timestamp", c.createdAt, "last_msg_timestamp", c.lastMsgAt, "is_new", c.isNew,
                "from_robot", false, "honey_level", c.honeyLevel, "active_level", c.activeLevel,
                "matched", c.source.equals("match"), "invisible", c.invisibleEnd > now(),
                "tag_key", c.tags.isEmpty() ? "" : c.tags.iterator().next(), "archived", c.archived,
                "user", user, "model", person(s, m), "qc_ppv_icon", obj("qc", false, "ppv", false),
                "last_message", obj("id", "", "object_name", "RC:TxtMsg", "content", "", "timestamp", c.lastMsgAt * 1000,
                        "is_private", false, "sender_name", p.nick));
    }

    static JSONObject contactRow(BackendServer s, Conv c) {
        Seed.Person p = Seed.person(c.userId), m = Seed.person(c.modelId);
        JSONObject user = person(s, p);
        user.put("conversation", obj("id", c.id));
        return obj("id", c.id, "category", c.source.toLowerCase(), "created_at_timestamp", String.valueOf(c.createdAt),
                "read", c.relationshipRead || !c.source.equals("match"), "active_level", c.activeLevel,
                "honey_level", c.honeyLevel, "user", user, "model", person(s, m));
    }

    static JSONObject userDetail(BackendServer s, Store.User u, Seed.Person p, String conversationId) {
        Conv c = null;
        for (Conv o : convsOf(s.store, u)) if (String.valueOf(o.id).equals(conversationId)) c = o;
        boolean followed = followings(u).contains(p.id);
        JSONObject o = obj("id", p.id, "nick_name", p.nick, "age", String.valueOf(p.age), "height", 170 + p.age % 15,
                "birthday", LocalDate.now(ZoneOffset.UTC).minusYears(p.age).withDayOfYear(100).toString(),
                "address", p.address, "online", online(p.id), "recently_active", c != null && now() - c.lastMsgAt < 86400,
                "about_me", p.about, "about_me_translated", "", "about_me_translatable", true,
                "avatar", obj("url", s.baseUrl() + p.avatar),
                "covers", new JSONArray(Seed.list(obj("url", s.baseUrl() + p.avatar))),
                "vip", p.age > 30, "gender", p.gender, "sexuality", "straight",
                "myfeatures", new JSONArray(), "favfeatures", new JSONArray(), "is_model", false,
                "can", obj("flashchatable", c == null, "likable", !followed,
                        "blockable", c != null && !c.blocked, "unblockable", c != null && c.blocked,
                        "unmatchable", c != null && !c.unmatched),
                "extra_profile", obj("hometown", p.address, "intention", new JSONArray(Seed.list("Friendship")),
                        "hide_intention", false, "fantasies", new JSONArray(), "hide_fantasies", false,
                        "system_hide_fantasies", false, "interests", new JSONArray(Seed.list("Music", "Travel")),
                        "profession", new JSONArray(Seed.list("Engineer")), "diet", "", "diet_title", "Diet",
                        "drinking", "", "drinking_title", "Drinking", "pet", "", "pet_title", "Pet",
                        "smoking", "", "smoking_title", "Smoking", "workout", "", "workout_title", "Workout",
                        "hide_gender", false, "hide_orientation", false));
        return o;
    }
}

/*
 * Backend stand-in (see BackendServer): what the IM service tells of each private message (the
 * conversation's last message, unread count and the day's counts), and chat screen paths:
 * conversation details, send-PPV check, invisibility window, diamonds (balance, records), the gift
 * catalogue and gift orders (diamonds spent), paid-media unlock, the models' albums (per account;
 * delete kept), and the placeholder images served for every media and CDN URL the answers hand out.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import server.BackendServer.Fail;
import server.BackendServer.Page;

import static server.BackendServer.BAD_REQUEST;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.intParam;
import static server.BackendServer.longParam;
import static server.BackendServer.now;
import static server.BackendServer.obj;

final class ChatRoutes {

    private ChatRoutes() {
    }

    /** How long an unlocked paid message stays viewable (s) unless setting backend.unlock_valid_seconds says otherwise. */
    static final long UNLOCK_VALID = 24 * 3600L;

    static final class DiamondRow {
        String name;
        int change;
        long at;
    }

    static List<DiamondRow> diamonds(Store.User u) {
        return u.rec("diamonds", () -> {
            List<DiamondRow> l = new ArrayList<>();
            DiamondRow d = new DiamondRow();
            d.name = "Welcome diamonds";
            d.change = Seed.START_DIAMONDS;
            d.at = u.createdAt;
            l.add(d);
            return l;
        });
    }

    static int diamondBalance(Store.User u) {
        int b = 0;
        for (DiamondRow d : diamonds(u)) b += d.change;
        return b;
    }

    static Set<String> deletedMedia(Store.User u) {
        return u.rec("deleted_media", LinkedHashSet::new);
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // The IM service tells the backend of each private message between a model and a partner:
        // the conversation moves up, a partner's message stays unread until the chatter opens the
        // conversation, and the day's counts grow.
        io.rong.imlib.ImCloud.get().tellBackend(m -> {
            synchronized (st) {
                for (MainRoutes.Conv c : MainRoutes.convs(st)) {
                    boolean fromUser = c.userId.equals(m.getSenderUserId()) && c.modelId.equals(m.getTargetId());
                    if (!fromUser && !(c.modelId.equals(m.getSenderUserId()) && c.userId.equals(m.getTargetId()))) continue;
                    c.lastMsgAt = now();
                    if (fromUser) c.unread++;
                    c.sent.computeIfAbsent(Records.day(now()), k -> new int[2])[fromUser ? 0 : 1]++;
                }
            }
        });

        s.get("ct/v7/conversation", r -> {
            Store.User u = r.user();
            MainRoutes.Conv c = MainRoutes.find(st, u, r.need("model_id"), r.need("user_id"));
            if (c == null) throw new Fail(NOT_FOUND, "This conversation no longer exists.");
            return conversation(s, u, c);
        });

        s.get("ct/v4/conversations/{id}/send_ppv", r -> {
            MainRoutes.Conv c = MainRoutes.conv(st, r.user(), r.v("id"));
            MainRoutes.usable(c);
            return obj("can_send_ppv", true, "can_bind_gift", c.friendLevel >= 2);
        });

        s.post("ct/conversation_invisible", r -> {
            Store.User u = r.user();
            MainRoutes.Conv c = MainRoutes.find(st, u, r.need("model_id"), r.need("user_id"));
            if (c == null) throw new Fail(NOT_FOUND, "This conversation no longer exists.");
            int hour = intParam(r, "hour", 0);
            if (hour < 1 || hour > 72) throw new Fail(BAD_REQUEST, "Choose between 1 and 72 hours.");
            c.invisibleStart = now();
            c.invisibleEnd = now() + hour * 3600L;
            return obj("start_at_timestamp", c.invisibleStart, "end_at_timestamp", c.invisibleEnd);
        });
        s.getOrDelete("ct/conversation_invisible", r -> {
            Store.User u = r.user();
            MainRoutes.Conv c = MainRoutes.find(st, u, r.need("model_id"), r.need("user_id"));
            if (c == null) throw new Fail(NOT_FOUND, "This conversation no longer exists.");
            c.invisibleStart = 0;
            c.invisibleEnd = 0;
            return null;
        });

        // ------------------------------------------------------------ diamonds and gifts
        s.get("ct/diamond_balance", r -> obj("balance", diamondBalance(r.user())));

        s.get("ct/diamonds", r -> {
            Store.User u = r.user();
            long max = longParam(r, "max", Long.MAX_VALUE);
            int per = intParam(r, "per", 20);
            List<DiamondRow> rows = new ArrayList<>(diamonds(u));
            rows.sort((a, b) -> Long.compare(b.at, a.at));
            JSONArray details = new JSONArray();
            for (DiamondRow d : rows) {
                if (d.at >= max) continue;
                if (details.size() == per) break;
                details.add(obj("name", d.name, "change_amount", (d.change > 0 ? "+" : "") + d.change,
                        "created_at_timestamp", d.at));
            }
            return obj("balance", diamondBalance(u), "details", details);
        });

        s.get("ct/gifts", r -> {
            Store.User u = r.user();
            MainRoutes.Conv c = MainRoutes.find(st, u, r.p("model_id"), r.p("user_id"));
            JSONArray tabs = new JSONArray();
            for (int t = 0; t < Seed.GIFT_TABS.length; t++) {
                JSONArray gifts = new JSONArray();
                for (Object[] g : Seed.GIFTS) if ((int) g[1] == t + 1) gifts.add(Seed.gift((int) g[0]));
                tabs.add(obj("id", t + 1, "name", Seed.GIFT_TABS[t], "gifts", gifts));
            }
            // The board is masked (with this text; empty: not masked) while the conversation
            // cannot take gifts.
            return obj("mask", c == null || c.blocked || c.unmatched ? "Gifts are not available in this conversation." : "",
                    "tabs", tabs);
        });

        s.post("ct/gift_orders", r -> {
            Store.User u = r.user();
            MainRoutes.Conv c = MainRoutes.find(st, u, r.need("model_id"), r.need("user_id"));
            if (c == null) throw new Fail(NOT_FOUND, "This conversation no longer exists.");
            MainRoutes.usable(c);
            JSONObject gift = Seed.gift(intParam(r, "gift_id", -1));
            if (gift == null) throw new Fail(NOT_FOUND, "This gift is no longer available.");
            int price = gift.getIntValue("diamond_price");
            if (diamondBalance(u) < price) throw new Fail(BAD_REQUEST, "Not enough diamonds.");
            DiamondRow d = new DiamondRow();
            d.name = "Sent " + gift.getString("name") + " to " + Seed.person(c.userId).nick;
            d.change = -price;
            d.at = now();
            diamonds(u).add(d);
            sendGiftMessage(c, gift);
            return obj("diamonds_balance", diamondBalance(u), "gift", gift);
        });

        // ------------------------------------------------------------ paid media
        BackendServer.Handler unlock = r -> {
            Store.User u = r.user();
            String model = r.v("mid");
            if (!Seed.isModel(model)) throw new Fail(NOT_FOUND, "Model not found.");
            String uid = r.need("msg_uid");
            List<String> unlocked = u.rec("unlocked_messages", ArrayList::new);
            if (!unlocked.contains(uid)) unlocked.add(uid);
            io.rong.imlib.model.Message m = io.rong.imlib.ImCloud.get().getMessageByUid(model, uid);
            MainRoutes.Conv c = m == null ? null : MainRoutes.find(st, u, model, m.getTargetId());
            if (c != null) c.unlocks.add(Records.day(now()) + (m.getContent() instanceof io.rong.imkit.CustomTipVideoMessage ? "/video" : "/image"));
            long exp = now() + Long.getLong("backend.unlock_valid_seconds", UNLOCK_VALID);
            return obj("private_url", s.baseUrl() + "media/msg/" + uid + "/private.png?exp=" + exp,
                    "preview_url", s.baseUrl() + "media/msg/" + uid + "/preview.png",
                    "expired_timestamp", exp);
        };
        s.post("ct/models/{mid}/unlock_message", unlock);
        s.get("ct/models/{mid}/unlock_message", unlock);

        // ------------------------------------------------------------ albums
        BackendServer.Handler albums = r -> {
            Store.User u = r.user();
            String model = r.v("mid");
            if (!Seed.isModel(model)) throw new Fail(NOT_FOUND, "Model not found.");
            String scope = r.p("scope");
            String type = r.p("media_type");
            String tag = r.v("tag") != null ? r.v("tag") : r.p("tag_id");
            List<JSONObject> rows = new ArrayList<>();
            for (Object[] m : Seed.ALBUM) {
                if (!m[1].equals(model) || deletedMedia(u).contains((String) m[0])) continue;
                boolean priv = (boolean) m[3];
                if (scope.equals("public") && priv || scope.equals("private") && !priv) continue;
                if (!type.isEmpty() && !type.equals(m[2])) continue;
                if (tag != null && !tag.isEmpty() && !tag.equals(String.valueOf(m[4]))) continue;
                rows.add(media(s, m));
            }
            return BackendServer.items(BackendServer.page(rows, intParam(r, "page", 1), 20));
        };
        s.get("ct/models/{mid}/albums", albums);
        s.get("ct/models/{mid}/tags/{tag}/albums", albums);
        s.get("ct/models/{mid}/scene_albums", r -> {
            Store.User u = r.user();
            String model = r.v("mid");
            if (!Seed.isModel(model)) throw new Fail(NOT_FOUND, "Model not found.");
            JSONArray items = new JSONArray();
            for (Object[] m : Seed.ALBUM) {
                if (!m[1].equals(model) || deletedMedia(u).contains((String) m[0])) continue;
                JSONObject scene = null;
                for (Object o : items) {
                    if (((JSONObject) o).getIntValue("tag_id") == (int) m[4]) scene = (JSONObject) o;
                }
                if (scene == null) {
                    scene = obj("tag_id", m[4], "tag_name", m[5], "url", s.baseUrl() + "media/" + m[0] + "/preview.png",
                            "image_cnt", 0, "video_cnt", 0);
                    items.add(scene);
                }
                String key = "image".equals(m[2]) ? "image_cnt" : "video_cnt";
                scene.put(key, scene.getIntValue(key) + 1);
            }
            return BackendServer.items(BackendServer.page(new ArrayList<>(items), intParam(r, "page", 1), 20));
        });
        s.delete("v1/privphotos/{signed}", r -> {
            Store.User u = r.user();
            for (Object[] m : Seed.ALBUM) {
                if (signed(m).equals(r.v("signed")) && !deletedMedia(u).contains((String) m[0])) {
                    deletedMedia(u).add((String) m[0]);
                    return null;
                }
            }
            throw new Fail(NOT_FOUND, "Photo not found.");
        });

        // ------------------------------------------------------------ placeholder images
        s.get("media/{id}/{file}", r -> png(r.v("id") + r.v("file")));
        s.get("media/msg/{id}/{file}", r -> png(r.v("id") + r.v("file")));
        s.get("cdn/{dir}/{file}", r -> png(r.v("dir") + r.v("file")));
        s.get("cdn/{file}", r -> png(r.v("file")));
        s.get("cdn/gifts/{file}", r -> png(r.v("file")));
    }

    /**
     * The ordered gift goes into the chat as an IM gift message from the model to the user; its
     * cover, animation and play state travel in the message expansion.
     */
    static void sendGiftMessage(MainRoutes.Conv c, JSONObject gift) {
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(c.userId,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, io.rong.imkit.CustomGiftMessage.obtain());
        message.setCanIncludeExpansion(true);
        java.util.HashMap<String, String> expansion = new java.util.HashMap<>();
        expansion.put("gift_id", gift.getString("id"));
        expansion.put("cover_url", gift.getString("cover_url"));
        expansion.put("animation_url", gift.getString("animation_url"));
        expansion.put("display", "1");
        expansion.put("earning_msg", gift.getBooleanValue("earnable") ? "+" + gift.getString("earning") : "No bonus");
        message.setExpansion(expansion);
        io.rong.imlib.ImCloud.get().sendFromServer(c.modelId, message);
    }

    static String signed(Object[] m) {
        return "sig-" + m[0];
    }

    static JSONObject media(BackendServer s, Object[] m) {
        String base = s.baseUrl() + "media/" + m[0] + "/";
        boolean priv = (boolean) m[3];
        return obj("signed_id", signed(m), "url", base + "original.png", "preview_url", base + "preview.png",
                "public_url", priv ? base + "preview.png" : base + "original.png", "private_url", priv ? base + "private.png" : base + "original.png",
                "media_type", m[2], "private_flag", priv ? "yes" : "no", "media_flag", "video".equals(m[2]) ? "video" : "image",
                "duration", m[6], "tag_id", m[4]);
    }

    static JSONObject conversation(BackendServer s, Store.User u, MainRoutes.Conv c) {
        Seed.Person p = Seed.person(c.userId), m = Seed.person(c.modelId);
        int gifts = 0;
        int[] sent = c.sent.getOrDefault(Records.day(now()), new int[2]);
        for (Records.ReceivedGift g : Records.gifts(u)) if (g.modelId.equals(c.modelId) && g.userId.equals(c.userId)) gifts++;
        JSONObject user = obj("id", p.id, "nick_name", p.nick, "avatar_url", s.baseUrl() + p.avatar, "age", p.age,
                "recent_active", MainRoutes.recentActive(p.id), "online", MainRoutes.online(p.id),
                "timezone_id", "UTC", "address", p.address,
                "extra_profile", obj("intention_keyword", "Friendship", "fantasies", new JSONArray(),
                        "interests", options("Music", "Travel"), "profession", options("Engineer")));
        return obj(
                "conversation", obj("id", c.id, "note_content", c.note, "match_in", c.source, "from_robot", false,
                        "is_new", c.isNew, "active_level", c.activeLevel, "honey_level", c.honeyLevel,
                        "friend_level", c.friendLevel, "friend_level_page", s.baseUrl() + "pages/friend_level"),
                "user", user,
                "model", obj("id", m.id, "nick_name", m.nick, "avatar_url", s.baseUrl() + m.avatar),
                "stats", obj("block_me", c.blocked, "unmatch_me", c.unmatched),
                "qc_progress", obj("complete_count", gifts, "color_change_threshold", 3, "user_sent_count", sent[0],
                        "model_sent_count", sent[1], "ppv_unlocked_cnt", 0, "date", Records.day(now()).toString(),
                        "popup", obj("title", "Quality progress", "btn", "OK", "items", new JSONArray())),
                "jump_info", new JSONObject(), "match_country", "", "nearby_show", false, "nearby_location", "",
                "invisible_start_at_timestamp", c.invisibleEnd > now() ? c.invisibleStart : 0,
                "invisible_end_at_timestamp", c.invisibleEnd > now() ? c.invisibleEnd : 0,
                "gift_enabled", !c.blocked && !c.unmatched, "bind_timestamp", c.createdAt,
                "translate_failed_before_timestamp", 0, "how_gifts_work_wp_url", s.baseUrl() + "pages/how_gifts_work",
                "archived", c.archived, "tag_key", c.tags.isEmpty() ? "" : c.tags.iterator().next());
    }

    /** Profile options as the app reads them: objects with a name and a label. */
    static JSONArray options(String... names) {
        JSONArray out = new JSONArray();
        for (String n : names) out.add(obj("name", n, "label", n.toLowerCase(java.util.Locale.ROOT)));
        return out;
    }

    /** A small solid PNG whose colour comes from the name (placeholder art for media URLs). */
    static Page png(String name) {
        int h = name.hashCode();
        int rgb = (h & 0x7f7f7f) | 0x404040;
        int w = 16;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < w; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Page("image/png", out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}

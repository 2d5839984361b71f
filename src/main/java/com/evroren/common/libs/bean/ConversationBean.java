/*
 * Holds one conversation entry as returned in JSON: the conversation itself, the user and model
 * profiles, stats, QC progress and flags for invisibility, nearby display, gifts and archiving.
 * parse reads scalar fields only when their keys are present and builds nested beans, each parsed
 * from its own sub-object. stats, user and model are created on every parse even when their data
 * is absent, while conversation and qc_progress stay null unless their keys exist, so callers must
 * check only those two for null.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class ConversationBean implements IJson {

    private NoteBean conversation;
    private UserDetailBean user;
    private UserDetailBean model;
    private UserStats stats;
    private QCProgressBean qc_progress;
    private String jump_info;
    /**
     * Zero is the marker for "not invisible", which isInvisible relies on.
     */
    private long invisible_start_at_timestamp = 0;
    private long invisible_end_at_timestamp;
    private boolean nearby_show;
    private String nearby_location;
    private boolean gift_enabled;
    private long bind_timestamp;
    private long translate_failed_before_timestamp;
    private String how_gifts_work_wp_url;
    private String unlocked_gain_diamonds;
    private boolean archived;
    private String tag_key;
    private String match_country;

    /**
     * Returns the same field as isArchived.
     */
    public boolean getArchived() {
        return archived;
    }

    public long getBind_timestamp() {
        return bind_timestamp;
    }

    public NoteBean getConversation() {
        return conversation;
    }

    public String getHow_gifts_work_wp_url() {
        return how_gifts_work_wp_url;
    }

    public long getInvisible_end_at_timestamp() {
        return invisible_end_at_timestamp;
    }

    public long getInvisible_start_at_timestamp() {
        return invisible_start_at_timestamp;
    }

    public String getJump_info() {
        return jump_info;
    }

    public String getMatch_country() {
        return match_country;
    }

    public UserDetailBean getModel() {
        return model;
    }

    public String getNearby_location() {
        return nearby_location;
    }

    public QCProgressBean getQc_progress() {
        return qc_progress;
    }

    public UserStats getStats() {
        return stats;
    }

    public String getTag_key() {
        return tag_key;
    }

    /**
     * A stored value is multiplied by 1000 on read, for example 5 becomes 5000; zero stays zero,
     * meaning no value.
     */
    public long getTranslate_failed_before_timestamp() {
        return translate_failed_before_timestamp == 0 ? 0 : translate_failed_before_timestamp *1000;
    }

    public String getUnlocked_gain_diamonds() {
        return unlocked_gain_diamonds;
    }

    public UserDetailBean getUser() {
        return user;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isGift_enabled() {
        return gift_enabled;
    }

    /**
     * Only the start timestamp is tested; the end timestamp does not affect the result.
     */
    public boolean isInvisible() {
        return invisible_start_at_timestamp != 0;
    }

    public boolean isNearby_show() {
        return nearby_show;
    }

    @Override
    public void parse(JSONObject object) {

        // getLongValue turns a JSON null into 0, which also clears invisibility.
        if(object.containsKey("invisible_start_at_timestamp")) {
            invisible_start_at_timestamp = object.getLongValue("invisible_start_at_timestamp");
        }
        if(object.containsKey("invisible_end_at_timestamp")){
            invisible_end_at_timestamp = object.getLongValue("invisible_end_at_timestamp");
        }
        if(object.containsKey("nearby_show")){
            nearby_show = object.getBoolean("nearby_show");
        }
        if(object.containsKey("nearby_location")){
            nearby_location = object.getString("nearby_location");
        }
        if(object.containsKey("jump_info")){
            jump_info = object.getString("jump_info");
        }
        if(object.containsKey("tag_key")) {
            tag_key = object.getString("tag_key");
        }
        if(object.containsKey("archived")) {
            archived = object.getBoolean("archived");
        }
        if(object.containsKey("match_country")) {
            match_country = object.getString("match_country");
        }
        if(object.containsKey("translate_failed_before_timestamp")) {
            translate_failed_before_timestamp = object.getLongValue("translate_failed_before_timestamp");
        }

        // A new UserStats replaces the old one on every parse; it stays unparsed when the key is
        // absent or its object is empty.
        stats = new UserStats();
        JSONObject js;
        if(object.containsKey("stats")) {
            js = object.getJSONObject("stats");
            if(!js.isEmpty()) {
                stats.parse(js);
            }
        }

        // conversation stays null when the key is absent, and stays an empty NoteBean when the
        // value is null or empty.
        if(object.containsKey("conversation")) {
            conversation = new NoteBean();
            js = object.getJSONObject("conversation");
            if(js != null && !js.isEmpty()) {
                conversation.parse(js);
            }
        }

        // user and model are always non-null after parse, as empty beans if no data came.
        user = new UserDetailBean();
        if(object.containsKey("user")) {
            js = object.getJSONObject("user");
            if(js != null && !js.isEmpty()) {
                user.parse(js);
            }
        }

        model = new UserDetailBean();
        if(object.containsKey("model")) {
            js = object.getJSONObject("model");
            if(js != null && !js.isEmpty()) {
                model.parse(js);
            }
        }

        // qc_progress is null when the key is absent, so getQc_progress may return null.
        if(object.containsKey("qc_progress")) {
            qc_progress = new QCProgressBean();
            js = object.getJSONObject("qc_progress");
            if(!js.isEmpty()) {
                qc_progress.parse(js);
            }
        }

        if(object.containsKey("gift_enabled")){
            gift_enabled = object.getBoolean("gift_enabled");
        }

        // An absent key keeps the earlier bind_timestamp; a fresh instance keeps 0.
        if(object.containsKey("bind_timestamp")){
            bind_timestamp = object.getLong("bind_timestamp");
        }

        if(object.containsKey("how_gifts_work_wp_url")){
            how_gifts_work_wp_url = object.getString("how_gifts_work_wp_url");
        }

        if(object.containsKey("unlocked_gain_diamonds")){
            unlocked_gain_diamonds = object.getString("unlocked_gain_diamonds");
        }
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setInvisible_end_at_timestamp(long invisible_end_at_timestamp) {
        this.invisible_end_at_timestamp = invisible_end_at_timestamp;
    }

    public void setInvisible_start_at_timestamp(long invisible_start_at_timestamp) {
        this.invisible_start_at_timestamp = invisible_start_at_timestamp;
    }

    public void setJump_info(String jump_info) {
        this.jump_info = jump_info;
    }

    public void setQc_progress(QCProgressBean qc_progress) {
        this.qc_progress = qc_progress;
    }

    public void setTag_key(String tag_key) {
        this.tag_key = tag_key;
    }
}

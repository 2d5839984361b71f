/*
 * Holds a charm level record parsed from JSON, with traffic tier data, progress counts and two
 * string lists. parse always overwrites level and ppv_qc_cnt, reads most other fields only when
 * their keys are present, and reads the progress group only when "updated_timestamp" is present.
 * The getters soften missing data: getLevel and getPpv_qc_cnt fall back to "0", and the list
 * getters create empty lists on demand.
 */
package com.evroren.texting.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class CharmBean implements IJson {

    private boolean is_new;
    private String level;                       //魅力值
    private String level_img_url;
    private String level_tip;
    private String ppv_qc_cnt;
    private List<String> special_notes;
    private List<String> traffics;
    private String final_traffic_tier;
    private String extra_traffic_bonus;
    private String traffic_tier;
    private float extra_traffic;
    private long updated_timestamp;
    private int cnt_to_next_level;
    private int cnt_to_next_tier;

    public int getCnt_to_next_level() {
        return cnt_to_next_level;
    }

    public int getCnt_to_next_tier() {
        return cnt_to_next_tier;
    }

    public float getExtra_traffic() {
        return extra_traffic;
    }

    public String getExtra_traffic_bonus() {
        return extra_traffic_bonus;
    }

    public String getFinal_traffic_tier() {
        return final_traffic_tier;
    }

    /**
     * Returns "0" when level is null or empty, e.g. before parse or when the JSON carried no
     * "level" key; otherwise returns the raw string.
     */
    public String getLevel() {
        if (TextUtils.isEmpty(level))
            return "0";
        return level;
    }

    public String getLevel_img_url() {
        return level_img_url;
    }

    public String getLevel_tip() {
        return level_tip;
    }

    /**
     * Same "0" fallback as getLevel, applied to ppv_qc_cnt.
     */
    public String getPpv_qc_cnt() {
        if (TextUtils.isEmpty(ppv_qc_cnt))
            return "0";
        return ppv_qc_cnt;
    }

    /**
     * Formats the notes as a numbered block with one note per line and the platform line separator
     * after each, including the last; e.g. ["a","b"] gives " 1. a" and " 2. b" on two lines. A
     * null list gives "" without creating a list, and an empty list also gives "".
     */
    public String getSpecialNotes() {
        if (special_notes == null)
            return "";
        StringBuilder builder = new StringBuilder();
        String line = System.lineSeparator();
        for (int i = 0; i < special_notes.size(); i++) {
            builder.append(" ").append(i + 1).append(". ").append(special_notes.get(i)).append(line);
        }
        return builder.toString();
    }

    /**
     * The empty list created here is stored in the field, so the returned list is the bean's own
     * and later adds by callers or by parse go into that same list.
     */
    public List<String> getSpecial_notes() {
        if (special_notes == null)
            special_notes = new ArrayList<>();
        return special_notes;
    }

    public String getTraffic_tier() {
        return traffic_tier;
    }

    /**
     * Same lazy creation as getSpecial_notes, applied to traffics.
     */
    public List<String> getTraffics() {
        if (traffics == null)
            traffics = new ArrayList<>();
        return traffics;
    }

    public long getUpdated_timestamp() {
        return updated_timestamp;
    }

    public boolean isIs_new() {
        return is_new;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject.containsKey("is_new"))
            is_new = jsonObject.getBooleanValue("is_new");
        level = jsonObject.getString("level");
        ppv_qc_cnt = jsonObject.getString("ppv_qc_cnt");
        if (jsonObject.containsKey("traffic_tier"))
            traffic_tier = jsonObject.getString("traffic_tier");
        if (jsonObject.containsKey("extra_traffic_bonus"))
            extra_traffic_bonus = jsonObject.getString("extra_traffic_bonus");
        if (jsonObject.containsKey("level_tip"))
            level_tip = jsonObject.getString("level_tip");
        if (jsonObject.containsKey("extra_traffic"))
            extra_traffic = jsonObject.getFloatValue("extra_traffic");
        if (jsonObject.containsKey("final_traffic_tier"))
            final_traffic_tier = jsonObject.getString("final_traffic_tier");
        // Entries are appended to any existing list rather than replacing it, so parsing twice
        // into one bean accumulates: ["x"] then ["y"] yields ["x","y"]. An absent, null or empty
        // array leaves the list as it was. Each element is stored via toString, so the number 2
        // becomes "2".
        if (jsonObject.containsKey("traffics")) {
            JSONArray array = jsonObject.getJSONArray("traffics");
            if (array != null && array.size() > 0) {
                if (traffics == null)
                    traffics = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    traffics.add(array.get(i).toString());
                }
            }
        }

        // "updated_timestamp" gates the progress group: both counts, level_img_url and
        // special_notes are read only when it is present, and getIntValue turns a missing count
        // into 0.
        if (jsonObject.containsKey("updated_timestamp")) {
            updated_timestamp = jsonObject.getLongValue("updated_timestamp");
            cnt_to_next_tier = jsonObject.getIntValue("cnt_to_next_tier");
            cnt_to_next_level = jsonObject.getIntValue("cnt_to_next_level");
            level_img_url = jsonObject.getString("level_img_url");
            {
                // getJSONArray returns null for a missing key, which is why the null check is
                // needed; notes are appended in the same accumulating way as traffics.
                JSONArray array = jsonObject.getJSONArray("special_notes");
                if (array != null && array.size() > 0) {
                    if (special_notes == null)
                        special_notes = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        special_notes.add(array.get(i).toString());
                    }
                }
            }
        }
    }

    public void setCnt_to_next_level(int cnt_to_next_level) {
        this.cnt_to_next_level = cnt_to_next_level;
    }

    public void setCnt_to_next_tier(int cnt_to_next_tier) {
        this.cnt_to_next_tier = cnt_to_next_tier;
    }

    public void setExtra_traffic(float extra_traffic) {
        this.extra_traffic = extra_traffic;
    }

    public void setExtra_traffic_bonus(String extra_traffic_bonus) {
        this.extra_traffic_bonus = extra_traffic_bonus;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setLevel_img_url(String level_img_url) {
        this.level_img_url = level_img_url;
    }

    public void setLevel_tip(String level_tip) {
        this.level_tip = level_tip;
    }

    public void setSpecial_notes(List<String> special_notes) {
        this.special_notes = special_notes;
    }

    public void setTraffic_tier(String traffic_tier) {
        this.traffic_tier = traffic_tier;
    }

    public void setTraffics(List<String> traffics) {
        this.traffics = traffics;
    }

    public void setUpdated_timestamp(long updated_timestamp) {
        this.updated_timestamp = updated_timestamp;
    }
}

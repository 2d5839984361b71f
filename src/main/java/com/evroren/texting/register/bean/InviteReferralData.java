/*
 * Builds a referral summary from a fastjson object in three parts: the current level state
 * (CurrentBean), aggregate bonus figures with a list of weeks (SummariesBean, which fills WeekBean
 * items), and the list of level definitions (LevelBean). The outer parse drives everything,
 * creating each nested bean only when its key is present and handing it the matching sub-object.
 * CurrentBean and LevelBean are inner classes tied to an outer instance, while SummariesBean and
 * WeekBean are static and can be built on their own. Rates, salaries and bonuses are kept as the
 * raw strings from the JSON; only progress and the timestamp are numeric.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteReferralData implements IJson {

    private InviteReferralData.CurrentBean current;
    private InviteReferralData.SummariesBean referral_data;
    private List<InviteReferralData.LevelBean> levels;

    public InviteReferralData() {
    }

    public InviteReferralData.CurrentBean getCurrent() {
        return current;
    }

    public InviteReferralData.SummariesBean getReferral_data() {
        return referral_data;
    }

    public List<InviteReferralData.LevelBean> getLevels() {
        return levels;
    }

    /**
     * Callers must pass a non-null object, because obj is dereferenced straight away, before any
     * check.
     */
    public void parse(JSONObject obj) {
        // "current" and "referral_data" are built whenever the key exists. A null value still
        // yields an empty bean, because that bean's parse returns early.
        if (obj.containsKey("current")) {
            JSONObject jsonObject = obj.getJSONObject("current");
            current = new InviteReferralData.CurrentBean();
            current.parse(jsonObject);
        }
        if (obj.containsKey("referral_data")) {
            JSONObject jsonObject = obj.getJSONObject("referral_data");
            referral_data = new InviteReferralData.SummariesBean();
            referral_data.parse(jsonObject);
        }

        // Once "levels" is present, levels is always a list afterwards: a null or empty array
        // gives an empty list. An absent key leaves the field null.
        if (obj.containsKey("levels")) {
            JSONArray jsonArray = obj.getJSONArray("levels");
            if (jsonArray == null || jsonArray.size() <= 0) {
                levels = new ArrayList<>();
            } else {
                levels = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    InviteReferralData.LevelBean levelBean = new LevelBean();
                    // Each element is read as an object. A null element gives a LevelBean whose
                    // fields all stay null, because LevelBean.parse returns on null.
                    levelBean.parse(jsonArray.getJSONObject(i));
                    levels.add(levelBean);
                }
            }
        }
    }

    /**
     * Reads each key only when it is present. Every value except progress stays a raw string, so
     * any arithmetic on rates or salaries needs parsing by the caller.
     */
    public class CurrentBean implements IJson {
        private String level;
        private String l1_rate;
        private String l2_rate;
        private String salary_base;
        private String salary_to_next_level;
        private String next_l1_rate;
        private String next_l2_rate;
        private int progress;
        private String updated_info;

        public CurrentBean() {
        }

        public String getLevel() {
            return level;
        }

        public String getL1_rate() {
            return l1_rate;
        }

        public String getL2_rate() {
            return l2_rate;
        }

        public String getSalary_base() {
            return salary_base;
        }

        public String getSalary_to_next_level() {
            return salary_to_next_level;
        }

        public String getNext_l1_rate() {
            return next_l1_rate;
        }

        public String getNext_l2_rate() {
            return next_l2_rate;
        }

        public int getProgress() {
            return progress;
        }

        public String getUpdated_info() {
            return updated_info;
        }


        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("level")) {
                level = obj.getString("level");
            }

            if (obj.containsKey("l1_rate")) {
                l1_rate = obj.getString("l1_rate");
            }

            if (obj.containsKey("l2_rate")) {
                l2_rate = obj.getString("l2_rate");
            }

            if (obj.containsKey("salary_base")) {
                salary_base = obj.getString("salary_base");
            }

            if (obj.containsKey("salary_to_next_level")) {
                salary_to_next_level = obj.getString("salary_to_next_level");
            }

            if (obj.containsKey("next_l1_rate")) {
                next_l1_rate = obj.getString("next_l1_rate");
            }

            if (obj.containsKey("next_l2_rate")) {
                next_l2_rate = obj.getString("next_l2_rate");
            }

            // getIntValue gives 0 for a null value, the same as an absent key.
            if (obj.containsKey("progress")) {
                progress = obj.getIntValue("progress");
            }

            if (obj.containsKey("updated_info")) {
                updated_info = obj.getString("updated_info");
            }

        }
    }

    /**
     * Holds totals plus the weeks list and a parallel list of display labels. Both lists are
     * filled together in parse, so index i in weekStr always matches index i in weeks.
     */
    public static class SummariesBean implements IJson {
        private String bonus;
        private String bonus_l1;
        private String bonus_l2;
        private String invited_cnt;
        /**
         * getLongValue turns a null value into 0, the same as a missing key.
         */
        private long updated_at_timestamp;
        private List<WeekBean> weeks;

        /**
         * Derived rather than read from the JSON: parse builds one label per week.
         */
        private List<String> weekStr;

        public SummariesBean() {
        }

        public String getBonus() {
            return bonus;
        }

        public String getBonus_l1() {
            return bonus_l1;
        }

        public String getBonus_l2() {
            return bonus_l2;
        }

        public String getInvited_cnt() {
            return invited_cnt;
        }

        public long getUpdated_at_timestamp() {
            return updated_at_timestamp;
        }

        public List<WeekBean> getWeeks() {
            return weeks;
        }

        public List<String> getWeekStr() {
            return weekStr;
        }

        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("bonus")) {
                bonus = obj.getString("bonus");
            }

            if (obj.containsKey("bonus_l1")) {
                bonus_l1 = obj.getString("bonus_l1");
            }

            if (obj.containsKey("bonus_l2")) {
                bonus_l2 = obj.getString("bonus_l2");
            }

            if (obj.containsKey("invited_cnt")) {
                invited_cnt = obj.getString("invited_cnt");
            }

            if (obj.containsKey("updated_at_timestamp")) {
                updated_at_timestamp = obj.getLongValue("updated_at_timestamp");
            }

            // Unlike levels, a null or empty weeks array leaves both weeks and weekStr null rather
            // than empty, so their getters can return null even when the key is present.
            if (obj.containsKey("weeks")) {
                JSONArray jsonArray = obj.getJSONArray("weeks");
                if (jsonArray != null && jsonArray.size() > 0) {
                    weeks = new ArrayList<>();
                    weekStr = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        WeekBean weekBean = new WeekBean();
                        weekBean.parse(jsonArray.getJSONObject(i));
                        weeks.add(weekBean);
                        // Reads WeekBean's private fields directly, which Java allows between
                        // classes nested in the same top-level class. For example, start_on_human
                        // "Mon" and end_on_human "Sun" give "Mon - Sun". A missing value shows up
                        // as the text "null", since string concatenation renders null that way.
                        weekStr.add(weekBean.start_on_human + " - " + weekBean.end_on_human);
                    }
                }
            }

        }
    }

    /**
     * Serializable, unlike its siblings, so a week can be passed wherever Serializable is
     * required. It stores both a raw and a human-readable form of each bound, and only the human
     * forms feed weekStr.
     */
    public static class WeekBean implements IJson, Serializable {
        private String start_on;
        private String end_on;
        private String start_on_human;
        private String end_on_human;

        public WeekBean() {
        }


        public String getEnd_on() {
            return end_on;
        }

        public String getEnd_on_human() {
            return end_on_human;
        }

        public String getStart_on() {
            return start_on;
        }

        public String getStart_on_human() {
            return start_on_human;
        }

        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("start_on")) {
                start_on = obj.getString("start_on");
            }

            if (obj.containsKey("end_on")) {
                end_on = obj.getString("end_on");
            }

            if (obj.containsKey("start_on_human")) {
                start_on_human = obj.getString("start_on_human");
            }

            if (obj.containsKey("end_on_human")) {
                end_on_human = obj.getString("end_on_human");
            }

        }
    }

    /**
     * Display data for one level. All eight values, including the colour strings, are stored as
     * given with no format checks.
     */
    public class LevelBean implements IJson {

        private String level;
        private String level_salary;
        private String icon;
        private String referral_rate;
        private String bg_color;
        private String text_color;
        private String progress_start_color;
        private String progress_end_color;

        public LevelBean() {
        }

        public String getLevel() {
            return level;
        }

        public String getLevel_salary() {
            return level_salary;
        }

        public String getIcon() {
            return icon;
        }

        public String getReferral_rate() {
            return referral_rate;
        }

        public String getBg_color() {
            return bg_color;
        }

        public String getText_color() {
            return text_color;
        }

        public String getProgress_start_color() {
            return progress_start_color;
        }

        public String getProgress_end_color() {
            return progress_end_color;
        }

        /**
         * Each key is copied only if it is present. The order of the checks does not matter,
         * because every key maps to its own field.
         */
        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("level")) {
                level = obj.getString("level");
            }

            if (obj.containsKey("level_salary")) {
                level_salary = obj.getString("level_salary");
            }

            if (obj.containsKey("icon")) {
                icon = obj.getString("icon");
            }

            if (obj.containsKey("referral_rate")) {
                referral_rate = obj.getString("referral_rate");
            }

            if (obj.containsKey("text_color")) {
                text_color = obj.getString("text_color");
            }

            if (obj.containsKey("bg_color")) {
                bg_color = obj.getString("bg_color");
            }

            if (obj.containsKey("progress_start_color")) {
                progress_start_color = obj.getString("progress_start_color");
            }

            if (obj.containsKey("progress_end_color")) {
                progress_end_color = obj.getString("progress_end_color");
            }

        }
    }
}

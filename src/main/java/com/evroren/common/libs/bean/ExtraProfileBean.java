/*
 * Builds a profile's extra attributes from a fastjson object, reading the scalar flags and text
 * first and then nine option groups, each parsed into a list of OptionsBean. Five of those groups
 * (pet, workout, drinking, smoking and diet) are also wrapped as QuestionBean entries in
 * lifestyleBeans, each titled from its matching *_title key. icon_prefix is read before any group
 * because every OptionsBean is constructed with it. isEmptyAll then reports whether anything worth
 * showing was parsed.
 */
package com.evroren.common.libs.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class ExtraProfileBean implements IJson {
    private List<OptionsBean> diet;
    private List<OptionsBean> drinking;
    private List<OptionsBean> fantasies;
    private boolean hide_fantasies;
    private boolean hide_gender;
    private boolean hide_intention;
    private boolean hide_orientation;
    private String hometown;
    private String icon_prefix;
    private List<OptionsBean> intention;
    private String intention_keyword;
    private List<OptionsBean> interests;
    /**
     * Created lazily by addLifestyleBean and never cleared by parse, so it stays null when no
     * lifestyle group has options, and a second parse on the same instance appends to the earlier
     * entries.
     */
    private List<QuestionBean> lifestyleBeans;
    private List<OptionsBean> other;
    private List<OptionsBean> pet;
    private List<OptionsBean> profession;
    private int score;
    private List<OptionsBean> smoking;
    private boolean system_hide_fantasies;
    private List<OptionsBean> workout;

    private void addLifestyleBean(List<OptionsBean> list, String question) {
        // A null or empty group adds no question, so lifestyleBeans only ever holds groups with at
        // least one option.
        if (list != null && list.size() != 0) {
            if (this.lifestyleBeans == null) {
                this.lifestyleBeans = new ArrayList<>();
            }
            QuestionBean questionBean = new QuestionBean();
            questionBean.setQuestion(question);
            // The list passed here is the same object that parse stored in the group field, for
            // example pet.
            questionBean.setOptions(list);
            this.lifestyleBeans.add(questionBean);
        }
    }

    // Fills the list from the array under key; lifestyle groups are also collected with the title under titleKey.
    private void parseOptions(List<OptionsBean> list, JSONObject object, String key, boolean addAsLifestyle, String titleKey) {
        List<OptionsBean> target;
        if (object.containsKey(key)) {
            JSONArray jsonArray = object.getJSONArray(key);
            // A key whose value is null or an empty array leaves the target untouched and adds no
            // lifestyle entry.
            if (jsonArray != null && jsonArray.size() > 0) {
                if (list == null) {
                    target = new ArrayList<>();
                } else {
                    target = list;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    OptionsBean optionsBean = new OptionsBean(this.icon_prefix);
                    // Each array element must be a JSON object; the cast throws ClassCastException
                    // for a number or a string in the array.
                    optionsBean.parse((JSONObject) jsonArray.get(i));
                    target.add(optionsBean);
                }
                if (addAsLifestyle) {
                    // A missing title key gives the question an empty title rather than null.
                    addLifestyleBean(target, object.containsKey(titleKey) ? object.getString(titleKey) : "");
                }
            }
        }
    }

    public List<OptionsBean> getFantasies() {
        return this.fantasies;
    }

    public String getHometown() {
        return this.hometown;
    }

    public List<OptionsBean> getIntention() {
        return this.intention;
    }

    public String getIntention_keyword() {
        return this.intention_keyword;
    }

    public List<OptionsBean> getInterests() {
        return this.interests;
    }

    public List<QuestionBean> getLifestyleBeans() {
        return this.lifestyleBeans;
    }

    public List<OptionsBean> getProfession() {
        return this.profession;
    }

    public int getScore() {
        return this.score;
    }

    /**
     * Counts as empty only when intention_keyword is null or "" and fantasies, intention,
     * interests and lifestyleBeans are each null or empty; hometown, score and profession are not
     * checked. For example, a profile whose only data is one profession option returns true.
     */
    public boolean isEmptyAll() {
        if (!TextUtils.isEmpty(this.intention_keyword)) {
            return false;
        }
        List<OptionsBean> fantasies = this.fantasies;
        if (fantasies != null && fantasies.size() > 0) {
            return false;
        }
        List<OptionsBean> intention = this.intention;
        if (intention != null && intention.size() > 0) {
            return false;
        }
        List<OptionsBean> interests = this.interests;
        if (interests != null && interests.size() > 0) {
            return false;
        }
        List<QuestionBean> lifestyleBeans = this.lifestyleBeans;
        if (lifestyleBeans != null && lifestyleBeans.size() > 0) {
            return false;
        }
        return true;
    }

    public boolean isHide_fantasies() {
        return this.hide_fantasies;
    }

    public boolean isHide_gender() {
        return this.hide_gender;
    }

    public boolean isHide_intention() {
        return this.hide_intention;
    }

    public boolean isHide_orientation() {
        return this.hide_orientation;
    }

    public boolean isSystem_hide_fantasies() {
        return this.system_hide_fantasies;
    }

    public void parse(JSONObject object) {
        if (object.containsKey("hometown")) {
            this.hometown = object.getString("hometown");
        }
        if (object.containsKey("intention_keyword")) {
            this.intention_keyword = object.getString("intention_keyword");
        }
        // Must run before the parseOptions calls below, which pass icon_prefix into every
        // OptionsBean they create.
        if (object.containsKey("icon_prefix")) {
            this.icon_prefix = object.getString("icon_prefix");
        }
        if (object.containsKey("score")) {
            this.score = object.getIntValue("score");
        }
        if (object.containsKey("hide_gender")) {
            // Like the other scalars, each hide flag is overwritten only when its key is present,
            // so an absent key keeps the prior value.
            this.hide_gender = object.getBoolean("hide_gender");
        }
        if (object.containsKey("hide_intention")) {
            this.hide_intention = object.getBoolean("hide_intention");
        }
        if (object.containsKey("hide_orientation")) {
            this.hide_orientation = object.getBoolean("hide_orientation");
        }
        if (object.containsKey("hide_fantasies")) {
            this.hide_fantasies = object.getBoolean("hide_fantasies");
        }
        if (object.containsKey("system_hide_fantasies")) {
            this.system_hide_fantasies = object.getBoolean("system_hide_fantasies");
        }
        // Each group gets a fresh list before parsing, so it is non-null afterwards even when its
        // key is absent; on every parse the lists are replaced, not appended to.
        this.intention = new ArrayList<>();
        parseOptions(this.intention, object, "intention", false, "");
        this.fantasies = new ArrayList<>();
        parseOptions(this.fantasies, object, "fantasies", false, "");
        this.interests = new ArrayList<>();
        parseOptions(this.interests, object, "interests", false, "");
        this.profession = new ArrayList<>();
        parseOptions(this.profession, object, "profession", false, "");
        this.pet = new ArrayList<>();
        // The order of these calls fixes the order of lifestyleBeans: pet, workout, drinking,
        // smoking, diet, skipping any group left empty.
        parseOptions(this.pet, object, "pet", true, "pet_title");
        this.workout = new ArrayList<>();
        parseOptions(this.workout, object, "workout", true, "workout_title");
        this.drinking = new ArrayList<>();
        parseOptions(this.drinking, object, "drinking", true, "drinking_title");
        this.smoking = new ArrayList<>();
        parseOptions(this.smoking, object, "smoking", true, "smoking_title");
        this.diet = new ArrayList<>();
        parseOptions(this.diet, object, "diet", true, "diet_title");
    }
}

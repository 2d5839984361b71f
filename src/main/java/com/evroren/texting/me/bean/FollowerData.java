/*
 * Holds one person's profile read from a fastjson JSONObject. parse copies the scalar fields
 * straight across and builds the FeaturesTag and cover lists from nested arrays by hand. It hands
 * the avatar object to CarAvatarData.parse. Getters return the stored references without copying,
 * so callers share the lists this bean holds. Setters let other code build or adjust an instance
 * without JSON.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.evroren.common.libs.bean.CarAvatarData;
import com.evroren.common.libs.bean.FeaturesTag;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class FollowerData implements IJson {
    private String id;
    private String nick_name;
    private String birthday;
    private String gender;
    private String age;
    private String sexuality;
    /**
     * The JSON key is "new", which is a Java keyword, so the annotation maps it onto newPeople
     * when fastjson binds this class by reflection; parse reads the key by name and does not
     * depend on it.
     */
    @JSONField(name = "new")
    private boolean newPeople;
    private List<FeaturesTag> myfeatures;
    private boolean online;
    private boolean recently_active;
    private CarAvatarData avatar;
    private List<CarAvatarData> covers;
    /**
     * Only setFavfeatures fills this list; parse does not read it from JSON, so it stays null
     * unless set.
     */
    private List<String> favfeatures;

    public String getAge() {
        return age;
    }

    public CarAvatarData getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public List<CarAvatarData> getCovers() {
        return covers;
    }

    public List<String> getFavfeatures() {
        return favfeatures;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public List<FeaturesTag> getMyfeatures() {
        return myfeatures;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSexuality() {
        return sexuality;
    }

    public boolean isNewPeople() {
        return newPeople;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRecently_active() {
        return recently_active;
    }

    @Override
    public void parse(JSONObject object) {
        id = object.getString("id");
        nick_name = object.getString("nick_name");
        birthday = object.getString("birthday");
        gender = object.getString("gender");
        age = object.getString("age");
        sexuality = object.getString("sexuality");
        newPeople = object.getBoolean("new");
        // getBooleanValue yields false when the key is absent or null, so online and
        // recently_active default to false.
        online = object.getBooleanValue("online");
        recently_active = object.getBooleanValue("recently_active");
        // myfeatures is replaced only when the array exists and has entries; otherwise it keeps
        // its earlier value, which is null on a fresh object. Only each element's "name" is copied
        // into a new FeaturesTag, and other keys are dropped.
        if (object.containsKey("myfeatures")) {
            JSONArray array = object.getJSONArray("myfeatures");
            if (array != null && array.size() > 0) {
                myfeatures = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    FeaturesTag tag = new FeaturesTag();
                    tag.setName(array.getJSONObject(i).getString("name"));
                    myfeatures.add(tag);
                }
            }
        }
        // avatar is always a new CarAvatarData after parse, even with no "avatar" key, so
        // getAvatar on a parsed bean never returns null; an absent or empty object leaves it
        // unparsed.
        avatar = new CarAvatarData();
        if (object.containsKey("avatar")) {
            JSONObject job = object.getJSONObject("avatar");
            if (job != null && !job.isEmpty()) {
                avatar.parse(job);
            }
        }
        // covers follows the same rule as myfeatures, with only each element's "url" copied:
        // [{"url":"a"},{"url":"b"}] gives two CarAvatarData on which only setUrl was called.
        if (object.containsKey("covers")) {
            JSONArray array = object.getJSONArray("covers");
            if (array != null && array.size() > 0) {
                covers = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    CarAvatarData data = new CarAvatarData();
                    data.setUrl(array.getJSONObject(i).getString("url"));
                    covers.add(data);
                }
            }
        }
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(CarAvatarData avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCovers(List<CarAvatarData> covers) {
        this.covers = covers;
    }

    public void setFavfeatures(List<String> favfeatures) {
        this.favfeatures = favfeatures;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyfeatures(List<FeaturesTag> myfeatures) {
        this.myfeatures = myfeatures;
    }

    public void setNewPeople(boolean newPeople) {
        this.newPeople = newPeople;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRecently_active(boolean recently_active) {
        this.recently_active = recently_active;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }
}

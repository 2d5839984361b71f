/*
 * Maps a user's profile JSON object onto typed fields through parse and exposes them via getters
 * and setters. parse copies the scalar values first, then builds the myfeatures and favfeatures
 * tag lists, a fresh avatar and can object that each parse their own nested object, and the covers
 * list. It ends with the optional height, avatar_url, email and extra_profile. Everything runs
 * inside one try block, so a failure at any step keeps the fields already assigned and leaves the
 * later ones as they were.
 */
package com.evroren.common.libs.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDetailBean implements IJson {

    private String about_me;
    private boolean about_me_translatable;
    private String about_me_translated;
    private String address;
    private String age;
    private CarAvatarData avatar;
    private String avatar_url;
    private Boolean belong_to_me;
    private String birthday;
    private UserCanData can;
    private List<CarAvatarData> covers;
    private String email;
    private ExtraProfileBean extra_profile;
    private List<FeaturesTag> favfeatures;
    private String gender;
    private int height;
    private String id;
    private String ip_address;
    private Boolean is_model;
    private String local_timestamp;
    private List<FeaturesTag> myfeatures;
    private String nick_name;
    private Boolean online;
    private String recent_active;
    private Boolean recently_active;
    private String sexuality;
    private String timezone_id;
    private Boolean vip;

    public String getAbout_me() {
        return about_me;
    }

    public String getAbout_me_translated() {
        return about_me_translated;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public CarAvatarData getAvatar() {
        return avatar;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Boolean getBelong_to_me() {
        // Returns false when the key was missing or null, since the wrapper is null-checked before
        // unboxing; getIs_model, getOnline and getVip follow the same pattern.
        return belong_to_me != null && belong_to_me;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserCanData getCan() {
        return can;
    }

    public List<CarAvatarData> getCovers() {
        return covers;
    }

    public ExtraProfileBean getExtra_profile() {
        return extra_profile;
    }

    public List<FeaturesTag> getFavfeatures() {
        return favfeatures;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIp_address() {
        return ip_address;
    }

    public Boolean getIs_model() {
        return is_model != null && is_model;
    }

    public String getLocal_timestamp() {
        return local_timestamp;
    }

    public List<FeaturesTag> getMyfeatures() {
        return myfeatures;
    }

    public String getNick_name() {
        return nick_name;
    }

    public Boolean getOnline() {
        return online != null && online;
    }

    public String getRecent_active() {
        return recent_active;
    }

    /**
     * Unlike the other Boolean getters, returns the stored wrapper as is, so callers get null when
     * the key was missing.
     */
    public Boolean getRecently_active() {
        return recently_active;
    }

    public String getSexuality() {
        return sexuality;
    }

    public String getTimezone_id() {
        return timezone_id;
    }

    public Boolean getVip() {
        return vip != null && vip;
    }

    public boolean isAbout_me_translatable() {
        return about_me_translatable;
    }

    @Override
    public void parse(JSONObject json) {
        // Scalar keys are read with getString or getBoolean, which give null for a missing key, so
        // every parse overwrites these fields even when the key is absent. The lists, height,
        // avatar_url, email and extra_profile are written only when their key is present, and the
        // lists only when their array is non-empty; otherwise they keep earlier values.
        try {
            id = json.getString("id");
            nick_name = json.getString("nick_name");
            birthday = json.getString("birthday");
            gender = json.getString("gender");
            // getString turns a non-string value into text with toString, so a numeric age such as
            // 25 is kept as "25".
            age = json.getString("age");
            about_me = json.getString("about_me");
            // getBooleanValue yields false for a missing or null key, so this primitive needs no
            // null check, while the getBoolean calls below can store null.
            about_me_translatable = json.getBooleanValue("about_me_translatable");
            about_me_translated = json.getString("about_me_translated");
            recent_active = json.getString("recent_active");
            local_timestamp = json.getString("local_timestamp");
            vip = json.getBoolean("vip");
            online = json.getBoolean("online");
            sexuality = json.getString("sexuality");
            address = json.getString("address");
            ip_address = json.getString("ip_address");
            timezone_id = json.getString("timezone_id");
            recently_active = json.getBoolean("recently_active");
            is_model = json.getBoolean("is_model");
            belong_to_me = json.getBoolean("belong_to_me");

            // Each element contributes only its name, e.g. [{"name":"hiking"}] yields one
            // FeaturesTag named hiking. A null element makes jsoninfos null, and the next call
            // throws, which ends parse in the catch block; favfeatures below is built the same
            // way.
            if (json.containsKey("myfeatures")) {
                JSONArray arrInfos = json.getJSONArray("myfeatures");
                if (arrInfos != null && arrInfos.size() > 0) {
                    myfeatures = new ArrayList<>();
                    for (int k = 0; k < arrInfos.size(); k++) {
                        FeaturesTag myfeaturesInfo = new FeaturesTag();
                        JSONObject jsoninfos = arrInfos.getJSONObject(k);
                        myfeaturesInfo.setName(jsoninfos.getString("name"));
                        myfeatures.add(myfeaturesInfo);
                    }
                }
            }
            if (json.containsKey("favfeatures")) {
                JSONArray arrInfos = json.getJSONArray("favfeatures");
                if (arrInfos != null && arrInfos.size() > 0) {
                    favfeatures = new ArrayList<>();
                    for (int k = 0; k < arrInfos.size(); k++) {
                        FeaturesTag favfeaturesInfo = new FeaturesTag();
                        JSONObject jsoninfos = arrInfos.getJSONObject(k);
                        favfeaturesInfo.setName(jsoninfos.getString("name"));
                        favfeatures.add(favfeaturesInfo);
                    }
                }
            }

            // Assigned before the key check, so once parse gets this far getAvatar is never null;
            // an absent or empty avatar object leaves it in its default state.
            avatar = new CarAvatarData();
            if (json.containsKey("avatar")) {
                JSONObject jsonobject = json.getJSONObject("avatar");
                if (jsonobject != null && !jsonobject.isEmpty()) {
                    avatar.parse(jsonobject);
                }
            }

            // As with avatar, always a fresh object. UserCanData.parse unboxes four required
            // flags, so a can object missing one of them throws, and the catch then skips covers,
            // height, avatar_url, email and extra_profile.
            can = new UserCanData();
            if (json.containsKey("can")) {
                JSONObject jsonobject = json.getJSONObject("can");
                if (jsonobject != null && !jsonobject.isEmpty()) {
                    can.parse(jsonobject);
                }
            }

            if (json.containsKey("covers")) {
                JSONArray arrInfos = json.getJSONArray("covers");
                if (arrInfos != null && arrInfos.size() > 0) {
                    covers = new ArrayList<>();
                    for (int k = 0; k < arrInfos.size(); k++) {
                        CarAvatarData coversInfo = new CarAvatarData();
                        // Only url and, when present, signed_id are copied, so {"url":"a.jpg"}
                        // gives a cover whose signed_id was never set; the element is looked up
                        // again for each read.
                        coversInfo.setUrl(arrInfos.getJSONObject(k).getString("url"));
                        if (arrInfos.getJSONObject(k).containsKey("signed_id")) {
                            coversInfo.setSigned_id(arrInfos.getJSONObject(k).getString("signed_id"));
                        }
                        covers.add(coversInfo);
                    }
                }
            }
            if (json.containsKey("height")) {
                // getIntValue gives 0 for a null value; without the key, height keeps its prior
                // value, which is 0 on a new bean.
                height = json.getIntValue("height");
            }

            if (json.containsKey("avatar_url")) {
                avatar_url = json.getString("avatar_url");
            }
            if (json.containsKey("email")) {
                email = json.getString("email");
            }

            if (json.containsKey("extra_profile")) {
                JSONObject jsonobject = json.getJSONObject("extra_profile");
                // toJSONString of a non-null object is never empty, since an empty one prints {},
                // so this creates an ExtraProfileBean for any non-null object, unlike avatar and
                // can, which skip empty objects.
                if (jsonobject != null && !TextUtils.isEmpty(jsonobject.toJSONString())) {
                    extra_profile = new ExtraProfileBean();
                    extra_profile.parse(jsonobject);
                }
            }
        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown, so the caller keeps a partly
            // filled bean and gets no exception.
            LogUtils.logError("v1/users =====", e.getMessage());
        }
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(CarAvatarData avatar) {
        this.avatar = avatar;
    }

    public void setBelong_to_me(Boolean belong_to_me) {
        this.belong_to_me = belong_to_me;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCan(UserCanData can) {
        this.can = can;
    }

    public void setCovers(List<CarAvatarData> covers) {
        this.covers = covers;
    }

    public void setFavfeatures(List<FeaturesTag> favfeatures) {
        this.favfeatures = favfeatures;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setIs_model(Boolean is_model) {
        this.is_model = is_model;
    }

    public void setLocal_timestamp(String local_timestamp) {
        this.local_timestamp = local_timestamp;
    }

    public void setMyfeatures(List<FeaturesTag> myfeatures) {
        this.myfeatures = myfeatures;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public void setRecent_active(String recent_active) {
        this.recent_active = recent_active;
    }

    public void setRecently_active(Boolean recently_active) {
        this.recently_active = recently_active;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }

    public void setTimezone_id(String timezone_id) {
        this.timezone_id = timezone_id;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }
}

/*
 * Keeps the signed-in user's profile as a JSON object in memory, backed by the preference key
 * "USER". getString loads the stored copy lazily on first use, and setUserInfo replaces both the
 * memory copy and the stored string. fetchUserInfo gets a fresh profile from the server and passes
 * it through setUserInfo. The email and flag getters read only the in-memory object and never
 * trigger the lazy load. Tags live only in memory and are never persisted.
 */
package com.evroren.common.libs.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.utils.ResultCallback;

import app.http.HttpFacade;

import prefs.PrefsHelper;

import java.util.List;

public class UserManager {
    private static UserManager instance;
    private JSONObject userInfo;
    private List<String> tags;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     *    清除用户信息
     */
    public void clearUserInfo() {

        // Passing null removes the stored "USER" entry as well as the in-memory copy.
        setUserInfo(null);
    }

    /**
     *    获取联系邮箱
     */
    public String getContactEmail() {

       // Reads only the in-memory object, so before any load or set this returns an empty string;
       // a key present with a null value also yields an empty string.
       if (userInfo != null && userInfo.containsKey("contact_email") && userInfo.get("contact_email") != null) {
           return userInfo.getString("contact_email");
       } else {
           return "";
       }
    }

    /**
     *    获取填写的邮箱
     */
    public String getEmail() {

        return getString("email", "");
    }

    /**
     *    获取支持邮箱
     */
    public String getSupportEmail() {

        if (userInfo != null && userInfo.containsKey("support_email")) {
            return userInfo.getString("support_email");
        } else {
            return "";
        }
    }

    /**
     *    获取唯一用户id
     */
    public String getId() {

        return getString("id", "");
    }

    /**
     *    获取用户的标签
     */
    public List<String> getTags() {

        // Returns null until setTags is called; the same list instance the caller passed in is
        // returned, not a copy.
        return tags;
    }

    /**
     *    通过键从user中获取值
     */
    public String getString(String key,  String def) {

        // Ensures userInfo is non-null before the lookup; with nothing stored it becomes an empty
        // object, so def is returned.
        loadUserInfo();
        if (userInfo.containsKey(key)) {
            // A key present with a null value returns null rather than def.
            return userInfo.getString(key);
        } else {
            return def;
        }
    }

    /**
     *    刷新user信息
     */
    public void refreshUserInfo() {

        fetchUserInfo(null);
    }

    /**
     *    请求刷新user信息
     */
    public void fetchUserInfo(ResultCallback<JSONObject> callback) {

        // Requests "ct/me" with the extra argument pair "albumCount", 9; a failure is ignored, so
        // the callback is then never called.
        HttpFacade.getWithArgs("ct/me", new HttpCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                // Stores the response before notifying, so the callback can already read the new
                // values; an empty object clears the stored user instead.
                setUserInfo(data);
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Unused callback method.
            }
        }, "albumCount", 9);
    }

    /**
     *   是否可修改邮箱
     */
    public boolean canModifyEmail() {

        return (userInfo != null && userInfo.containsKey("can_modify_email")) && userInfo.getBoolean("can_modify_email");
    }

    /**
     *   用户是否通过邮箱验证
     */
    public boolean isEmailVerified() {

        return (userInfo != null && userInfo.containsKey("email_verified") && userInfo.get("email_verified") != null) && userInfo.getBoolean("email_verified");
    }

    /**
     *   加载保存的用户信息
     */
    private void loadUserInfo() {

        // The load runs once; afterwards userInfo stays non-null until setUserInfo clears it.
        if (userInfo != null) {
            return;
        }
        String userInfoStr = PrefsHelper.getString("USER");
        if (TextUtils.isEmpty(userInfoStr)) {
            userInfo = new JSONObject();
        } else {
            // Unparseable stored text falls back to an empty profile instead of failing the
            // caller.
            try {
                userInfo = JSON.parseObject(userInfoStr);
            } catch (Exception e) {
                userInfo = new JSONObject();
            }
        }
    }

    public void setUserInfo(JSONObject user) {
        // Null or empty input is treated as a logout: memory and storage are both cleared.
        if (user != null && user.size() > 0) {
            userInfo = user;
            PrefsHelper.putString("USER", user.toJSONString());
        } else {
            userInfo = null;
            PrefsHelper.remove("USER");
        }
    }

    public void removeTag(String string) {
        // Removes only the first matching entry and does nothing when tags is null or empty.
        if (tags != null && !tags.isEmpty()) {
            tags.remove(string);
        }
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}

/*
 * Holds one gift record: the recipient's name, an image URL, the earning, the friend level and a
 * completion timestamp, each copied from the same-named JSON key in parse. The fields have package
 * access, so other classes in com.evroren.texting.me.bean can read or write them without the
 * accessors.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class GiftRecordBean implements IJson {
    long completed_at_timestamp;
    /**
     * 头像
     */
    String cover_url;
    /**
     * $费用
     */
    String earning;
    /**
     * 目前级别
     */
    String friend_level;
    /**
     * 送礼对象名称
     */
    String name;

    public long getCompleted_at_timestamp() {
        return completed_at_timestamp;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getEarning() {
        return earning;
    }

    public String getFriend_level() {
        return friend_level;
    }

    public String getName() {
        return name;
    }

    @Override
    public void parse(JSONObject object) {
        // earning and friend_level stay the strings the server sent; nothing here converts them to
        // numbers, so any formatting or arithmetic is left to the caller.
        name = object.getString("name");
        earning = object.getString("earning");
        friend_level = object.getString("friend_level");
        cover_url = object.getString("cover_url");
        completed_at_timestamp = object.getLong("completed_at_timestamp");
    }

    public void setCompleted_at_timestamp(long completed_at_timestamp) {
        this.completed_at_timestamp = completed_at_timestamp;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public void setFriend_level(String friend_level) {
        this.friend_level = friend_level;
    }

    public void setName(String name) {
        this.name = name;
    }
}

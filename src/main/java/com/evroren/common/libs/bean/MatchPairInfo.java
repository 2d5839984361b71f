/*
 * Gson-mapped holder for a match's first id and two avatar strings. Each field accepts either its
 * snake_case key or the camelCase alternate. There are no setters, so only deserialization fills
 * it, and a missing key leaves the field null.
 */
package com.evroren.common.libs.bean;

import com.google.gson.annotations.SerializedName;

/** The two sides of a match, as a match message carries them (JSON). */
public class MatchPairInfo {
    @SerializedName(value = "first_id", alternate = {"firstId"})
    private String firstId;
    @SerializedName(value = "first_avatar", alternate = {"firstAvatar"})
    private String firstAvatar;
    @SerializedName(value = "second_avatar", alternate = {"secondAvatar"})
    private String secondAvatar;

    public String getFirstId() {
        return firstId;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public String getSecondAvatar() {
        return secondAvatar;
    }
}

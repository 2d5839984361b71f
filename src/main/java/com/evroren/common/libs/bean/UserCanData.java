/*
 * Holds five user flags (blockable, unblockable, likable, unmatchable, flashchatable), filled by
 * parse from a JSON object or set one at a time through setters. UserDetailBean creates one for
 * each parse and fills it from its nested can object when that object is non-empty.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class UserCanData implements IJson {

    private boolean blockable;
    /**
     * The only wrapper-typed flag, so it can stay null when its key is missing; getFlashchatable
     * returns that null as is.
     */
    private Boolean flashchatable;
    private boolean likable;
    private boolean unblockable;
    private boolean unmatchable;

    public Boolean getFlashchatable() {
        return flashchatable;
    }

    public boolean isBlockable() {
        return blockable;
    }

    public boolean isLikable() {
        return likable;
    }

    public boolean isUnblockable() {
        return unblockable;
    }

    public boolean isUnmatchable() {
        return unmatchable;
    }

    @Override
    public void parse(JSONObject json) {
        // These four keys must be present with non-null values: getBoolean returns a Boolean that
        // is unboxed into a primitive here, so a missing one throws NullPointerException.
        blockable = json.getBoolean("blockable");
        unblockable = json.getBoolean("unblockable");
        likable = json.getBoolean("likable");
        unmatchable = json.getBoolean("unmatchable");
        flashchatable = json.getBoolean("flashchatable");
    }

    public void setBlockable(boolean blockable) {
        this.blockable = blockable;
    }

    public void setFlashchatable(Boolean flashchatable) {
        this.flashchatable = flashchatable;
    }

    public void setLikable(boolean likable) {
        this.likable = likable;
    }

    public void setUnblockable(boolean unblockable) {
        this.unblockable = unblockable;
    }

    public void setUnmatchable(boolean unmatchable) {
        this.unmatchable = unmatchable;
    }
}

/*
 * Holds two flags, block_me and unmatch_me, filled by parse from a JSON object and read through
 * is-getters.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class UserStats implements IJson {

    private boolean block_me;
    private boolean unmatch_me;

    public boolean isBlock_me() {
        return block_me;
    }

    public boolean isUnmatch_me() {
        return unmatch_me;
    }

    @Override
    public void parse(JSONObject json) {
        // Both keys must be present with non-null values: getBoolean returns a Boolean that is
        // unboxed here, so a missing key throws NullPointerException.
        block_me = json.getBoolean("block_me");
        unmatch_me = json.getBoolean("unmatch_me");
    }

    public void setBlock_me(boolean block_me) {
        this.block_me = block_me;
    }

    public void setUnmatch_me(boolean unmatch_me) {
        this.unmatch_me = unmatch_me;
    }
}

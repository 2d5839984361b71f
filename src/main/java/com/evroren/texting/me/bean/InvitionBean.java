/*
 * Describes one invited account: who it is, when it was bound, its binding and activation status,
 * and its chatter type and level. parse copies six string keys one to one, with no nesting and no
 * conversion. An absent key leaves the matching field null, since fastjson's getString returns
 * null for missing keys.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class InvitionBean implements IJson {
    String chatter_type;
    String chatter_level;
    /**
     * 被邀请人的account
     */
    String child_account;
    /**
     * 绑定时间
     */
    String bound_date;
    /**
     * 是否绑定了model,交友card和后端的标签
     */
    String status;
    /**
     * 未激活状态
     */
    String active_status;

    public String getActive_status() {
        return active_status;
    }

    public String getBound_date() {
        return bound_date;
    }

    public String getChatter_level() {
        return chatter_level;
    }

    public String getChatter_type() {
        return chatter_type;
    }

    public String getChild_account() {
        return child_account;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void parse(JSONObject object) {
        child_account = object.getString("child_account");
        // bound_date stays the server's string; nothing here parses it into a date, so any date
        // comparison or formatting is done by the caller.
        bound_date = object.getString("bound_date");
        status = object.getString("status");
        active_status = object.getString("active_status");
        chatter_type = object.getString("chatter_type");
        chatter_level = object.getString("chatter_level");
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public void setBound_date(String bound_date) {
        this.bound_date = bound_date;
    }

    public void setChatter_level(String chatter_level) {
        this.chatter_level = chatter_level;
    }

    public void setChatter_type(String chatter_type) {
        this.chatter_type = chatter_type;
    }

    public void setChild_account(String child_account) {
        this.child_account = child_account;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

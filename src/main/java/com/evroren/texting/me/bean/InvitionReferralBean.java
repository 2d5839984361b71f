/*
 * Parses a referral summary: two bonus strings for the current user and a list of invited
 * accounts. Each list element is parsed by the nested ReferralBean. A new items list is built only
 * when the "items" array is present and non-empty. Otherwise items keeps its earlier value, which
 * is null on a fresh object.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class InvitionReferralBean implements IJson {
    /**
     * 我的1级佣金
     */
    String bonus_l1;
    /**
     * 我的2级佣金
     */
    String bonus_l2;
    /**
     * 被邀请人的列表
     */
    List<ReferralBean> items;

    public String getBonus_l1() {
        return bonus_l1;
    }

    public String getBonus_l2() {
        return bonus_l2;
    }

    public List<ReferralBean> getItems() {
        return items;
    }

    @Override
    public void parse(JSONObject object) {
        bonus_l1 = object.getString("bonus_l1");
        bonus_l2 = object.getString("bonus_l2");
        if (object.containsKey("items")) {
            JSONArray jsonArray = object.getJSONArray("items");
            if (jsonArray != null && jsonArray.size() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    ReferralBean child = new ReferralBean();
                    child.parse(jsonArray.getJSONObject(i));
                    items.add(child);
                }
            }
        }
    }

    public void setItems(List<ReferralBean> items) {
        this.items = items;
    }

    /**
     * ReferralBean is an inner, not static, class, so each instance is tied to an enclosing
     * InvitionReferralBean; parse creates them with this as that outer object, and code elsewhere
     * would need outer.new ReferralBean().
     */
    public class ReferralBean implements IJson {
        String chatter_account;
        String bonus_l1;
        String bonus_l2;

        public String getBonus_l1() {
            return bonus_l1;
        }

        public String getBonus_l2() {
            return bonus_l2;
        }

        public String getChatter_account() {
            return chatter_account;
        }

        @Override
        public void parse(JSONObject object) {
            // The account is read from the key "child_chatter_account", so the field name and the
            // JSON key differ.
            chatter_account = object.getString("child_chatter_account");
            bonus_l1 = object.getString("bonus_l1");
            bonus_l2 = object.getString("bonus_l2");
        }
    }
}

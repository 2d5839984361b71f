/*
 * Turns an invitation response into an object tree. The outer parse reads the rule URL and, when
 * the keys are present, builds an InvitedBean from "invited" and an Invitation from "invitation";
 * each nested bean then parses its own sub-object. Both nested types are inner (non-static)
 * classes, so they can only be created through an InviteBean instance, as the outer parse does.
 * Keys missing from the JSON leave the matching fields null, or false and 0 for primitives.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class InviteBean implements IJson {
    private String invitation_rule_url;
    private InviteBean.InvitedBean invited;
    private InviteBean.Invitation invitation;

    public InviteBean() {
    }

    public String getInvitation_rule_url() {
        return invitation_rule_url;
    }

    public InviteBean.InvitedBean getInvited() {
        return invited;
    }

    public InviteBean.Invitation getInvitation() {
        return invitation;
    }

    public void parse(JSONObject obj) {
        if (obj == null) return;
        if (obj.containsKey("invitation_rule_url")) {
            invitation_rule_url = obj.getString("invitation_rule_url");
        }
        // A sub-object is built whenever the key exists, even if its value is null. In that case
        // the nested parse returns at once, which leaves an empty instance rather than a null
        // field.
        if (obj.containsKey("invited")) {
            JSONObject invitedObj = obj.getJSONObject("invited");
            this.invited = new InviteBean.InvitedBean();
            invited.parse(invitedObj);
        }
        if (obj.containsKey("invitation")) {
            JSONObject obj2 = obj.getJSONObject("invitation");
            this.invitation = new InviteBean.Invitation();
            invitation.parse(obj2);
        }

    }

    public class Invitation implements IJson {
        private String code;
        private String copy_title;
        private String copy_body;
        private String qrcode_url;
        /**
         * Each entry packs two URLs into one string, "url ___ container_url", so readers must
         * split on that separator.
         */
        private ArrayList<String> poster_urls;
        private List<String> copy_red_text;
        private boolean enabled;

        public Invitation() {
        }

        public String getCode() {
            return code;
        }

        public String getCopy_title() {
            return copy_title;
        }

        public String getCopy_body() {
            return copy_body;
        }

        public List<String> getCopy_red_text() {
            return copy_red_text;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public boolean isEnable() {
            return enabled;
        }

        public ArrayList<String> getPoster_urls() {
            return poster_urls;
        }

        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("code")) {
                code = obj.getString("code");
            }

            if (obj.containsKey("qrcode_url")) {
                qrcode_url = obj.getString("qrcode_url");
            }

            if (obj.containsKey("copy_title")) {
                copy_title = obj.getString("copy_title");
            }

            if (obj.containsKey("copy_body")) {
                copy_body = obj.getString("copy_body");
            }

            // getBooleanValue yields false for a null value, so a present but null "enabled"
            // leaves the invitation disabled.
            if (obj.containsKey("enabled")) {
                enabled = obj.getBooleanValue("enabled");
            }
            // The list is replaced with a fresh one on each parse that sees "posters", so old
            // entries never carry over.
            if (obj.containsKey("posters")) {
                poster_urls = new ArrayList<>();
                JSONArray jsonArray = obj.getJSONArray("posters");
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    // A poster is kept only if both the "url" and "container_url" keys exist. For
                    // example, {url:"a", container_url:"b"} becomes "a ___ b", while an item with
                    // only "url" is dropped.
                    if (jsonArray.getJSONObject(i).containsKey("url") && jsonArray.getJSONObject(i).containsKey("container_url")) {
                        String url = jsonArray.getJSONObject(i).getString("url");
                        String container_url = jsonArray.getJSONObject(i).getString("container_url");
                        poster_urls.add(url + " ___ " + container_url);
                    }
                }
            }
            if (obj.containsKey("copy_red_text")) {
                copy_red_text = new ArrayList<>();
                JSONArray jsonArray = obj.getJSONArray("copy_red_text");
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    // Null elements are skipped; every other element, string or not, is stored
                    // through toString.
                    if (jsonArray.get(i) != null) {
                        copy_red_text.add(jsonArray.get(i).toString());
                    }
                }
            }

        }
    }

    public class InvitedBean implements IJson {
        private int status;
        private String account;

        public InvitedBean() {
        }

        public int getStatus() {
            return status;
        }

        public String getAccount() {
            return account;
        }

        public void parse(JSONObject obj) {
            if (obj == null) return;
            if (obj.containsKey("status")) {
                // getIntValue turns a null status into 0, the same value as when the key is
                // missing.
                status = obj.getIntValue("status");
            }

            if (obj.containsKey("account")) {
                account = obj.getString("account");
            }

        }
    }
}

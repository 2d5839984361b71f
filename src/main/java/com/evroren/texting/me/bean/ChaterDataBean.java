/*
 * Holds a chatter's profile and status data parsed from one JSON object: identity fields, unread
 * counts, working times, several timestamps and page URLs, and a list of unread campaign strings.
 * parse splits its reads into two groups. The first is overwritten on every call, with missing
 * numbers and flags becoming 0 or false and missing strings null. The second is read only when its
 * key is present, so a later object that lacks those keys keeps the earlier values.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class ChaterDataBean implements IJson {

    String id;
    String avatar_url;
    String email;
    String nick_name;
    String os_type;
    boolean reset_password;
    int unread_cnt;
    int unread_cnt_im;
    int choose;
    String im_token;
    long working_seconds;
    long working_period_seconds;
    String train_page_url;
    private List<String> unread_campaigns;
    long msg_timestamp;
    long payroll_updated_timestamp;
    long wallet_updated_timestamp;
    String info_center_url;
    String schedule;
    private boolean has_unfinished_quiz;
    String change_shift_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getChange_shift_url() {
        return change_shift_url;
    }

    public int getChoose() {
        return choose;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getInfo_center_url() {
        return info_center_url;
    }

    public long getMsg_timestamp() {
        return msg_timestamp;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOs_type() {
        return os_type;
    }

    public long getPayroll_updated_timestamp() {
        return payroll_updated_timestamp;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getTrain_page_url() {
        return train_page_url;
    }

    /**
     * When parse has not created the list, each call returns a new empty list that is not stored,
     * so adding to it changes nothing in the bean. Once parse has run with "unread_campaigns", the
     * bean's own list is returned.
     */
    public List<String> getUnread_campaigns() {
        return unread_campaigns == null ? new ArrayList<>() : unread_campaigns;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public int getUnread_cnt_im() {
        return unread_cnt_im;
    }

    public long getWallet_updated_timestamp() {
        return wallet_updated_timestamp;
    }

    public long getWorking_period_seconds() {
        return working_period_seconds;
    }

    public long getWorking_seconds() {
        return working_seconds;
    }

    public boolean isHas_unfinished_quiz() {
        return has_unfinished_quiz;
    }

    public boolean isReset_password() {
        return reset_password;
    }

    /**
     * getIntValue, getLongValue and getBooleanValue return 0 or false for a missing or null value,
     * so the unguarded reads below don't fail on absent keys; instead they reset those fields.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        avatar_url = jsonObject.getString("avatar_url");
        id = jsonObject.getString("id");
        email = jsonObject.getString("email");
        nick_name = jsonObject.getString("nick_name");
        train_page_url = jsonObject.getString("train_page_url");
        unread_cnt = jsonObject.getIntValue("unread_cnt");
        choose = jsonObject.getIntValue("choose");
        reset_password = jsonObject.getBooleanValue("reset_password");

        // Unlike the reads above, im_token keeps its previous value when the key is absent.
        if (jsonObject.containsKey("im_token")) {
            im_token = jsonObject.getString("im_token");
        }
        // Working times are always overwritten, so a payload without them resets both to 0.
        working_seconds = jsonObject.getLongValue("working_seconds");
        working_period_seconds = jsonObject.getLongValue("working_period_seconds");
        // From here on every read is guarded by containsKey, so these timestamps, URLs, schedule,
        // os_type and the quiz flag survive a parse of an object that lacks them.
        if (jsonObject.containsKey("msg_timestamp"))
            msg_timestamp = jsonObject.getLongValue("msg_timestamp");
        if (jsonObject.containsKey("payroll_updated_timestamp"))
            payroll_updated_timestamp = jsonObject.getLongValue("payroll_updated_timestamp");
        if (jsonObject.containsKey("wallet_updated_timestamp"))
            wallet_updated_timestamp = jsonObject.getLongValue("wallet_updated_timestamp");
        if (jsonObject.containsKey("info_center_url"))
            info_center_url = jsonObject.getString("info_center_url");
        if (jsonObject.containsKey("schedule"))
            schedule = jsonObject.getString("schedule");
        if (jsonObject.containsKey("os_type"))
            os_type = jsonObject.getString("os_type");
        if (jsonObject.containsKey("has_unfinished_quiz"))
            has_unfinished_quiz = jsonObject.getBooleanValue("has_unfinished_quiz");
        if (jsonObject.containsKey("change_shift_url"))
            change_shift_url = jsonObject.getString("change_shift_url");
        // The list is replaced, not appended to. When the key is present the old entries are
        // cleared first, so ["a","b"] followed by ["c"] leaves ["c"], and a null or empty array
        // leaves the list empty. When the key is absent the list is left untouched.
        if (jsonObject.containsKey("unread_campaigns")) {
            JSONArray array = jsonObject.getJSONArray("unread_campaigns");
            // clear() keeps the same list instance, so a list a caller got earlier from
            // getUnread_campaigns sees the new contents.
            if (unread_campaigns != null && unread_campaigns.size() > 0) {
                unread_campaigns.clear();
            } else if (unread_campaigns == null) {
                unread_campaigns = new ArrayList<>();
            }
            if (array != null && !array.isEmpty()) {
                for (int i = 0; i < array.size(); i++) {
                    // Each element is stored via toString, so a numeric entry 7 becomes "7".
                    unread_campaigns.add(array.get(i).toString());
                }
            }
        }
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public void setMsg_timestamp(long msg_timestamp) {
        this.msg_timestamp = msg_timestamp;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setTrain_page_url(String train_page_url) {
        this.train_page_url = train_page_url;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public void setUnread_cnt_im(int unread_cnt_im) {
        this.unread_cnt_im = unread_cnt_im;
    }

    public void setWorking_period_seconds(long working_period_seconds) {
        this.working_period_seconds = working_period_seconds;
    }

    public void setWorking_seconds(long working_seconds) {
        this.working_seconds = working_seconds;
    }
}

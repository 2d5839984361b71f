/*
 * Holds a wallet summary decoded from one JSON object. Balances and the exchange rate are kept as
 * strings, withdrawal counters as ints, and account and link fields as strings. The recent
 * withdrawals list is built by the shared JsonParser helper from WalletRecentWithdrawalBean
 * elements. parse is the only writer, since the class has no setters, so a bean reflects exactly
 * the last object parsed.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;

import java.util.List;

public class WalletBean implements IJson {

    /**
     * Amounts are kept as the server's strings, so no float rounding is introduced here; callers
     * must parse them if they need arithmetic.
     */
    private String available_balance;
    private String balance;
    private String exchange_rate;
    private int free_withdrawals;
    private String frozen_balance;
    private String gcash_number;
    private String query_min_date;
    private List<WalletRecentWithdrawalBean> recent_withdrawals;
    private int used_withdrawals;
    private String wordpress_url;

    public String getAvailable_balance() {
        return available_balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public int getFree_withdrawals() {
        return free_withdrawals;
    }

    public String getFrozen_balance() {
        return frozen_balance;
    }

    public String getGcash_number() {
        return gcash_number;
    }

    public String getQuery_min_date() {
        return query_min_date;
    }

    public List<WalletRecentWithdrawalBean> getRecent_withdrawals() {
        return recent_withdrawals;
    }

    public int getUsed_withdrawals() {
        return used_withdrawals;
    }

    public String getWordpress_url() {
        return wordpress_url;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        balance = jsonObject.getString("balance");
        available_balance = jsonObject.getString("available_balance");
        frozen_balance = jsonObject.getString("frozen_balance");
        exchange_rate = jsonObject.getString("exchange_rate");
        // getIntValue yields 0 for an absent or null key, so missing counters read as zero instead
        // of throwing.
        free_withdrawals = jsonObject.getIntValue("free_withdrawals");
        used_withdrawals = jsonObject.getIntValue("used_withdrawals");
        gcash_number = jsonObject.getString("gcash_number");
        wordpress_url = jsonObject.getString("wordpress_url");
        query_min_date = jsonObject.getString("query_min_date");
        recent_withdrawals = JsonParser.parseListField(jsonObject, "recent_withdrawals", WalletRecentWithdrawalBean.class);
    }

}

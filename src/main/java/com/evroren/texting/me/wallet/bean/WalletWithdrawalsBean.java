/*
 * Holds a page of withdrawals: a succeeded count that getIntValue sets to 0 when absent, a
 * succeeded total kept as a string, and an items list built by the shared JsonParser helper from
 * WalletWithdrawalItemBean elements.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;

import java.util.List;

public class WalletWithdrawalsBean implements IJson {
	private List<WalletWithdrawalItemBean> items;
	private String succeed_amount;
	private int succeed_count;

	public List<WalletWithdrawalItemBean> getItems() {
		return items;
	}

	public String getSucceed_amount() {
		return succeed_amount;
	}

	public int getSucceed_count() {
		return succeed_count;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		succeed_count = jsonObject.getIntValue("succeed_count");
		succeed_amount = jsonObject.getString("succeed_amount");
		items = JsonParser.parseListField(jsonObject, "items", WalletWithdrawalItemBean.class);
	}
}

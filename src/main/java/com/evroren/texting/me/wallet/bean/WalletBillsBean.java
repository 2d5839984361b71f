/*
 * Holds one page of wallet bills: the current balances and exchange rate as strings, and an items
 * list built by the shared JsonParser helper, with each element turned into a WalletBillItemBean.
 * parse is the only writer of these fields, since none has a setter.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;

import java.util.List;

public class WalletBillsBean implements IJson {
	private String available_balance;
	private String balance;
	private String exchange_rate;
	private String frozen_balance;
	private List<WalletBillItemBean> items;

	public String getAvailable_balance() {
		return available_balance;
	}

	public String getBalance() {
		return balance;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public String getFrozen_balance() {
		return frozen_balance;
	}

	public List<WalletBillItemBean> getItems() {
		return items;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		balance = jsonObject.getString("balance");
		available_balance = jsonObject.getString("available_balance");
		frozen_balance = jsonObject.getString("frozen_balance");
		exchange_rate = jsonObject.getString("exchange_rate");
		items = JsonParser.parseListField(jsonObject, "items", WalletBillItemBean.class);
	}
}

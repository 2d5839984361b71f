/*
 * Holds one recent withdrawal, the element type of the recent_withdrawals list in WalletBean.
 * Trade number, amount and status are strings, and the creation time is set by getLongValue to 0
 * when the key is absent.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WalletRecentWithdrawalBean implements IJson {
	private long created_at_timestamp;
	private String status;
	private String trade_no;
	private String withdrawal_amount;

	public long getCreated_at_timestamp() {
		return created_at_timestamp;
	}

	public String getStatus() {
		return status;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getWithdrawal_amount() {
		return withdrawal_amount;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		trade_no = jsonObject.getString("trade_no");
		withdrawal_amount = jsonObject.getString("withdrawal_amount");
		status = jsonObject.getString("status");
		created_at_timestamp = jsonObject.getLongValue("created_at_timestamp");
	}
}

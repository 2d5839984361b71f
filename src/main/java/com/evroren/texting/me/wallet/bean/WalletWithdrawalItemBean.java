/*
 * Holds one withdrawal list entry decoded by parse: trade number, amount, status, account number,
 * and a creation time that is 0 when absent. Status string constants are defined alongside.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WalletWithdrawalItemBean implements IJson {
	/**
	 * Compare these with equals against getStatus, which returns the raw string from the JSON and
	 * is null if the status key was missing.
	 */
	public static final String STATUS_PROCESSING = "processing";
	public static final String STATUS_SUCCEEDED = "succeeded";
	public static final String STATUS_FAILED = "failed";

	private String trade_no;
	private String withdrawal_amount;
	private String status;
	private long created_at_timestamp;
	private String gcash_number;

	public long getCreated_at_timestamp() {
		return created_at_timestamp;
	}

	public String getGcash_number() {
		return gcash_number;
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
		gcash_number = jsonObject.getString("gcash_number");
	}
}

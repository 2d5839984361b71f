/*
 * Holds one withdrawal record decoded by parse: amounts and rate as strings, account name and
 * number, status, failure message, contact link, and three timestamps. parse is the only writer.
 * Strings become null and timestamps 0 when their keys are absent.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WalletWithdrawalDetailBean implements IJson {

	private String contact_tg_url;

	private String exchange_rate;

	private long failed_at_timestamp;

	private String failure_message;

	private String fee_amount;

	private String gcash_name;

	private String gcash_number;

	private String payout_amount;

	private String requested_amount;

	private String status;

	private long submitted_at_timestamp;

	private long succeeded_at_timestamp;

	private String trade_no;

	public String getContact_tg_url() {
		return contact_tg_url;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public long getFailed_at_timestamp() {
		return failed_at_timestamp;
	}

	public String getFailure_message() {
		return failure_message;
	}

	public String getFee_amount() {
		return fee_amount;
	}

	public String getGcash_name() {
		return gcash_name;
	}

	public String getGcash_number() {
		return gcash_number;
	}

	public String getPayout_amount() {
		return payout_amount;
	}

	public String getRequested_amount() {
		return requested_amount;
	}

	public String getStatus() {
		return status;
	}

	public long getSubmitted_at_timestamp() {
		return submitted_at_timestamp;
	}

	public long getSucceeded_at_timestamp() {
		return succeeded_at_timestamp;
	}

	public String getTrade_no() {
		return trade_no;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		trade_no = jsonObject.getString("trade_no");

		status = jsonObject.getString("status");

		requested_amount = jsonObject.getString("requested_amount");
		// Falls back to the amount key when requested_amount is absent or null, so {"amount":"50"}
		// still yields requested_amount 50. If both keys exist, requested_amount wins.
		if (requested_amount == null) {
			requested_amount = jsonObject.getString("amount");
		}

		payout_amount = jsonObject.getString("payout_amount");

		fee_amount = jsonObject.getString("fee_amount");

		exchange_rate = jsonObject.getString("exchange_rate");

		gcash_number = jsonObject.getString("gcash_number");

		gcash_name = jsonObject.getString("gcash_name");

		// Each timestamp uses getLongValue, so an absent or null key reads as 0, and callers can
		// test for 0 to tell whether that time was sent.
		submitted_at_timestamp = jsonObject.getLongValue("submitted_at_timestamp");

		succeeded_at_timestamp = jsonObject.getLongValue("succeeded_at_timestamp");

		failed_at_timestamp = jsonObject.getLongValue("failed_at_timestamp");

		failure_message = jsonObject.getString("failure_message");

		contact_tg_url = jsonObject.getString("contact_tg_url");
	}

}

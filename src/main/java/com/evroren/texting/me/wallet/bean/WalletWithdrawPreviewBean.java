/*
 * Holds the available balance, minimum and maximum amounts, fee figures, weekly free count,
 * exchange rate, account number and liveness flag, all filled by parse. Amounts stay as strings,
 * so the caller must parse them before any numeric comparison.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WalletWithdrawPreviewBean implements IJson {
	private String available_balance;
	private String exchange_rate;
	private String fee_amount;
	private int free_withdrawal_weekly;
	private String gcash_number;
	private boolean liveness_verified;
	private String withdrawal_fee;
	private String withdrawal_max;
	private String withdrawal_min;

	public String getAvailable_balance() {
		return available_balance;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public String getFee_amount() {
		return fee_amount;
	}

	public int getFree_withdrawal_weekly() {
		return free_withdrawal_weekly;
	}

	public String getGcash_number() {
		return gcash_number;
	}

	public String getWithdrawal_fee() {
		return withdrawal_fee;
	}

	public String getWithdrawal_max() {
		return withdrawal_max;
	}

	public String getWithdrawal_min() {
		return withdrawal_min;
	}

	public boolean isLiveness_verified() {
		return liveness_verified;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		available_balance = jsonObject.getString("available_balance");
		gcash_number = jsonObject.getString("gcash_number");
		// getBooleanValue gives false when liveness_verified is absent or null, so a missing key
		// counts as not verified.
		liveness_verified = jsonObject.getBooleanValue("liveness_verified");
		withdrawal_min = jsonObject.getString("withdrawal_min");
		withdrawal_max = jsonObject.getString("withdrawal_max");
		fee_amount = jsonObject.getString("fee_amount");
		withdrawal_fee = jsonObject.getString("withdrawal_fee");
		// getIntValue gives 0 for an absent or null key, so the weekly free count defaults to
		// zero.
		free_withdrawal_weekly = jsonObject.getIntValue("free_withdrawal_weekly");
		exchange_rate = jsonObject.getString("exchange_rate");
	}
}

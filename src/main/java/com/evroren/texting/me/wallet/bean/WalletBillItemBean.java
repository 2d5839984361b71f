/*
 * Holds one wallet bill line decoded by parse: trade number, title, bill type, balance change,
 * creation time, and the source type and id. String constants are defined alongside for comparing
 * type and source values.
 */
package com.evroren.texting.me.wallet.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class WalletBillItemBean implements IJson {
	/**
	 * Match these against parsed fields with equals, because == compares object identity and a
	 * parsed string need not be the same object.
	 */
	public static final String TYPE_REFUND = "refund";
	public static final String TYPE_WITHDRAWAL = "withdrawal";
	public static final String TYPE_SALARY = "salary";

	public static final String SOURCE_CHATTER_WITHDRAWAL = "ChatterWithdrawal";
	public static final String SOURCE_PAYROLL = "Payroll";

	private String trade_no;
	private String title;
	private String bill_type;
	private String balance_change;
	private long created_at_timestamp;
	private String source_type;
	private String source_id;

	public String getBalance_change() {
		return balance_change;
	}

	public String getBill_type() {
		return bill_type;
	}

	public long getCreated_at_timestamp() {
		return created_at_timestamp;
	}

	public String getSource_id() {
		return source_id;
	}

	public String getSource_type() {
		return source_type;
	}

	public String getTitle() {
		return title;
	}

	public String getTrade_no() {
		return trade_no;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		trade_no = jsonObject.getString("trade_no");
		title = jsonObject.getString("title");
		bill_type = jsonObject.getString("bill_type");
		balance_change = jsonObject.getString("balance_change");
		// getLongValue gives 0 when the key is absent or null, so a missing timestamp reads as 0
		// instead of throwing.
		created_at_timestamp = jsonObject.getLongValue("created_at_timestamp");
		source_type = jsonObject.getString("source_type");
		source_id = jsonObject.getString("source_id");
	}

}

// Stand-in for the Alipay SDK helper (com.alipay.android.msp.demo): reads a payment result string.
package com.alipay.android.msp.demo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads "resultStatus={..};memo={..};result={..}" as AliPay.pay returns it.
 */
public class Result {
	public static final Map<String, String> sResultStatus = new HashMap<String, String>();
	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("4000", "支付失败");
		sResultStatus.put("6001", "支付已取消");
	}

	public String status;
	private String memo;
	private String raw;

	public Result(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		status = valueOf("resultStatus");
		memo = valueOf("memo");
	}

	/** The text for the status, or the memo for a status not known here. */
	public String getResult() {
		String text = sResultStatus.get(status);
		return text != null ? text : memo;
	}

	private String valueOf(String key) {
		if (raw == null) {
			return null;
		}
		String start = key + "={";
		int from = raw.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		int to = raw.indexOf('}', from);
		return to < 0 ? null : raw.substring(from, to);
	}
}

// Stand-in for the Alipay SDK (com.alipay.android.app.sdk): no payment service; answers unpaid unless a test sets another answer.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every order is answered unpaid (status 6001, the user left the payment), unless a test sets
 * another answer. A paid answer (9000) is told to the order's notify_url first, as Alipay tells
 * the merchant's server.
 */
public class AliPay {
	private static final String UNPAID = "resultStatus={6001};memo={payment not completed};result={}";
	private static String answer = UNPAID;

	/** For tests: the result string of the next payments; null restores the unpaid answer. */
	public static void setAnswer(String result) {
		answer = result == null ? UNPAID : result;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		String result = answer;
		if (result.contains("resultStatus={9000}")) {
			try {
				JSONObject p = new JSONObject().put("out_trade_no", field(orderInfo, "out_trade_no"))
						.put("total_fee", field(orderInfo, "total_fee")).put("trade_status", "TRADE_SUCCESS");
				HttpURLConnection c = (HttpURLConnection) new URL(URLDecoder.decode(field(orderInfo, "notify_url"), "UTF-8")).openConnection();
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(("p=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes("UTF-8"));
				out.close();
				c.getInputStream().close();
			} catch (Exception e) {
				return "resultStatus={6002};memo={" + e + "};result={}";
			}
		}
		return result;
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}

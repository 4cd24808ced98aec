// Stand-in for the Alipay SDK (com.alipay.android.app.sdk): no payment service, never pays.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Every order is answered unpaid (status 6001, the user left the payment), unless a test sets
 * another answer.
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
		return answer;
	}
}

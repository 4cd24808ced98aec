// Stand-in for the Alipay SDK helper (com.alipay.android.msp.demo): signs an order with RSA.
package com.alipay.android.msp.demo;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

	/**
	 * SHA1withRSA signature of content, in Base64, with a Base64 PKCS#8 private key; an empty
	 * signature when the key cannot be read (the app ships a placeholder in place of its merchant
	 * key, and none is made here). The AliPay stand-in answers unpaid whatever the signature.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}

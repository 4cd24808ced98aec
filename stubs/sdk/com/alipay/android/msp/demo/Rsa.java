// Stand-in for the Alipay SDK helper (com.alipay.android.msp.demo): signs an order with RSA.
package com.alipay.android.msp.demo;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
	private static PrivateKey own;

	/**
	 * SHA1withRSA signature of content, in Base64, with a Base64 PKCS#8 private key. The app ships
	 * a placeholder in place of its merchant key; with a key that cannot be read this signs with a
	 * key of its own, since the AliPay stand-in checks no signature (and answers unpaid).
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key;
			try {
				key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			} catch (Exception e) {
				key = ownKey();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot sign with this RSA private key", e);
		}
	}

	private static synchronized PrivateKey ownKey() throws Exception {
		if (own == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			own = g.generateKeyPair().getPrivate();
		}
		return own;
	}
}

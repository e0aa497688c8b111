package com.neusoft.healthcarebao.util.rsa;

import android.util.Base64;

import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSA signatures of request texts ("SHA1WithRSA" over the UTF-8 bytes), Base64 without line
 * breaks.
 */
public class RSASignature {
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	public static String sign(String content, RSAPrivateKey privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initSign(privateKey);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}

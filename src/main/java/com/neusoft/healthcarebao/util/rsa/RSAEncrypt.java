package com.neusoft.healthcarebao.util.rsa;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The app's RSA key, which signs the token request: a PKCS#8 private key in PEM form (Base64
 * between the "-----" lines) in the assets file rsa_private_key.pem.
 */
public class RSAEncrypt {
	private static final String PRIVATE_KEY_FILE = "rsa_private_key.pem";

	/**
	 * Reads the private key from the app's assets.
	 *
	 * @throws Exception when the file is missing or does not hold an RSA PKCS#8 key
	 */
	public static RSAPrivateKey loadPrivateKeyByFile(Context context) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				context.getAssets().open(PRIVATE_KEY_FILE), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// 跳过 PEM 的首尾行
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] encoded = Base64.decode(sb.toString(), Base64.DEFAULT);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}
}

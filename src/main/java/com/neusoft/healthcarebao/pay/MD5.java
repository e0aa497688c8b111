package com.neusoft.healthcarebao.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 for the WeChat pay signature and nonce.
 */
public class MD5 {

	/**
	 * The MD5 digest of the bytes as 32 lower-case hex digits.
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(buffer);
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都带有 MD5
			throw new IllegalStateException(e);
		}
	}
}

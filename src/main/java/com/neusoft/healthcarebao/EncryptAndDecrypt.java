package com.neusoft.healthcarebao;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's hashing: MD5 of the password before it leaves the phone (login, sign-up, the saved
 * password) and of the app code plus timestamp that signs the requests of the message, waiting,
 * cloud clinic and favourites screens.
 */
public class EncryptAndDecrypt {

	/**
	 * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String MD5(String text) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

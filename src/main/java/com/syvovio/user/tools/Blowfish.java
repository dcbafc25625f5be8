package com.syvovio.user.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, PKCS5 padding) with the given key; the cipher text travels as lowercase hex.
 */
public class Blowfish {

	private final SecretKeySpec keySpec;

	public Blowfish(String key) {
		keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
	}

	public String encryptString(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(plain.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

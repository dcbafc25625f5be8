package com.syvovio.mscreensynergy.tools;

import java.security.MessageDigest;

/**
 * The TV's MAC address as the user server takes it: without separators, then hashed.
 */
public class MacUtils {

	public static String delFormatMac(String mac) {
		return mac.replace(":", "").replace("-", "").toUpperCase();
	}

	public static String encryption(String mac) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(mac.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}

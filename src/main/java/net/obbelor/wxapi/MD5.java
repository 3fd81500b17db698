package net.obbelor.wxapi;

import java.security.MessageDigest;

public class MD5 {

	/** The MD5 digest of the bytes as lower-case hex, or null when the digest cannot be made. */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				hex.append(String.format("%02x", digest[i] & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Signs four request parameters with HMAC-SHA1, using the client secret as a UTF-8 key, and
 * returns the digest as Base64.
 */
package com.vallavex.xiangyin;

import com.vallavex.xiangyin.utils.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SigSignature {

	/**
	 * 按顺序以&拼装参数，末尾保留&
	 */
	public static String joinParams(String ts, String nonce, String url, String method) {
		new StringBuilder();
		StringBuffer sb = new StringBuffer();
		sb.append(ts).append("&");
		sb.append(nonce).append("&");
		sb.append(url).append("&");
		sb.append(method).append("&");
		// The trailing & is kept; e.g. ts 1, nonce a, url /u and method GET give 1&a&/u&GET&, and
		// dropping it would change every signature.
		return sb.toString();
	}

	public static String hmacSha1Sign(String ts, String nonce, String url,
			String method, String client_secret) throws SigException {
		String signedStringSha1 = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret = new SecretKeySpec(client_secret.getBytes("UTF-8"), mac.getAlgorithm());
			mac.init(secret);
			byte[] digest = mac.doFinal(joinParams(ts, nonce, url, method).getBytes("UTF-8"));
			signedStringSha1 = new String(Base64Encoder.encode(digest));
		} catch (NoSuchAlgorithmException e) {
			throw new SigException(1804, e);
		} catch (UnsupportedEncodingException e) {
			throw new SigException(1804, e);
		} catch (InvalidKeyException e) {
			throw new SigException(1804, e);
		}
		return signedStringSha1;
	}

}

/*
 * Builds an HMAC-SHA1 request signature. Five parameters are joined with & in a fixed order,
 * signed with the client secret as a UTF-8 key, and the digest is returned as Base64.
 */
package com.vallavex.xiangyin;

import com.vallavex.xiangyin.utils.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OpensnsSignature {
	
	
	/**
	 * 按顺序以&拼装参数
	 */
	public static String joinParams(String ts, String nonce, String url,
			String method, String client_id) {
		new StringBuilder();
		StringBuffer sb = new StringBuffer();
		sb.append(ts).append("&");
		sb.append(nonce).append("&");
		sb.append(url).append("&");
		sb.append(method).append("&");
		// No & follows client_id; e.g. ts 1, nonce a, url /u, method GET and client_id c give
		// 1&a&/u&GET&c, so any change to the order or separators changes every signature.
		return sb.append(client_id).toString();
	}

	/**
	 * hmacSha1签名
	 */
	public static String hmacSha1Sign(String ts, String nonce, String url,
			String method, String client_id, String client_secret)
			throws OpensnsException {
		String signedStringSha1 = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret = new SecretKeySpec(
					client_secret.getBytes("UTF-8"), mac.getAlgorithm());
			mac.init(secret);
			byte[] digest = mac.doFinal(joinParams(ts, nonce, url, method,
					client_id).getBytes("UTF-8"));
			signedStringSha1 = new String(Base64Encoder.encode(digest));
		} catch (NoSuchAlgorithmException e) {
			throw new OpensnsException(1804, e);
		} catch (UnsupportedEncodingException e) {
			throw new OpensnsException(1804, e);
		} catch (InvalidKeyException e) {
			throw new OpensnsException(1804, e);
		}
		return signedStringSha1;
	}
}

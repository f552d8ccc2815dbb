/*
 * Builds a request signature from the secret, then each key and value in ascending key order, then
 * the secret again, hashed with MD5 into uppercase hex. Pairs with an empty key or value are left
 * out: for secret S and {b=2, a=1, c=""}, the hashed text is "Sa1b2S". Single-digit bytes are
 * padded, so 0x0A becomes "0A".
 */
package com.smile.compositeouth;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * 淘宝接口的md5签名
 */
public class Md5 {

	/**
	 * 签名：secret + 按参数名排序的参数名和参数值 + secret，取MD5，大写十六进制
	 */
	public static String md5Signature(Map<String, String> params, String secret) {
		StringBuilder query = new StringBuilder(secret);
		String[] keys = params.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		for (String key : keys) {
			String value = params.get(key);
			if (key != null && key.length() > 0 && value != null && value.length() > 0) {
				query.append(key).append(value);
			}
		}
		query.append(secret);
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					query.toString().getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xFF);
				if (hex.length() == 1) {
					sign.append("0");
				}
				sign.append(hex.toUpperCase());
			}
			return sign.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

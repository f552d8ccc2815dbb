/*
 * Process-wide token state held in static fields, so all readers and writers share one copy.
 */
package com.smile.compositeouth;

/**
 * 淘宝授权得到的令牌
 */
public class TaoBaoToken {

	public static String access_token;
	public static long short_expires_in;
	public static String refresh_token;
	public static long re_expires_in;
}

/*
 * Builds signed parameters for Taobao's REST router: getSignMap adds a timestamp and fixed system
 * parameters to the caller's map, then signs them all with the app secret.
 */
package com.smile.compositeouth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝授权需要类
 */
public class MyTop {

	public static String home = "http://gw.api.taobao.com/router/rest";
	/**
	 * Copied from CompositeOuth once, when MyTop first initializes; later CompositeOuth setter
	 * calls do not change these copies.
	 */
	public static String appsecret = CompositeOuth.getAppsecret();
	public static String session = "";

	public static String seller_nike;

	// 返回值的类型，支持 JSON/TXT/ XML。缺省是XML。
	private static String format = "json";
	// 调用方的appkey，在TOP平台站点（http://open.taobao.com）申请得到。不能为空
	public static String app_key = CompositeOuth.getAppkey();
	// 调用的API版本号，请填写2.0。
	private static String v = "2.0";
	// 参数的加密方法选项。可选值：md5，hmac，缺省为md5
	private static String sign_method = "md5";

	/**
	 * 获取一些系统参数和淘宝需要参数的构造混合
	 * @return
	 */
	public static Map<String,String> getSystemparams(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("format", format);
		params.put("app_key", app_key);
		params.put("v", v);
		params.put("sign_method", sign_method);
		return params;
	}
	
	/**
	 * 传递一个集合 将自动返回一个包含签名和系统参数的集合
	 * @param mParams
	 * @return
	 */
	public static Map<String,String> getSignMap(Map<String,String> mParams) {
		// Mutates and returns the caller's map; system parameters overwrite same-named entries,
		// and sign is added last, so it is outside the signed set.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String,String> map = getSystemparams();
		mParams.put("timestamp", date);
		mParams.putAll(map);
		// 对全部参数签名
		String sign = Md5.md5Signature(mParams, appsecret);
		mParams.put("sign", sign);
		return mParams;

	}

}

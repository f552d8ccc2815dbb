/*
 * Sends a GET to CompositeOuth.Sina_USERINFO with the caller's parameters unchanged.
 */
package com.smile.compositeouth;

import java.util.Map;

/**
 * 新浪：获取用户信息
 */
public class LoadSinaUserInfoApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return CompositeOuth.Sina_USERINFO;
	}

}

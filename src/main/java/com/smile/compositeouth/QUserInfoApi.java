/*
 * Sends a GET to CompositeOuth.QQ_USERINFOGET with the caller's parameters unchanged.
 */
package com.smile.compositeouth;

import java.util.Map;

/**
 * QQ：获取用户信息
 */
public class QUserInfoApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return CompositeOuth.QQ_USERINFOGET;
	}

}

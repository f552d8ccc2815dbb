/*
 * Sends a GET to CompositeOuth.QQ_OpenIDGet with the caller's parameters unchanged.
 */
package com.smile.compositeouth;

import java.util.Map;

/**
 * QQ：用accesstoken获取openid
 */
public class QOpenIdApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return CompositeOuth.QQ_OpenIDGet;
	}

}

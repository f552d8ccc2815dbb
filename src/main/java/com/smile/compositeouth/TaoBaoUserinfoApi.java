/*
 * Sends a POST to MyTop.home with the map that MyTop.getSignMap builds from the caller's
 * parameters, in place of the parameters themselves.
 */
package com.smile.compositeouth;

import java.util.Map;

/**
 * 淘宝：带签名获取用户信息
 */
public class TaoBaoUserinfoApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return MyTop.home;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected Map<String, String> getParams(Map<String, String> params) {
		return MyTop.getSignMap(params);
	}
}

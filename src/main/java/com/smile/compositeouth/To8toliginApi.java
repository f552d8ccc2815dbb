/*
 * Sends a POST to the address in the "url" parameter. The other parameters go as form fields from
 * a copy of the map, so the caller's map keeps url.
 */
package com.smile.compositeouth;

import java.util.HashMap;
import java.util.Map;

/**
 * 网站后台登录：发到参数url，带上action和其余参数
 */
public class To8toliginApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return params.get("url");
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected Map<String, String> getParams(Map<String, String> params) {
		Map<String, String> map = new HashMap<String, String>(params);
		map.remove("url");
		return map;
	}
}

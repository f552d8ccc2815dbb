/*
 * Sends the caller's parameters unchanged as a UTF-8 form POST to
 * CompositeOuth.SINA_ACCESSTOKEN_PATH.
 */
package com.smile.compositeouth;

import java.util.Map;

/**
 * 新浪：用授权码换取accesstoken
 */
public class SinaAccetokenApi extends OuthRequestApi {

	@Override
	protected String getUrl(Map<String, String> params) {
		return CompositeOuth.SINA_ACCESSTOKEN_PATH;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}

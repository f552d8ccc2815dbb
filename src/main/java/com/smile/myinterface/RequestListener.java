package com.smile.myinterface;

/**
 * 授权请求的回调，在主线程中调用
 */
public interface RequestListener {

	/** 请求成功，参数为服务器返回的文本 */
	public void onSuccess(Object... response);

	/** 请求失败，参数为异常 */
	public void onError(Object... error);
}

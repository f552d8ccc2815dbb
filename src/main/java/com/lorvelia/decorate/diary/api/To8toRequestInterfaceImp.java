/*
 * Turns a To8toParameters into a call on the shared client and delivers the client's message to
 * the listener on the main thread.
 */
package com.lorvelia.decorate.diary.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * 通用请求：地址取自参数"url"，方式取自参数REQUESTYPE（"post"/"get"），
 * 两者不随请求发送；结果在主线程回调
 */
public class To8toRequestInterfaceImp implements To8toRequestInterface {

	@Override
	public void dorequest(To8toParameters requestype,
			final To8toResponseListener requestlistener, Context context,
			final int rquestypenumber) {
		String url = requestype.getParam("url");
		// Any value other than REQUESTBYPOST, including a missing one, means GET.
		boolean isPost = REQUESTBYPOST.equals(requestype.getParam(REQUESTYPE));
		// Removing these changes the caller's object, so a To8toParameters serves one request; a
		// second dorequest on it would find no url.
		requestype.removeParam("url");
		requestype.removeParam(REQUESTYPE);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The caller's number is passed back unchanged, so one listener can tell
					// several requests apart.
					requestlistener.onComplete((JSONObject) msg.obj, rquestypenumber);
				} else {
					// what 0 为ApiError，what 2 为其他异常
					requestlistener.onException((Exception) msg.obj, rquestypenumber);
				}
			}
		};
		To8ToAndroidClient.getTo8ToAndroidClient(context).api(requestype, url, handler, isPost);
	}

}

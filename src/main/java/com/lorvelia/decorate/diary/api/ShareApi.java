/*
 * Sends a share request through the client, taking the target address from the rurl parameter and
 * passing the outcome to a To8toApiListener. An error (what 0) or an exception (what 2) is resent
 * on the same handler until two retries have been made, and only then reported.
 */
package com.lorvelia.decorate.diary.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

/**
 * 分享请求，失败时最多重试两次
 *
 */
public class ShareApi implements RequestInterface {

	@Override
	public void dorequest(final To8toParameters requestype,
			final To8toApiListener requestlistener,final Context context) {

		// The no-argument Handler binds to the calling thread's Looper, so dorequest must be
		// called on a thread that has one.
		Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (rerequest_count<2) {
						To8ToAndroidClient.getTo8ToAndroidClient(context).api(requestype, url, this, true);
						rerequest_count++;
					}
					else {
						requestlistener.onError((ApiError)msg.obj);
					}

				}
				if (msg.what == 1) {
					requestlistener.onComplete((JSONObject)msg.obj);
				}
				if (msg.what == 2) {
					if (rerequest_count<2) {
						To8ToAndroidClient.getTo8ToAndroidClient(context).api(requestype, url, this, true);
						rerequest_count++;
					}
					else {
						Log.i("out", msg.obj+"");
						requestlistener.onException((Exception)msg.obj);
					}
				}
				super.handleMessage(msg);
			}
		};
		// rurl is removed so it is not also sent as a request parameter.
		url = requestype.getParam("rurl");
		requestype.removeParam("rurl");
		To8ToAndroidClient.getTo8ToAndroidClient(context).api(requestype, url, handler, true);

	}
	String url;
	/**
	 * This counter is shared by every call on one instance and is never reset.
	 */
	int rerequest_count = 0;

}

/*
 * Base class for one-shot HTTP calls. doRequest starts a new thread, which asks the subclass for
 * the address and parameters, sends them as a UTF-8 form POST or as a GET query depending on
 * isPost, and posts either the response text or the exception to the listener on the main thread.
 * Subclasses override only getUrl, isPost and getParams. An instance keeps no per-request state,
 * so one instance can serve several requests.
 */
package com.smile.compositeouth;

import android.os.Handler;
import android.os.Looper;

import com.smile.myinterface.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 授权请求的基类：在子线程发送参数，在主线程把返回的文本交给监听器
 */
public abstract class OuthRequestApi {
	/** HTTP最大超时时间 **/
	protected static final int HTTP_TIME_OUT = 15000;
	/** HTTP读取数据的超时时间 **/
	protected static final int HTTP_SO_TIME_OUT = 30000;

	/**
	 * The Handler is bound to the main looper when the object is created, so callbacks run on the
	 * main thread whichever thread calls doRequest.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 请求地址，发送时才读取 */
	protected abstract String getUrl(Map<String, String> params);

	/** 是否采用POST方法 */
	protected boolean isPost() {
		return false;
	}

	/** 要发送的参数 */
	protected Map<String, String> getParams(Map<String, String> params) {
		return params;
	}

	public void doRequest(final Map<String, String> params,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// getUrl and getParams run here on the worker thread, and an exception thrown
					// by either of them also reaches onError.
					final String text = send(getUrl(params), getParams(params));
					handler.post(new Runnable() {
						public void run() {
							listener.onSuccess(text);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}.start();
	}

	private String send(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpUriRequest request;
		if (isPost()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			request = post;
		} else {
			request = new HttpGet(url + (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(pairs, HTTP.UTF_8));
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SO_TIME_OUT);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse response = httpclient.execute(request);
		// The body is read before the status check, so a non-200 answer is consumed first and then
		// reported as an IOException carrying the status code.
		String text = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
		}
		return text;
	}
}

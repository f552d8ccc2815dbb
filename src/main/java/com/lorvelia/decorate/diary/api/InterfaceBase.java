/*
 * Base for blocking HTTP requests. A subclass sets the URL, request code, handler and method in
 * its constructor, fills rawReq_ or postData_ in BuildParams, and reads rawRsp_ in ParseResult.
 * Perform runs these in order and retries failed attempts. It parses only an HTTP 200 reply, then
 * always posts a Message whose obj is the request object, so the receiver casts it back to read
 * the results.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求类
 * 
 */
public abstract class InterfaceBase implements Runnable {
	/** HTTP最大超时时间 **/
	protected static final int HTTP_TIME_OUT = 15000;
	/** HTTP读取数据的超时时间 **/
	protected static final int HTTP_SO_TIME_OUT = 30000;
	/** 网络请求参数，请求下标 **/
	protected int cmdType_;
	/** 网络请求参数，POST数据 **/
	protected String postData_;
	/** 网络请求参数，服务器地址 **/
	protected String hostUrl_;
	/** 网络请求参数, ID or name **/
	protected String rawReq_;
	/** 网络请求返回数据， HTTP应答包数据文本 **/
	protected String rawRsp_;
	/** 网络请求返回数据，HTTP应答包返回码 **/
	protected int httpResultCode_;
	/** 网络请求更新的Handler **/
	protected Handler notifyHandler_;
	/** 是否采用POST方法 **/
	protected boolean isPostMethod_;
	/** 重试次数，默认重拾5次 */
	protected int retryTimes_ = 5;

	public InterfaceBase() {
		isPostMethod_ = false;
		retryTimes_ = 5;
	}

	protected abstract void BuildParams();

	/**
	 * Builds a new client for each attempt, with a 15 s connect timeout and a 30 s read timeout.
	 * The URL is hostUrl_ with rawReq_ appended as is, so rawReq_ must start with '&' to extend
	 * the existing query. If an exception is thrown, rawRsp_ and httpResultCode_ keep their
	 * earlier values and the method returns false.
	 */
	protected boolean ExecuteTask() {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HTTP_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SO_TIME_OUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpResponse response;
			if (isPostMethod_) {
				HttpPost request;
				if (rawReq_ == null) {
					request = new HttpPost(hostUrl_);
				} else {
					request = new HttpPost(hostUrl_ + rawReq_);
				}
				StringEntity se = new StringEntity(postData_, HTTP.UTF_8);
				se.setContentType("application/x-www-form-urlencoded");
				request.setEntity(se);
				response = httpclient.execute(request);
			} else {
				HttpGet request;
				if (rawReq_ == null) {
					request = new HttpGet(hostUrl_);
				} else {
					request = new HttpGet(hostUrl_ + rawReq_);
				}
				response = httpclient.execute(request);
			}
			rawRsp_ = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			httpResultCode_ = response.getStatusLine().getStatusCode();

			return isHttpSuccess();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * ExecuteTask runs before the counter is tested. With retryTimes_ 5, a request that keeps
	 * failing makes six attempts with five 2-second pauses between them. A 404 ends the retries at
	 * once.
	 */
	protected void Perform() {
		BuildParams();
		int i = 0;
		while (!ExecuteTask() && i < retryTimes_) {
			i++;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (httpResultCode_ == HttpStatus.SC_NOT_FOUND) {
				break;
			}
		}

		// Success is judged by the last attempt's status, so a failed request still reaches
		// UpNotify, with arg1 holding that status (0 if no reply ever arrived).
		if (isHttpSuccess()) {
			ParseResult();
		}
		UpNotify();
	}

	protected abstract void ParseResult();

	public boolean isHttpSuccess() {
		return (httpResultCode_ == HttpStatus.SC_OK);
	}

	/**
	 * notifyHandler_ must be set before Perform runs. The message is handled on the handler's
	 * thread, where what identifies the request and arg1 holds the HTTP status.
	 */
	protected void UpNotify() {
		Message msg = notifyHandler_.obtainMessage();
		msg.what = cmdType_;
		msg.arg1 = httpResultCode_;
		msg.obj = this;
		notifyHandler_.sendMessage(msg);
	}

}

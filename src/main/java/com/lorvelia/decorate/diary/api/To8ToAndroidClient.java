/*
 * Runs one HTTP request per call on a new thread and reports the outcome through the caller's
 * Handler. api configures an Apache HttpClient with the two timeouts and encodes params.params as
 * a GET query or a URL-encoded POST form. When params.files is non-empty, it builds a multipart
 * POST with text parts and file parts instead. The response becomes a message: what 1 for parsed
 * JSON, 0 for a non-200 status, 2 for an exception.
 */
package com.lorvelia.decorate.diary.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求客户端：在子线程中发送请求，结果通过Handler返回。
 * what 1：JSONObject；what 0：ApiError（HTTP状态码不是200）；what 2：异常
 */
public class To8ToAndroidClient {

	/** HTTP最大超时时间 **/
	private static final int HTTP_TIME_OUT = 15000;
	/** HTTP读取数据的超时时间 **/
	private static final int HTTP_SO_TIME_OUT = 30000;

	/**
	 * Created on first use; the Context argument is not stored.
	 */
	private static To8ToAndroidClient client;

	public static To8ToAndroidClient getTo8ToAndroidClient(Context context) {
		if (client == null) {
			client = new To8ToAndroidClient();
		}
		return client;
	}

	public void api(final To8toParameters params, final String url,
			final Handler handler, final boolean isPost) {
		// Each call makes a fresh thread and HttpClient; nothing is pooled between requests.
		new Thread() {
			@Override
			public void run() {
				// Obtained before the try, so every outcome, including an exception, ends in a
				// single sendMessage.
				Message msg = handler.obtainMessage();
				try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
					HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIME_OUT);
					HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SO_TIME_OUT);
					HttpClient httpclient = new DefaultHttpClient(httpParameters);

					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// Fields go out in insertion order, because params is a LinkedHashMap.
					for (Map.Entry<String, String> entry : params.params.entrySet()) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					HttpUriRequest request;
					if (isPost) {
						HttpPost post = new HttpPost(url);
						if (params.files.isEmpty()) {
							post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
						} else {
							// 有文件时以multipart上传
							ContentType text = ContentType.create("text/plain", Charset.forName(HTTP.UTF_8));
							MultipartEntityBuilder builder = MultipartEntityBuilder.create();
							builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
							builder.setCharset(Charset.forName(HTTP.UTF_8));
							for (NameValuePair pair : pairs) {
								// A null value becomes an empty text part.
								builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), text);
							}
							for (Map.Entry<String, String> entry : params.files.entrySet()) {
								builder.addBinaryBody(entry.getKey(), new File(entry.getValue()));
							}
							post.setEntity(builder.build());
						}
						request = post;
					} else {
						String query = URLEncodedUtils.format(pairs, HTTP.UTF_8);
						if (query.length() == 0) {
							request = new HttpGet(url);
						} else {
							// Appends with "&" when the URL already has a query: "a?x=1" plus
							// "y=2" gives "a?x=1&y=2".
							request = new HttpGet(url + (url.contains("?") ? "&" : "?") + query);
						}
					}
					HttpResponse response = httpclient.execute(request);
					// The body is read before the status check, so a non-200 response still passes
					// its text into ApiError.
					String rsp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						msg.what = 1;
						// A 200 body that is not valid JSON throws here and is reported as what 2,
						// not 1.
						msg.obj = new JSONObject(rsp);
					} else {
						msg.what = 0;
						msg.obj = new ApiError(code, rsp);
					}
				} catch (Exception e) {
					msg.what = 2;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}

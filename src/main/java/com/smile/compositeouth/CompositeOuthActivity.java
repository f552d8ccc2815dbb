/*
 * Runs an OAuth login in a WebView for the provider chosen by the "type" extra and returns a
 * TokenAndUserInfo to the caller. onCreate copies the redirect URL, app key and, for Sina, app
 * secret into CompositeOuth's static fields, then loads that provider's authorization URL. The
 * WebViewClient checks each page start for the redirect URI, reads a token or code from it, and
 * starts follow-up requests whose replies arrive in onSuccess or onError. Boolean flags record
 * which request is pending so onSuccess can tell successive replies apart. Both finishok and
 * finishinerror end the activity with result code 2.
 */
package com.smile.compositeouth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.smile.myinterface.RequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeOuthActivity extends Activity implements RequestListener {

	WebView webview;
	private int loginType;
	private Intent intent;
	private ProgressDialog pdlog;
	private TokenAndUserInfo tku;
	// 这个用于记录是否正在读取openid
	private boolean q_loading_openid;
	// 用来记录是否正在读取用户信息
	private boolean isloadinguid = true;
	private boolean sina_userinfo_loading;
	// sina获取accesstoken标志符
	private boolean sina_accesstoken_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.WHITE);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(layoutParams);

		webview = new WebView(this);
		webview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("请稍后...");

		linearLayout.addView(webview);
		setContentView(linearLayout);
		// 取出默认值 和标志符
		intent = getIntent();
		// Missing "type" falls back to Taobao; a type with no case below loads no page.
		loginType = intent.getIntExtra("type", CompositeOuth.TAOBAO_LOGIN);
		String direct_url = intent.getStringExtra("redirect_url");
		// Without a "redirect_url" extra, the redirect URI already held in CompositeOuth stays in
		// effect.
		if (direct_url != null) {
			CompositeOuth.setRedirect_uri(direct_url);
		}
		// 取出默认的appkey
		CompositeOuth.setAppkey(intent.getStringExtra("appkey"));
		webview.setWebViewClient(wbcilent);
		webview.getSettings().setJavaScriptEnabled(true);
		tku = new TokenAndUserInfo();
		switch (loginType) {
		case CompositeOuth.TAOBAO_LOGIN:
			webview.loadUrl(CompositeOuth.getTABAO_Outh_path());
			break;
		case CompositeOuth.QQ_LOGIN:
			webview.loadUrl(CompositeOuth.getQQ_Outh_path());
			break;
		case CompositeOuth.SINA_LOGIN:
			webview.loadUrl(CompositeOuth.getSINA_Outh_path());
			// The secret is stored after the page starts loading; it is needed only when the
			// callback arrives.
			CompositeOuth.setAppsecret(getIntent().getStringExtra("appsecret"));
			break;
		case CompositeOuth.TECENT_BLOG_LOGIN:
			webview.loadUrl(CompositeOuth.getTectent_Boglog_path());
			break;
		}
	}


	/**
	 * Field initializers run before onCreate's body, so this client exists when it is attached to
	 * the WebView.
	 */
	private WebViewClient wbcilent = new WebViewClient() {

		@Override
		// 返回false表明点击网页里面的链接还是在当前的webview里跳转，不会跳到浏览器上
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Fires for every navigation, including the redirect itself, so tokens are read from
			// the URL without the callback page having to load.
			switch (loginType) {
			case CompositeOuth.TAOBAO_LOGIN:
				if (url.startsWith(CompositeOuth.getRedirectUri())) {

					// Fields are taken by position, not by name: e.g. "a=1&b=2" gives strs[0]
					// "a=1", whose value is "1"; a URL with no '#' throws here.
					String[] strs = url.split("#")[1].split("&");
					for (String sr : strs) {
						// 只输出参数名，不输出令牌值
						System.out.println(sr.split("=")[0]);
					}
					TaoBaoToken.access_token = strs[0].split("=")[1];
					TaoBaoToken.short_expires_in = Long.parseLong(strs[2]
							.split("=")[1]);
					TaoBaoToken.refresh_token = strs[3].split("=")[1];
					TaoBaoToken.re_expires_in = Long.parseLong(strs[4]
							.split("=")[1]);
					// Stops the WebView from loading the callback page after the token has been
					// read.
					view.stopLoading();
					// 提交 [部分字段]nick 如: method=taobao.user.get
					Map<String, String> hmp = new HashMap<String, String>();
					hmp.put("fields", "nick");
					hmp.put("nick", "示例用户");
					hmp.put("method", "taobao.user.get");
					new TaoBaoUserinfoApi().doRequest(hmp, CompositeOuthActivity.this);
				}

				break;
			case CompositeOuth.QQ_LOGIN:
				if (url.startsWith(CompositeOuth.getRedirectUri())) {
					// 回调地址形如 回调地址#access_token=...&expires_in=...
					String str = url.split("#")[1];
					String[] strs = str.split("&");
					if (str.contains("usercancel=1")) {
						// 用户取消了授权
						finishinerror();
						return;
					}

					// QQ_token
					tku.setAccess_token(strs[0].split("=")[1]);
					// qq_expire_in
					tku.setExpires_in(Long.parseLong(strs[1].split("=")[1]));

					view.stopLoading();

					// 获取openid
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", tku.getAccess_token());
					new QOpenIdApi().doRequest(map,
							CompositeOuthActivity.this);
					// Marks the next QQ reply in onSuccess as the openid response.
					q_loading_openid = true;

				}

				break;
			case CompositeOuth.SINA_LOGIN:
				// 不记录查询参数中的授权码
				Log.i("out", "url:" + url.split("\\?")[0]);
				if (url.startsWith(CompositeOuth.getRedirectUri())) {
					// Takes the text between the first and second '=' in the URL, e.g.
					// "cb?code=XYZ" gives "XYZ".
					String code = url.split("=")[1];
					// 用授权码换取accesstoken
					Map<String, String> hmp = new HashMap<String, String>();
					hmp.put("client_id", CompositeOuth.getAppkey());
					hmp.put("client_secret", CompositeOuth.getAppsecret());
					hmp.put("grant_type", "authorization_code");
					hmp.put("code", code);
					hmp.put("redirect_uri", CompositeOuth.getRedirectUri());
					new SinaAccetokenApi().doRequest(hmp,
							CompositeOuthActivity.this);
					sina_accesstoken_loading = true;
					// Hides the WebView while the code is exchanged for a token.
					webview.setVisibility(View.GONE);

				}
				break;
			case CompositeOuth.TECENT_BLOG_LOGIN:
				if (url.startsWith(CompositeOuth.getRedirectUri())) {
					// 回调地址形如 回调地址#access_token=...&expires_in=...&openid=...&openkey=...&refresh_token=...&name=...&nick=...
					String[] params = url.split("#")[1].split("&");

					tku.setAccess_token(params[0].split("=")[1]);
					tku.setExpires_in(Long.parseLong(params[1].split("=")[1]));
					tku.setOpen_id(params[2].split("=")[1]);
					tku.setUsername(params[5].split("=")[1]);
					finishok();
				}
				break;
			}

			// The QQ cancel path returns before reaching this call.
			super.onPageStarted(view, url, favicon);
		}

	};

	// 以上是网页跳转的方法
	@Override
	public void onSuccess(Object... response) {

		// 淘宝：令牌来自回调地址，昵称来自 taobao.user.get 的返回
		if (loginType == CompositeOuth.TAOBAO_LOGIN) {
			// Taobao needs one reply; token and expiry come from TaoBaoToken statics filled in
			// onPageStarted, and the nickname comes from this JSON.
			try {
				JSONObject user = new JSONObject(response[0].toString())
						.getJSONObject("user_get_response").getJSONObject("user");
				tku.setAccess_token(TaoBaoToken.access_token);
				tku.setExpires_in(TaoBaoToken.short_expires_in);
				tku.setUsername(user.getString("nick"));
				finishok();
			} catch (JSONException e) {
				finishinerror();
				e.printStackTrace();
			}
		}

		if (loginType == CompositeOuth.QQ_LOGIN) {
			// First QQ reply: the third '='-separated piece becomes the openid (e.g. "a=b=c" gives
			// "c"), then user info is requested.
			if (q_loading_openid) {
				// 获取openid
				if (response[0] != null) {
					String str = response[0].toString().split("=")[2];
					tku.setOpen_id(str);
				}
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("access_token", tku.getAccess_token());
				maps.put("oauth_consumer_key", CompositeOuth.getAppkey());
				maps.put("openid", tku.getOpen_id());
				maps.put("format", "json");
				new QUserInfoApi().doRequest(maps,
						CompositeOuthActivity.this);
				q_loading_openid = false;
				return;

			}

			// isloadinguid starts true, so the second QQ reply is user info; when it has a
			// nickname, the backend login request is sent with the qq action.
			if (isloadinguid) {
				try {
					JSONObject job = new JSONObject(response[0].toString());
					if (!job.isNull("nickname")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("tokenuser", tku);
						intent.putExtras(bundle);
						tku.setUsername(job.getString("nickname"));
						Map<String, String> map = new HashMap<String, String>();
						map.put("openid", tku.getOpen_id());
						map.put("url", CompositeOuth.getTo8tologin_url());
						map.put("action", CompositeOuth.qq4to8to_action);
						map.put("username", tku.getUsername());
						new To8toliginApi().doRequest(map,
								CompositeOuthActivity.this);
						isloadinguid = false;
						return;
					}
				} catch (JSONException e) {
					finishinerror();
					e.printStackTrace();
					return;
				}
			}

			// Third reply, from the backend login: uid is stored when present, and finishok runs
			// either way.
			try {
				JSONObject data = new JSONObject(response[0].toString())
						.getJSONObject("data");

				if (!data.isNull("uid")) {
					tku.setUid(data.getString("uid"));
				}
			} catch (JSONException e) {
				finishinerror();
				e.printStackTrace();
				return;
			}
			finishok();

		}
		// 新浪
		if (loginType == CompositeOuth.SINA_LOGIN) {
			Intent intent = new Intent();
			// Sina has three stages in order: token exchange, user info, then backend login.
			if (sina_accesstoken_loading) {
				// {"access_token": "ACCESS_TOKEN",    "expires_in": 1234,     "uid":    "12341234" }
				try {
					JSONObject job = new JSONObject(response[0].toString());
					// 获得accesstoken
					if (!job.isNull("access_token")) {
						intent.putExtra("access_token",
								job.getString("access_token"));
					} else {
						finishinerror();
					}
					tku.setAccess_token(job.getString("access_token"));
					tku.setExpires_in(job.getLong("expires_in"));
					// Sina's uid is kept as open_id and sent as uid in the user-info request.
					tku.setOpen_id(job.getString("uid"));
					sina_accesstoken_loading = false;
					// 读取用户信息
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("access_token", tku.getAccess_token());
					maps.put("uid", tku.getOpen_id());
					new LoadSinaUserInfoApi().doRequest(maps, CompositeOuthActivity.this);
					sina_accesstoken_loading = false;
					return;
				} catch (JSONException e) {
					finishinerror();
					e.printStackTrace();
					return;
				}
			}

			// screen_name is optional; the dialog stays up while the backend login request is
			// pending.
			if (isloadinguid) {
				try {

					JSONObject user = new JSONObject(response[0].toString());
					if (!user.isNull("screen_name")) {
						tku.setUsername(user.getString("screen_name"));
					}

					Bundle extras = new Bundle();
					extras.putSerializable("tokenuser", tku);

					Map<String, String> map = new HashMap<String, String>();
					map.put("openid", tku.getOpen_id());
					map.put("url", CompositeOuth.getTo8tologin_url());
					map.put("action", CompositeOuth.sina4to8to_action);
					map.put("username", tku.getUsername());
					new To8toliginApi().doRequest(map,
							CompositeOuthActivity.this);
					isloadinguid = false;
					pdlog.show();
					return;
				} catch (JSONException e) {
					finishinerror();
					e.printStackTrace();
					return;
				}
			}

			// Final Sina stage: the activity finishes successfully only when data contains uid.
			pdlog.dismiss();
			try {
				JSONObject data = new JSONObject(response[0].toString())
						.getJSONObject("data");

				if (!data.isNull("uid")) {
					tku.setUid(data.getString("uid"));
					finishok();
				}
			} catch (JSONException e) {
				
				finishinerror();
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onError(Object... error) {
		System.out.println(error[0]);
		// 请求失败：结束授权并返回，不带数据
		pdlog.dismiss();
		// Any failed request ends the activity with no data.
		finishinerror();
	}

	/**
	 * 失败调用的方法 执行setResult(2)
	 */
	public void finishinerror() {
		// Result code 2 with no Intent, so the caller receives null data.
		setResult(2);
		this.finish();
	}

	// 返回封装out Intent
	public void finishok() {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("tokenuser", tku);
		intent = new Intent();
		intent.putExtras(bundle);
		// Same code 2 as the error path; callers detect success only by the presence of the
		// tokenuser extra.
		setResult(2, intent);
		finish();
	}
}

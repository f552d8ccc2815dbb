/*
 * Holds the static settings and endpoint strings shared by the login activity: the login-type
 * codes, the app key and secret, the redirect URI and the backend login address. The setters write
 * static fields, and the getters for each provider's authorization URL read those fields on every
 * call. The key and redirect URI must therefore be set before those getters run, which
 * CompositeOuthActivity does in onCreate before it loads the URL.
 */
package com.smile.compositeouth;

/**
 * 整套授权控件的类 是用于各个平台的常量以及地址协议
 */
public class CompositeOuth {

	/**
	 * Codes passed as the "type" extra and matched in CompositeOuthActivity's switch statements;
	 * only 1, 2, 4 and 5 have a branch there.
	 */
	public static final int TAOBAO_LOGIN = 1;// 淘宝登录
	public static final int QQ_LOGIN = 2;// qq登录
	public static final int TO8TO_LOGIN = 3;// 网站后台登录 参数 openid、action、url
	public static final int SINA_LOGIN = 4;// 新浪登录
	public static final int TECENT_BLOG_LOGIN = 5;// 腾讯微博登录

	public static String appkey = "";
	public static String appsecret = "";
	public static String redirect_uri = "http://login.example";

	// 后台登录的跳转地址
	public static String to8tologin_url = "http://login.example/mobileapp/ask_model.php";

	public static String qq4to8to_action = "verify_qq_ask";
	public static String sina4to8to_action = "verify_sina_ask";

	/**
	 * Built once when the class initializes, so it keeps the initial appkey and the default
	 * redirect URI; getTABAO_Outh_path rebuilds the same URL from the current values on each call.
	 */
	public static String TABAO_Outh_path = "https://oauth.taobao.com/authorize?"
			+ "response_type="
			+ "token"
			+ "&client_id="
			+ appkey
			+ "&redirect_uri=" + redirect_uri + "&state=1212&scope=item&view=wap";
	public static String QQ_OpenIDGet = "https://graph.z.qq.com/moc2/me";//手机通用
	public static String QQ_USERINFOGET = "https://graph.qq.com/user/get_user_info";
	public static String Sina_USERINFO = "https://api.weibo.com/2/users/show.json";
	public static String SINA_ACCESSTOKEN_PATH = "https://api.weibo.com/oauth2/access_token";
	
	public static String Tecent_BLog_Accesstoken_PATH = "https://open.t.qq.com/cgi-bin/oauth2/authorize";//这个是用来获取ACCESSTOKEN的URL

	public static String getAppsecret() {
		return appsecret;
	}

	/**
	 * 设置appsecret
	 * 
	 * @param appsecret
	 */
	public static void setAppsecret(String appsecret) {
		CompositeOuth.appsecret = appsecret;
	}

	public static String getAppkey() {
		return appkey;
	}

	/**
	 * 设置appkey
	 * 
	 * @param appkey
	 */
	public static void setAppkey(String appkey) {
		CompositeOuth.appkey = appkey;
	}

	public static String getRedirect_uri() {
		return redirect_uri;
	}

	/**
	 * 设置回调地址，这个必须要跟你在开发者平台设置的一样
	 * 
	 * @param redirect_uri
	 */
	public static void setRedirect_uri(String redirect_uri) {
		CompositeOuth.redirect_uri = redirect_uri;
	}

	public static String getTo8tologin_url() {
		return to8tologin_url;
	}

	/*
	 * 设定后台登录的最终跳转地址
	 */
	public static void setTo8tologin_url(String to8tologin_url) {
		CompositeOuth.to8tologin_url = to8tologin_url;
	}

	/**
	 * 获取回调地址
	 * 
	 * @return
	 */
	public static String getRedirectUri() {
		return redirect_uri;
	}

	/**
	 * 获取新浪授权地址
	 * 
	 * @return
	 */
	public static String getSINA_Outh_path() {
		// Uses response_type=code, so the callback carries an authorization code that the activity
		// then exchanges for a token together with the app secret; parameters are joined without
		// URL encoding.
		return "https://api.weibo.com/oauth2/authorize?"
				+ "response_type=" + "code" + "&client_id=" + appkey
				+ "&redirect_uri=" + redirect_uri + "&display=mobile";
	}

	/**
	 * 获取QQ授权地址
	 * 
	 * @return
	 */
	public static String getQQ_Outh_path() {
		// Uses response_type=token, so QQ puts the token in the callback URL's fragment after '#',
		// where the activity parses it.
		return "https://graph.z.qq.com/moc2/authorize?" + "response_type="//手机通用版本
				+ "token" + "&client_id=" + appkey + "&redirect_uri="
				+ redirect_uri + "&display=mobile&scope=get_user_info,add_topic,add_share";
	}

	/**
	 * 获取淘宝授权地址
	 * 
	 * @return
	 */
	public static String getTABAO_Outh_path() {
		return "https://oauth.taobao.com/authorize?" + "response_type=" + "token"
				+ "&client_id=" + appkey + "&redirect_uri=" + redirect_uri
				+ "&state=1212&scope=item&view=wap";
	}

	/**
	 * 获取腾讯微博url_path
	 * @return
	 */
	public static String getTectent_Boglog_path(){
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?"+"client_id="+appkey+"&response_type=token&redirect_uri="+redirect_uri;
	}
}

/*
 * Holds the server endpoint addresses used by the request classes. Each address already carries an
 * action query, so a request appends more parameters that begin with an ampersand. It also defines
 * one integer request code.
 */
package com.lorvelia.decorate.diary.api;

/**
 * Only static constants are declared here. InterfaceBase.ExecuteTask joins each URL string with a
 * query fragment exactly as written.
 */
public class DefineApi {
	/**
	 * 推荐应用
	 */
	public static final String HTTP_URL = "http://www.decor-app.example/mobileapp/zxhelper.php?action=getrecommendapp";

	/** 日志类型列表 */
	public static final String DIARYTYPE_URL = "http://www.decor-app.example/mobileapp/zxdiary.php?action=getthreadtype";
	/**首页日志列表*/
	public static final String RIZI_URL = "http://www.decor-app.example/mobileapp/zxdiary.php?action=getdiary";
	/**日志其他装修详情（鸿图）*/
	public static final String RIZI_INFO_URL="http://www.decor-app.example/mobileapp/zxdiaryandroid.php?action=getposts";
	/**回复楼主日志*/
	public static final String REPLYT_URL="http://www.decor-app.example/mobileapp/zxdiary.php?action=replythread";
	/**发新文章*/
	public static final String SENDDIARY_URL="http://www.decor-app.example/mobileapp/zxdiary.php?action=postthread";
	/**免费申请*/
	public static final String freeapply_url="http://www.decor-app.example/mobileapp/zxhelper.php?action=freeapply";
	
	/**用户信息*/
	public static final String CILENT_URL="http://www.decor-app.example/mobileapp/zxhelper.php?action=getuserinfo";
	/** 用户登录验证 */
	public static final String TO8TO_URL="http://www.decor-app.example/mobileapp/ask_model.php?action=verify_to8to_ask";
	/**免费设计申请*/
	public static final int freeapply = 0X1000;
}

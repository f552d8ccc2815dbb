/*
 * Checks a username and password by POST, sending them as form fields. An HTTP 200 reply is parsed
 * into to8toLogin, which otherwise stays false.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;

import com.lorvelia.decorate.diary.util.JsonParserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户登陆接口
 * 
 */
public class TO8TOLoginApi extends InterfaceBase {

	public TO8TOLoginApi(Handler notifyHandler,String zhanghao, String mima){
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.TO8TO_URL;
		cmdType_ = InterfaceConst.to8to_login;
		isPostMethod_=true;
		this.zhanghao = zhanghao;
		this.mima = mima;
		
	}

	@Override
	public void run() {
		Perform();
		
	}

	@Override
	protected void BuildParams() {
		// rawReq_ stays null, so the URL is hostUrl_ alone and both values travel in the request
		// body.
		postData_ = "&username=" + encode(zhanghao) + "&pwd="
		+ encode(mima);
	}

	/** 表单参数编码，避免特殊字符破坏请求 */
	private static String encode(String value) {
		// Encodes with UTF-8, so "a b&c" becomes a+b%26c; a null value becomes the text null.
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void ParseResult() {
		to8toLogin=JsonParserUtils.getInstance().getTo8ToLogin(rawRsp_);

	}
	
	String zhanghao,mima;
	public boolean to8toLogin;

}

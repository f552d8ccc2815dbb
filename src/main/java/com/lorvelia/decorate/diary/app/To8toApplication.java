/*
 * Application subclass that stores itself in a static field when the process starts, so other code
 * can reach it through getInstance. It also initializes JPush with that instance and keeps session
 * values (a login flag, the user id and three token holders) as plain public fields.
 */
package com.lorvelia.decorate.diary.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.smile.compositeouth.TokenAndUserInfo;
import com.lorvelia.decorate.diary.bean.CilentUser;

public class To8toApplication extends Application {
	private  static To8toApplication instance;
	public static CilentUser cilentuser;
	public  boolean isTo8ToLogin=false;
	public  String uid="";
	
	public Context context;

	public TokenAndUserInfo sinatokenuser;

	public TokenAndUserInfo qqtokenuser;

	public TokenAndUserInfo tencen_blog_tokenuser;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		instance=this;
		
		JPushInterface.init(this);

	}
	/**
	 * Returns null until onCreate has run.
	 */
	public static To8toApplication getInstance(){
		return instance;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public boolean isTo8ToLogin() {
		return isTo8ToLogin;
	}
	public void setTo8ToLogin(boolean isTo8ToLogin) {
		this.isTo8ToLogin = isTo8ToLogin;
	}
}

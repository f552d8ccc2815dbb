/*
 * Holds a user's nickname, address, avatar address and diary count, all as strings. Gson fills
 * them from the JSON keys named in SerializedName. With Expose, a field counts only when the Gson
 * instance honours that annotation.
 */
package com.lorvelia.decorate.diary.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 客户端用户信息
 */
public class CilentUser {

	@SerializedName("nick")@Expose
	private String nick;

	@SerializedName("address")@Expose
	private String address;

	/** 头像地址 */
	@SerializedName("photo")@Expose
	private String photo;

	/** 日志数 */
	@SerializedName("diarynum")@Expose
	private String diarynum;

	public String getNick() {
		return nick;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDiarynum() {
		return diarynum;
	}

}

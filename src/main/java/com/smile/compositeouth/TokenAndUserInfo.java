/*
 * Serializable holder for a login's access token, expiry, open id, user name and backend uid, with
 * plain getters and setters and no checks. The fixed serialVersionUID keeps serialized copies
 * readable after compatible field changes.
 */
package com.smile.compositeouth;

import java.io.Serializable;

/**
 * 授权得到的令牌和用户信息
 */
public class TokenAndUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private long expires_in;
	private String open_id;
	private String username;
	// 网站后台的用户id
	private String uid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

/*
 * Carries the HTTP status code next to the message, which To8ToAndroidClient fills with the raw
 * response body.
 */
package com.lorvelia.decorate.diary.api;

/**
 * 服务器返回的错误（HTTP状态码不是200）
 */
public class ApiError extends Exception {

	private static final long serialVersionUID = 1L;

	/** HTTP状态码 */
	private int statusCode;

	public ApiError(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}

/*
 * Contract for request senders that report to a To8toResponseListener; the constants name GET,
 * POST and a parameter key.
 */
package com.lorvelia.decorate.diary.api;

import android.content.Context;

public interface To8toRequestInterface {

	public static final String REQUESTBYGET="get";
	public static final String REQUESTBYPOST="post";
	public static final String REQUESTYPE="requestype";
	
	void dorequest(To8toParameters requestype, To8toResponseListener requestlistener,Context context,int rquestypenumber);

}

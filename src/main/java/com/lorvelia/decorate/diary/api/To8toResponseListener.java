/*
 * Callbacks that receive parsed JSON or an exception, each tagged with a request number.
 */
package com.lorvelia.decorate.diary.api;

import org.json.JSONObject;

public interface To8toResponseListener {
	void onComplete(JSONObject responsejson,int requestypenumber);

	void onException(Exception e,int requestypenumber) ;
}

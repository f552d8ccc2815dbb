/*
 * Callbacks for a request's outcome: parsed JSON, an ApiError or an exception.
 */
package com.lorvelia.decorate.diary.api;

import org.json.JSONObject;

public interface To8toApiListener {
	void onComplete(JSONObject responsejson);
    
	void onError(ApiError apierror);
	
	void onException(Exception e);
}

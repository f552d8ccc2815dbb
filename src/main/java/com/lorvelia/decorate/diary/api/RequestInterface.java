/*
 * Contract for sending a parameterised request and reporting the result to a To8toApiListener.
 */
package com.lorvelia.decorate.diary.api;

import android.content.Context;

public interface RequestInterface {

	void dorequest(To8toParameters requestype, To8toApiListener requestlistener,Context context);

}

/*
 * Fetches one user's profile by GET, sending the id as the uid parameter. An HTTP 200 reply is
 * parsed into a CilentUser, which getCilentuser returns.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;

import com.lorvelia.decorate.diary.bean.CilentUser;
import com.lorvelia.decorate.diary.util.JsonParserUtils;

public class LoadCilentUserInfoApi extends InterfaceBase {
	public LoadCilentUserInfoApi(Handler notifyHandler,String uid){
		notifyHandler_=notifyHandler;
		hostUrl_=DefineApi.CILENT_URL;
		cmdType_ =InterfaceConst.cilentuserinfor;
		this.userid=uid;
	}
	
	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
		// The id is appended without URL encoding, and string concatenation writes a null id as
		// the text null.
		rawReq_="&uid="+userid;
	}

	@Override
	protected void ParseResult() {
		cilentuser = JsonParserUtils.getInstance().getCilentUserinfo(rawRsp_);
	}
	
	public CilentUser getCilentuser() {
		return cilentuser;
	}

	public void setCilentuser(CilentUser cilentuser) {
		this.cilentuser = cilentuser;
	}

	private CilentUser cilentuser;
	private String userid;

    
}

/*
 * Fetches one page of the diary list by GET, or of the featured list when digest is 1. An HTTP 200
 * reply is parsed into rizi.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;

import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.util.JsonParserUtils;

import java.util.List;

/**
 * 日志回掉接口 获得日志列表
 *
 */
public class RiziApi extends InterfaceBase {

	public RiziApi(Handler notifyHandler,int type,int digest,int p,String uid){
		notifyHandler_=notifyHandler;
		hostUrl_=DefineApi.RIZI_URL;
		// Any digest other than 0 or 1 leaves cmdType_ at its default of 0.
		if(digest==0){
		cmdType_ =InterfaceConst.rizi;
		}else if(digest==1){
		 cmdType_ =InterfaceConst.rizi_jh;
		}
		this.type = type;
		this.digest = digest;
		this.p = p;
		this.uid=uid;
		
	}
	
	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
		// Page size is fixed at 15. For type 2, p 3, uid 88 and digest 1 the query is
		// &pg=15&type=2&p=3&uid=88&digest=1. uid is dropped only when it is exactly empty; a null
		// uid is written as null.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("&pg=");
		sBuilder.append(15);
		sBuilder.append("&type=");
		sBuilder.append(type);
		sBuilder.append("&p=");
		sBuilder.append(p);
		if(!"".equals(uid)){
			sBuilder.append("&uid=");
			sBuilder.append(uid);
		}
		
		sBuilder.append("&digest=");
		sBuilder.append(digest);
		rawReq_ = sBuilder.toString();
	}

	@Override
	protected void ParseResult() {
		rizi = JsonParserUtils.getInstance().getRizi(rawRsp_);
	}
	
	int type;
	int p;
	int digest;
	String uid;
	public List<Rizi> rizi;
}

/*
 * Fetches one page of entries for a single diary by GET, with tid naming the diary. An HTTP 200
 * reply is parsed into a list of Visitor objects.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;

import com.lorvelia.decorate.diary.bean.Visitor;
import com.lorvelia.decorate.diary.util.JsonParserUtils;

import java.util.ArrayList;

/**
 * 鸿图（访问者）
 *
 */
public class RiziInfoApi extends InterfaceBase {

	public RiziInfoApi(Handler notifyHandler, int type, int p, String tid, String uid) {
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.RIZI_INFO_URL;
		cmdType_ = InterfaceConst.rizi_info;
		this.type = type;
		this.tid = tid;
		this.p = p;
		this.uid = uid;

	}

	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
		// For type 1, p 2, tid 45 and uid 7 this builds &type=1&p=2&tid=45&uid=7. An empty uid
		// drops the pair, while a null uid is written as the text null.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("&type=");
		sBuilder.append(type);
		sBuilder.append("&p=");
		sBuilder.append(p);
		sBuilder.append("&tid=");
		sBuilder.append(tid);
		if (!"".equals(uid)) {
			sBuilder.append("&uid=");
			sBuilder.append(uid);
		}
		rawReq_ = sBuilder.toString();
	}

	@Override
	protected void ParseResult() {
		list = JsonParserUtils.getInstance().getZxrizinfo(rawRsp_);
	}

	public ArrayList<Visitor> list;
	/** 装修信息 */
	public int type;
	/** 翻页字段 */
	public int p;
	/** 日志ID */
	public String tid;
	/** 用户id，对应日志首页用户id参数 */
	public String uid;

}

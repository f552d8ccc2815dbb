/*
 * Fetches the diary types for one board: the board number becomes the ftype query parameter and
 * InterfaceBase runs the GET with retries. An HTTP 200 reply is parsed into diarytypelist before
 * the handler is notified.
 */
package com.lorvelia.decorate.diary.api;

import android.os.Handler;

import com.lorvelia.decorate.diary.bean.DiaryType;
import com.lorvelia.decorate.diary.util.JsonParserUtils;

import java.util.List;

/**
 * 日志列表类型接口
 * 
 */
public class DiaryTypeApi extends InterfaceBase {

	public DiaryTypeApi(Handler notifyHandler,int ftype){
		notifyHandler_=notifyHandler;
		hostUrl_=DefineApi.DIARYTYPE_URL;
		cmdType_ =InterfaceConst.diarytype;
		this.ftype = String.valueOf(ftype);
	}
	
	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
		rawReq_="&ftype="+ftype;
	}

	@Override
	protected void ParseResult() {
		diarytypelist = JsonParserUtils.getInstance().getDiaryTypeList(rawRsp_);
	}
	
	public List<DiaryType> diarytypelist;
	/**
	 * 板块类型
	 */
	public String ftype;
	
}

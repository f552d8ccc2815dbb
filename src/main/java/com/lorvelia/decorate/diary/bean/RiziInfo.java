/*
 * Gson mapping for one page of diary entries: the "content" JSON array becomes riziInfoList, and
 * "totalpage" is kept as the raw string rather than parsed to a number.
 */
package com.lorvelia.decorate.diary.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RiziInfo {
	
	@SerializedName("totalpage")@Expose
	private String totalpage;

	/**
	 * Stays null when the JSON has no "content" key.
	 */
	@SerializedName("content")@Expose
	private List<RiziMessage> riziInfoList;

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	public List<RiziMessage> getRiziInfoList() {
		return riziInfoList;
	}

	public void setRiziInfoList(List<RiziMessage> riziInfoList) {
		this.riziInfoList = riziInfoList;
	}
	
	
	

	
}

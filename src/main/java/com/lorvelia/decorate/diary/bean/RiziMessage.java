/*
 * Gson data holder for one post of a diary thread. Gson fills each field by reflection from the
 * JSON key named in its @SerializedName, and the class has only getters, so app code never changes
 * a post after parsing. Every field carries @Expose, which matters only when the Gson instance
 * excludes fields without it; a new field left without @Expose would then be skipped silently.
 */
package com.lorvelia.decorate.diary.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 日志详情中的一条帖子（楼主或回复）
 */
public class RiziMessage {

	@SerializedName("tid")@Expose
	private String tid;

	@SerializedName("pid")@Expose
	private String pid;

	@SerializedName("first")@Expose
	private String first;

	@SerializedName("author")@Expose
	private String author;

	@SerializedName("authorid")@Expose
	private String authorid;

	@SerializedName("dateline")@Expose
	private String dateline;

	/** 楼层，1为楼主 */
	@SerializedName("floornumber")@Expose
	private String floornumber;

	@SerializedName("avatar")@Expose
	private String avatar;

	/** 引用的回复，没有时为null */
	@SerializedName("quote")@Expose
	private Quote quote;

	/** 内容，图片以<_image>地址</_image>嵌入 */
	@SerializedName("message")@Expose
	private String message;

	/** 图片地址，逗号分隔 */
	@SerializedName("images")@Expose
	private String images;

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
	}

	public String getFirst() {
		return first;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public String getFloornumber() {
		return floornumber;
	}

	public String getAvatar() {
		return avatar;
	}

	public Quote getQuote() {
		return quote;
	}

	public String getMessage() {
		return message;
	}

	public String getImages() {
		return images;
	}

}

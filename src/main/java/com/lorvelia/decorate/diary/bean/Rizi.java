/*
 * Holds one diary in a list. It is filled by Gson from JSON or built with the ten-string
 * constructor, and it moves between screens as a Parcelable. All ten fields are strings, counts
 * and page totals included. writeToParcel and the Parcel constructor must use the same field
 * order.
 */
package com.lorvelia.decorate.diary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 日志列表中的一篇日志
 */
public class Rizi implements Parcelable {

	@SerializedName("author")@Expose
	private String author;

	@SerializedName("authorid")@Expose
	private String authorid;

	@SerializedName("tid")@Expose
	private String tid;

	@SerializedName("typename")@Expose
	private String typename;

	@SerializedName("subject")@Expose
	private String subject;

	@SerializedName("views")@Expose
	private String views;

	@SerializedName("replies")@Expose
	private String replies;

	@SerializedName("dateline")@Expose
	private String dateline;

	/**
	 * Stored as text like views and replies, so callers must parse it before doing arithmetic.
	 */
	@SerializedName("totalpage")@Expose
	private String totalpage;

	/** 作者头像地址 */
	@SerializedName("avatar")@Expose
	private String avatar;

	public Rizi(String author, String authorid, String tid, String typename,
			String subject, String views, String replies, String dateline,
			String totalpage, String avatar) {
		super();
		this.author = author;
		this.authorid = authorid;
		this.tid = tid;
		this.typename = typename;
		this.subject = subject;
		this.views = views;
		this.replies = replies;
		this.dateline = dateline;
		this.totalpage = totalpage;
		this.avatar = avatar;
	}

	public Rizi(Parcel pl) {
		// 此构造函数要按照writeToParcel的顺序进行读取
		author = pl.readString();
		authorid = pl.readString();
		tid = pl.readString();
		typename = pl.readString();
		subject = pl.readString();
		views = pl.readString();
		replies = pl.readString();
		dateline = pl.readString();
		totalpage = pl.readString();
		avatar = pl.readString();
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getTid() {
		return tid;
	}

	public String getTypename() {
		return typename;
	}

	public String getSubject() {
		return subject;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getDateline() {
		return dateline;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means adding it at the same position here and in the Parcel constructor;
	 * otherwise every later field is read one slot off.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(author);
		dest.writeString(authorid);
		dest.writeString(tid);
		dest.writeString(typename);
		dest.writeString(subject);
		dest.writeString(views);
		dest.writeString(replies);
		dest.writeString(dateline);
		dest.writeString(totalpage);
		dest.writeString(avatar);
	}

	/**
	 * Must stay public, static and named CREATOR, because that is how the platform finds the
	 * factory when reading a Rizi from a Parcel.
	 */
	public static final Parcelable.Creator<Rizi> CREATOR = new Parcelable.Creator<Rizi>() {
		public Rizi createFromParcel(Parcel source) {
			return new Rizi(source);
		}

		// Used when a Rizi[] is read back from a parcel.
		public Rizi[] newArray(int size) {
			return new Rizi[size];
		}
	};

}

/*
 * Immutable row model for one post on the detail screen. It carries the same id and author fields
 * as the parsed post, but the message text is replaced by a list of Blogs blocks, and a totalpage
 * count is added. All values are set only through the constructor and never change afterwards.
 */
package com.lorvelia.decorate.diary.bean;

import java.util.ArrayList;

/**
 * 日志详情中的一条帖子，内容已拆成图文块
 */
public class Visitor {

	private ArrayList<Blogs> list;
	private String tid;
	private String pid;
	private String first;
	private String author;
	private String authorid;
	private String dateline;
	private String floornumber;
	private String avatar;
	private String totalpage;
	private String images;
	private Quote quote;

	/**
	 * Arguments are stored as given, and the list is not copied, so later changes to that list
	 * show up in this post.
	 */
	public Visitor(ArrayList<Blogs> list, String tid, String pid, String first,
			String author, String authorid, String dateline,
			String floornumber, String avatar, String totalpage,
			String images, Quote quote) {
		super();
		this.list = list;
		this.tid = tid;
		this.pid = pid;
		this.first = first;
		this.author = author;
		this.authorid = authorid;
		this.dateline = dateline;
		this.floornumber = floornumber;
		this.avatar = avatar;
		this.totalpage = totalpage;
		this.images = images;
		this.quote = quote;
	}

	public ArrayList<Blogs> getList() {
		return list;
	}

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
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

	public String getTotalpage() {
		return totalpage;
	}

	public String getImages() {
		return images;
	}

	public Quote getQuote() {
		return quote;
	}

}

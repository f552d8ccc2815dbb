/*
 * Schema constants for the locally saved diary lists: the database and table names, the column
 * names, and the CREATE TABLE statement that DatabaseOpenHelper runs.
 */
package com.lorvelia.decorate.diary.database;

import android.provider.BaseColumns;

public class Rizhi  implements BaseColumns{
	//数据库名称
	public static final String DB_NAME = "_decoratediary";
	//数据表名称				
	public static final String TABLE_NAME = "decoratediary";	
	
	
	public static final String AUTHOR = "author";				//作者
	public static final String AUTHORID = "authorid";				//作者Id
	public static final String TOTALPAGE = "totalpage";				//总页数
	/**
	 * Together with CILENT_USERID this forms the composite primary key, so one diary can be stored
	 * once for each local user.
	 */
	public static final String TID = "tid";					//日记Id
	public static final String TYPENAME = "typename";				//日记类型
	public static final String SUBJECT = "subject";			//主题
	/**
	 * Like every column, this is declared varchar, so counts are stored and read back as strings.
	 */
	public static final String VIEWS = "views";				//浏览人数     
	public static final String REPLIES = "replies";				//回复次数
	public static final String DATELINE= "dateline";				//日期
	public static final String AVATAR= "avatar";				//用户头像
	/**
	 * RzhiDB fills this from its type argument and filters on it together with the user id to keep
	 * separate lists.
	 */
	public static final String TPYE= "type";					//当前页面类型			
	/**
	 * Declared not null and part of the primary key, so a row cannot be saved without a user id.
	 */
	public static final String CILENT_USERID= "cilentuserid";		//本地用户Id
	
	
	
	
	
	//创建表 SQL
	public static final String CREATE_TABLE_SQL = "CREATE TABLE "  + TABLE_NAME + "("
			+ TID + " varchar not null," 
			+ AUTHOR + " varchar,"
			+ AUTHORID + " varchar,"
			+ TYPENAME + " varchar,"
			+ SUBJECT + " varchar,"
			+ VIEWS + " varchar,"
			+ REPLIES + " varchar,"
			+ DATELINE + " varchar,"
			+ TOTALPAGE + " varchar," 
			+ AVATAR + " varchar,"
			+ TPYE + " varchar,"
			+ CILENT_USERID + " varchar not null ,"
			+ "constraint pk_rizhi primary key( "+ TID + ","   + CILENT_USERID +"))";
	
  
	
	
	 
	
}

/*
 * Saves, removes and lists diary entries in the local table, scoped by user id and list type. Each
 * method opens the Database, runs one statement and closes it again, so calls never share an open
 * connection. String values placed in where clauses go through quote, which escapes them with
 * DatabaseUtils.sqlEscapeString.
 */
package com.lorvelia.decorate.diary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lorvelia.decorate.diary.bean.Rizi;

import java.util.ArrayList;
import java.util.List;

public class RzhiDB {
	private Database database;

	public RzhiDB(Context context) {
		database = new Database(context);
	}

	/**
	 * 添加
	 * @param rizi
	 * @param uid
	 * @param type
	 * @return
	 */
	public long add(Rizi rizi,String uid,String type) {
		// Returns the new row id, or -1 if the insert fails. For example, a tid already stored for
		// the same uid breaks the primary key and gives -1.
		long in=-1;
		database.open();
		ContentValues values = new ContentValues();
		values.put(Rizhi.AUTHOR, rizi.getAuthor());
		values.put(Rizhi.AUTHORID, rizi.getAuthorid());
		values.put(Rizhi.DATELINE, rizi.getDateline());
		values.put(Rizhi.REPLIES, rizi.getReplies());
		values.put(Rizhi.SUBJECT, rizi.getSubject());
		values.put(Rizhi.TID, rizi.getTid());
		values.put(Rizhi.TOTALPAGE, rizi.getTotalpage());
		values.put(Rizhi.TPYE, type);
		values.put(Rizhi.TYPENAME, rizi.getTypename());
		values.put(Rizhi.VIEWS, rizi.getViews());
		values.put(Rizhi.CILENT_USERID, uid);
		values.put(Rizhi.AVATAR, rizi.getAvatar());
		
		in = database.insert(Rizhi.TABLE_NAME, values);
		database.close();
		return in;
	}

	// 转义并加引号，防止SQL注入
	private static String quote(String value) {
		// Null becomes the keyword NULL, and "col=NULL" matches nothing in SQL, so a null uid or
		// type selects or deletes no rows.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * 删除数据，id为null时删除该用户该类型的全部数据
	 * 
	 * @param id
	 */
	public void delete(String id,String uid,String type) {
		database.open();
		// With a null id, every entry of this user and type is removed; a given id removes only
		// that one entry within the same user and type.
		if (id == null) {
			database.delete(Rizhi.TABLE_NAME, Rizhi.CILENT_USERID + "=" + quote(uid)+ " and "+Rizhi.TPYE+"="+quote(type));
		} else {
			database.delete(Rizhi.TABLE_NAME, Rizhi.TID + "=" + quote(id) + " and "
					+ Rizhi.CILENT_USERID + "=" + quote(uid)+ " and "+Rizhi.TPYE+"="+quote(type));
		}
		database.close();
	}

	public List<Rizi> get(String uid,String type) {
		database.open();
		Cursor cursor = database.query(Rizhi.TABLE_NAME, null, Rizhi.CILENT_USERID + "=" + quote(uid)+ " and "+Rizhi.TPYE+"="+quote(type), null);
		List<Rizi> riziList = new ArrayList<Rizi>();
		// The list is created before this check, so an empty result or a failed query (null
		// cursor) returns an empty list, never null.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Columns are read by name, so their order in the table doesn't matter; the type
				// and cilentuserid columns are not copied into the Rizi.
				Rizi rizi =new Rizi(cursor.getString(cursor.getColumnIndex(Rizhi.AUTHOR)),cursor.getString(cursor.getColumnIndex(Rizhi.AUTHORID)),cursor.getString(cursor.getColumnIndex(Rizhi.TID)),cursor.getString(cursor.getColumnIndex(Rizhi.TYPENAME)),cursor.getString(cursor.getColumnIndex(Rizhi.SUBJECT)),cursor.getString(cursor.getColumnIndex(Rizhi.VIEWS)),cursor.getString(cursor.getColumnIndex(Rizhi.REPLIES)),cursor.getString(cursor.getColumnIndex(Rizhi.DATELINE)),cursor.getString(cursor.getColumnIndex(Rizhi.TOTALPAGE)),cursor.getString(cursor.getColumnIndex(Rizhi.AVATAR)));
				riziList.add(rizi);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
		return riziList;
	}
}

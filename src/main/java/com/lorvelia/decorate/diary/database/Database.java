/*
 * Synchronized wrapper around one writable SQLite handle obtained through DatabaseOpenHelper.
 * Callers must call open before any other method and close afterwards. insert, update, delete and
 * query catch every exception, print it, and return -1 or null instead, while clearAll lets
 * exceptions pass through.
 */
package com.lorvelia.decorate.diary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {
	private Context context = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseOpenHelper dh = null;
    private static final int DB_VERSION = 1;
    
    public Database(Context context) {
		this.context = context;
	}
	
	/**
	 * Each call builds a new helper and handle and replaces the fields, so pair every open with
	 * exactly one close.
	 */
	public synchronized  void open() {
		dh = new DatabaseOpenHelper(context,null,DB_VERSION);
		mSQLiteDatabase = dh.getWritableDatabase();
	}	
	
	public synchronized void close() {		
		// mSQLiteDatabase is still null if open was never called, so this line then throws
		// NullPointerException.
		if (mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			dh.close();
		}
	}
	
	public synchronized long insert(String TABLENAME, ContentValues initialValues) {
		long insertID = -1;
		try {
			insertID = mSQLiteDatabase.insert(TABLENAME, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
			insertID = -1;
		}
		return insertID;
	}
	
	/**
	 * whereClause is used verbatim with no bind arguments, so any values in it must already be
	 * escaped; the result is the number of rows changed.
	 */
	public synchronized long update(String TABLENAME, ContentValues initialValues, String whereClause) {
		long status = -1;
		try {
			status = mSQLiteDatabase.update(TABLENAME, initialValues, whereClause, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			status = -1;
		}
		return status;
	}

	public synchronized long delete(String TABLENAME,String whereClause) {
		long status = -1;
		try {
			status = mSQLiteDatabase.delete(TABLENAME, whereClause, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			status = -1;
		}
		return status;
	}
	/**
	 * A null where clause removes every row of the table; the result is the number of rows
	 * deleted.
	 */
	public synchronized int clearAll(String TABLENAME) {
		return mSQLiteDatabase.delete(TABLENAME, null, null);
	}
	
	
	public synchronized Cursor query(String Table, String[] columns,String whereClause, String ordeby) {
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.query(Table, columns, whereClause, null,
					null, null, ordeby);
		} catch (Exception ex) {
			ex.printStackTrace();
			mCursor = null;
		}
		return mCursor;
	}
}

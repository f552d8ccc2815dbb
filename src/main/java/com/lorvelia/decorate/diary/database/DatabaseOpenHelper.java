/*
 * SQLiteOpenHelper for the database named by Rizhi.DB_NAME. It creates the single Rizhi table on
 * first open. When the version passed in is higher than the stored one, it drops and recreates
 * that table, which discards all saved rows.
 */
package com.lorvelia.decorate.diary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper  extends SQLiteOpenHelper {

	
	/**
	 * 数据库Helper
	 */

	
	private static final String DATABASENAME = Rizhi.DB_NAME;
	
    
   
	public DatabaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory,  
            int version){  
        super( context, DATABASENAME , factory , version);  
    }  
	

 
    //数据库第一次被创建时onCreate会被调用  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	createTable(Rizhi.TABLE_NAME, Rizhi.CREATE_TABLE_SQL, db);
    	
    }  
 
    //数据库版本升高时系统会调用onUpgrade  
    @Override  
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion) {  
    	dropTable(Rizhi.TABLE_NAME, db);
    	onCreate(db);
    } 
    private void createTable(String tableName, String sql, SQLiteDatabase db)
	{
		db.execSQL(sql);
	}
    public void dropTable(String tableName, SQLiteDatabase db)
	{
		// The table name is concatenated directly into the SQL, so only constant names such as
		// Rizhi.TABLE_NAME should be passed.
		db.execSQL("DROP TABLE " + tableName);
	}
	
	

}

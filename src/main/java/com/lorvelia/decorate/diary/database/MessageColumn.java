/*
 * Constants holder that repeats the database name defined in Rizhi, plus the inherited BaseColumns
 * names.
 */
package com.lorvelia.decorate.diary.database;

import android.provider.BaseColumns;

public class MessageColumn implements BaseColumns {

	public static final String DB_NAME = "_decoratediary";
	
}

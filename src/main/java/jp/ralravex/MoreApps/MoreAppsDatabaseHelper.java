/*
 * Creates and opens the SQLite file that holds one clickstatus row per package, at schema version
 * 1. The id column is the key that MoreAppsActivity's replace call overwrites. An upgrade drops
 * and recreates the table, discarding stored clicks.
 */
package jp.ralravex.MoreApps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoreAppsDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * コンストラクタ。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param dbName
	 *            DB名
	 */
	public MoreAppsDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE [clickstatus] ("+
			"[id] TEXT NOT NULL UNIQUE,"+
			"[adid] INTEGER NOT NULL,"+			
			"[status] INTEGER NOT NULL DEFAULT '0',"+
			"[type] INTEGER NOT NULL DEFAULT '0',"+			
			"[timelog] DATE NULL,"+
			"[clicklog] DATE NOT NULL,"+
			"[token] TEXT NOT NULL,"+
			"PRIMARY KEY(id)"+			
			");");					
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS clickstatus");
		onCreate(db);
	}

}

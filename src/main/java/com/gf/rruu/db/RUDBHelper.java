/*
 * A SQLiteOpenHelper that builds the three tables when the file has no schema and applies upgrades
 * one version at a time. Android calls onCreate for a new file and onUpgrade when the stored
 * version is below the version passed in, which RUDB takes from DB_VERSION.
 */
package com.gf.rruu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gf.rruu.log.MyLog;

public class RUDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this value makes Android call onUpgrade on existing files with the old value as
	 * oldVersion.
	 */
	public static final int DB_VERSION = 1;

	public RUDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step per version. Going from 1 to 3 calls updateDB(1) and then updateDB(2), so
		// each step only has to move the schema up by one version.
		for (int i = oldVersion; i <= newVersion - 1; i++) {
			updateDB(i, db);
		}
	}
	
	private void updateDB(int oldVersion, SQLiteDatabase db) {
		if (oldVersion == 1) {
			updateWhenOldVersionIs_1(db);
		} else if (oldVersion == 2) {
			updateWhenOldVersionIs_2(db);
		}
	}
	
	private void updateWhenOldVersionIs_1(SQLiteDatabase db) {
		
	}
	
	private void updateWhenOldVersionIs_2(SQLiteDatabase db) {
		
	}
	
	private void createDB(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets this run on a file that already has the tables. Any exception is
			// only printed, so a failure part way leaves the later tables uncreated.
			String SQL_CREATE_TABLE_1 = "CREATE TABLE IF NOT EXISTS [RecentlySearchTable] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [city_id] VARCHAR,[city_name] VARCHAR, [keyword] VARCHAR, [search_type] INTEGER, [create_time] DOUBLE);";
			db.execSQL(SQL_CREATE_TABLE_1);
			MyLog.i("crete_table", "RecentlySearchTable");
			
			String SQL_CREATE_TABLE_other_visit_city = "CREATE TABLE IF NOT EXISTS [OftenVisitCityTable] ([city_id] VARCHAR PRIMARY KEY, [city_char] VARCHAR,[city_name_cn] VARCHAR, [city_name_en] VARCHAR, [city_pic] VARCHAR, [city_desc] VARCHAR, [update_time] DOUBLE);";
			db.execSQL(SQL_CREATE_TABLE_other_visit_city);
			MyLog.i("crete_table", "OftenVisitCityTable");
			
			
			String SQL_CREATE_TABLE_2 = "CREATE TABLE IF NOT EXISTS [ProductRecordTable] ([product_id] VARCHAR PRIMARY KEY, [update_time] DOUBLE);";
			db.execSQL(SQL_CREATE_TABLE_2);
			MyLog.i("crete_table", "ProductRecordTable");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

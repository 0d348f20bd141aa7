/*
 * Stores viewed products, often-visited cities and recent searches in a local SQLite file through
 * static methods that share one connection. initDatabase must run first: it records the context
 * and path and, if the file is absent, creates it through RUDBHelper. Each public method calls
 * openDB, which opens a connection only when none is open, and leaves it open afterwards. On any
 * exception a method prints the trace, closes and nulls the connection so the next call reopens
 * it, and returns false, null or the list built so far.
 */
package com.gf.rruu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gf.rruu.bean.DistinationCityBean;
import com.gf.rruu.bean.ProductRecordBean;
import com.gf.rruu.bean.RecentlySearchBean;
import com.gf.rruu.log.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RUDB {
	
	private static Context context = null;
	/**
	 * The connection shared by every method. closeDB sets it to null, which is the signal openDB
	 * checks before reopening.
	 */
	private static SQLiteDatabase db = null;
	private final static String dbName = "RRUU_DB.sqlite";
	private static String dbPath;
	
	public static void initDatabase(Context applicationContext) {
		context = applicationContext;
		// For example, if getFilesDir() is /data/data/app/files, its parent gives
		// /data/data/app/databases/RRUU_DB.sqlite.
		dbPath = applicationContext.getFilesDir().getParent() + "/databases/" + dbName;
		createDB();
	}
	
	public static boolean saveProductRecord(ProductRecordBean pb) {
		openDB();
		try {
			// product_id is the primary key, so saving the same product again replaces its row
			// with the new update_time instead of adding a second row.
			String sql_sav_product_record = "INSERT OR REPLACE INTO ProductRecordTable (product_id, update_time) values(?,?);";
			Object[] arg = {pb.product_id, pb.update_time};
			db.execSQL(sql_sav_product_record, arg);
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
		return true;
	}
	
	public static List<ProductRecordBean> getProductRecord(int start) {
		Cursor cursor = null;
		List<ProductRecordBean> list = new ArrayList<ProductRecordBean>();
		openDB();
		try {
			// Returns one page of 15 rows, newest first; start is a row offset, so start 15 yields
			// the 16th to 30th most recent records. The cursor is closed in finally even when
			// reading fails.
			String sql_get_product_record = "select * from ProductRecordTable order by update_time desc limit 15 offset " + start;
			cursor = db.rawQuery(sql_get_product_record, null);
			while (cursor.moveToNext()) {
				ProductRecordBean pb = new ProductRecordBean();
				pb.product_id = cursor.getString(cursor.getColumnIndex("product_id"));
				pb.update_time = cursor.getDouble(cursor.getColumnIndex("update_time"));
				list.add(pb);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public static boolean deleteProductRecord(String product_id) {
		openDB();
		try {
			String sql_delete_product_record = "delete from ProductRecordTable where product_id = ?";
			db.execSQL(sql_delete_product_record, new Object[]{product_id});
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
		return true;
	}
	
	
	public static boolean saveOftenVisitCity(DistinationCityBean cb) {
		openDB();
		try {
			// city_id is the primary key, so revisiting a city overwrites its row and refreshes
			// update_time rather than duplicating it.
			String sql_save_city = "INSERT OR REPLACE INTO OftenVisitCityTable (city_id, city_char, city_name_cn, city_name_en, city_pic, city_desc, update_time) values(?,?,?,?,?,?,?);";
			Object[] arg = {cb.city_id, cb.city_char, cb.city_name_cn, cb.city_name_en, cb.city_pic, cb.city_desc, cb.update_time};
			db.execSQL(sql_save_city, arg);
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
		return true;
	}
	
	public static List<DistinationCityBean> getOftenVisitCity() {
		Cursor cursor = null;
		List<DistinationCityBean> list = new ArrayList<DistinationCityBean>();
		openDB();
		try {
			// Only the four cities with the latest update_time are returned, whatever the table
			// holds.
			String sql_get_city = "select * from OftenVisitCityTable order by update_time desc limit 4";
			cursor = db.rawQuery(sql_get_city, null);
			while (cursor.moveToNext()) {
				DistinationCityBean cb = new DistinationCityBean();
				cb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				cb.city_name_cn = cursor.getString(cursor.getColumnIndex("city_name_cn"));
				cb.city_name_en = cursor.getString(cursor.getColumnIndex("city_name_en"));
				cb.city_char = cursor.getString(cursor.getColumnIndex("city_char"));
				cb.city_pic = cursor.getString(cursor.getColumnIndex("city_pic"));
				cb.city_desc = cursor.getString(cursor.getColumnIndex("city_desc"));
				cb.update_time = cursor.getDouble(cursor.getColumnIndex("update_time"));
				list.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public static boolean clearOftenVisitCity() {
		openDB();
		try {
			String sql_clear_city = "delete from OftenVisitCityTable";
			db.execSQL(sql_clear_city);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}
	
	public static boolean saveRecentlySearch(RecentlySearchBean mRsb) {
		openDB();
		try {
			// A plain INSERT with an autoincrement id, so saving the same search twice makes two
			// rows; the lookup methods below can find an existing row by its fields.
			String sql_save = "INSERT INTO RecentlySearchTable (city_id, city_name, keyword, search_type, create_time) values(?,?,?,?,?);";
			Object[] arg = {mRsb.city_id, mRsb.city_name, mRsb.keyword, mRsb.search_type, mRsb.create_time};
			db.execSQL(sql_save, arg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}
	
	public static RecentlySearchBean getRecentlySearchBy(int searchType, String cityId, String keyword){
		Cursor cursor = null;
		RecentlySearchBean mRsb = null;
		openDB();
		try {
			// Only the first matching row is read, and with no ORDER BY the query does not fix
			// which one that is. No match gives null. A null cityId or keyword makes rawQuery's
			// string binding throw, which lands in the catch and also yields null.
			String sql_get_search = "select * from RecentlySearchTable where city_id = ? and search_type = ? and keyword = ?";
			cursor = db.rawQuery(sql_get_search, new String[]{cityId, String.valueOf(searchType), keyword});
			if (cursor.moveToNext()) {
				mRsb = new RecentlySearchBean();
				mRsb.id = cursor.getInt(cursor.getColumnIndex("id"));
				mRsb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				mRsb.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				mRsb.search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
				mRsb.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				mRsb.create_time = cursor.getDouble(cursor.getColumnIndex("create_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mRsb;
	}
	
	
	/**
	 * Same lookup as getRecentlySearchBy but ignores the city, matching on type and keyword only.
	 */
	public static RecentlySearchBean getRecentlySearchByTK(int searchType, String keyword){
		Cursor cursor = null;
		RecentlySearchBean mRsb = null;
		openDB();
		try {
			String sql_get_search = "select * from RecentlySearchTable where search_type = ? and keyword = ?";
			cursor = db.rawQuery(sql_get_search, new String[]{String.valueOf(searchType), keyword});
			if (cursor.moveToNext()) {
				mRsb = new RecentlySearchBean();
				mRsb.id = cursor.getInt(cursor.getColumnIndex("id"));
				mRsb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				mRsb.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				mRsb.search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
				mRsb.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				mRsb.create_time = cursor.getDouble(cursor.getColumnIndex("create_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mRsb;
	}
	
	/**
	 * Matches on type and city while ignoring the keyword, so any stored search for that city can
	 * come back.
	 */
	public static RecentlySearchBean getRecentlySearchDistination(int searchType, String cityId) {
		Cursor cursor = null;
		RecentlySearchBean mRsb = null;
		openDB();
		try {
			String sql_get_search = "select * from RecentlySearchTable where search_type = ? and city_id = ?";
			cursor = db.rawQuery(sql_get_search, new String[]{String.valueOf(searchType), cityId});
			if (cursor.moveToNext()) {
				mRsb = new RecentlySearchBean();
				mRsb.id = cursor.getInt(cursor.getColumnIndex("id"));
				mRsb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				mRsb.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				mRsb.search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
				mRsb.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				mRsb.create_time = cursor.getDouble(cursor.getColumnIndex("create_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mRsb;
	}
	
	public static List<RecentlySearchBean> getRecentlySearchList(int searchType, String cityId) {
		Cursor cursor = null;
		List<RecentlySearchBean> list = new ArrayList<RecentlySearchBean>();
		openDB();
		try {
			// Up to ten searches of one type for one city, newest create_time first.
			String sql_get_search = "select * from RecentlySearchTable where city_id = ? and search_type = ? order by create_time desc limit 10";
			cursor = db.rawQuery(sql_get_search, new String[]{cityId, String.valueOf(searchType)});
			while (cursor.moveToNext()) {
				RecentlySearchBean mRsb = new RecentlySearchBean();
				mRsb.id = cursor.getInt(cursor.getColumnIndex("id"));
				mRsb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				mRsb.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				mRsb.search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
				mRsb.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				mRsb.create_time = cursor.getDouble(cursor.getColumnIndex("create_time"));
				list.add(mRsb);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public static List<RecentlySearchBean> getRecentlySearchList(int searchType) {
		Cursor cursor = null;
		List<RecentlySearchBean> list = new ArrayList<RecentlySearchBean>();
		openDB();
		try {
			// The same ten-row, newest-first list, taken across all cities for the given type.
			String sql_get_search = "select * from RecentlySearchTable where search_type = ? order by create_time desc limit 10";
			cursor = db.rawQuery(sql_get_search, new String[]{String.valueOf(searchType)});
			while (cursor.moveToNext()) {
				RecentlySearchBean mRsb = new RecentlySearchBean();
				mRsb.id = cursor.getInt(cursor.getColumnIndex("id"));
				mRsb.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				mRsb.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				mRsb.search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
				mRsb.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				mRsb.create_time = cursor.getDouble(cursor.getColumnIndex("create_time"));
				list.add(mRsb);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public static boolean deleteRecentlySearch(int id) {
		openDB();
		try {
			// id is an int, so it is joined into the statement as a bare number instead of being
			// bound.
			String sql_delete_search = "delete from RecentlySearchTable where id = " + id;
			db.execSQL(sql_delete_search);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}
	
	
	public static boolean clearRecentlySearch(int searchType, String cityId) {
		openDB();
		try {
			String sql_clear_save_search = "delete from RecentlySearchTable where city_id=? and search_type =?";
			// execSQL binds searchType as an Integer against the INTEGER column; both conditions
			// must match for a row to go.
			Object[] arg = {cityId, searchType};
			db.execSQL(sql_clear_save_search, arg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}
	
	public static boolean clearRecentlySearch(int searchType) {
		openDB();
		try {
			String sql_clear_save_search = "delete from RecentlySearchTable where search_type =?";
			Object[] arg = {searchType};
			db.execSQL(sql_clear_save_search, arg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}
	
	
	
	
	/**
	 * Acts only when the file is missing. It makes the parent directory with a single-level mkdir,
	 * then opens the file through the helper so that onCreate builds the tables. That handle is
	 * closed at once, so db stays null until openDB. Only SQLException is caught here.
	 */
	private static void createDB(){
		try {
			File dbf = new File(dbPath);
			if (!dbf.exists()) {
				MyLog.i("creating a new db at " + dbf.getAbsolutePath());
				File dir=dbf.getParentFile();
				if (!dir.exists())
					dir.mkdir();
				RUDBHelper rhelper = new RUDBHelper(context, dbPath, null, RUDBHelper.DB_VERSION);
				SQLiteDatabase sqdb = rhelper.getWritableDatabase();
				if (sqdb != null) {
					try {
		    			sqdb.close();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
				}
			}
		} catch (SQLException e) {
			closeDB();
			MyLog.e(e.getMessage());
		}
	}
	
	public static void openDB() {
		// If opening throws, db is left null. Each caller then fails inside its own try on the
		// null connection and returns its failure value.
		if(db == null || !db.isOpen()) {
			try {
				RUDBHelper rhelper = new RUDBHelper(context, dbPath, null, RUDBHelper.DB_VERSION);
				db=rhelper.getWritableDatabase();
				MyLog.i("db_version", "db_version=" + db.getVersion());
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e("openDB failed: " + e.getMessage());
				closeDB();
			}
		}
	}
	
	/**
	 * db is nulled in finally, so even when close throws, the next openDB builds a fresh
	 * connection.
	 */
	private static void closeDB() {
		if(db != null){
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db = null;
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		closeDB();
		super.finalize();
	}
}

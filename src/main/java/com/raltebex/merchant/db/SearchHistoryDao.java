/*
 * Stores search terms in the searchhistory table through DbHelper, with add, delete by name,
 * clear, list-all and count operations. Each method opens a database, runs one statement and
 * closes it. Unlike CompanyNameDao, it does not create the table and catches only SQLiteException.
 */
package com.raltebex.merchant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.raltebex.merchant.bean.SearchHistoryInfo;

import database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	public DbHelper dbHelper;

	public SearchHistoryDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	/** 添加 **/
	public void add(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(Database.SearchHistory.NAME, name);
		// Duplicate terms are not filtered here, so searching the same word twice stores it twice
		// unless the table itself forbids that.
		db.insert(Database.SearchHistory.SEARCHHISTORY_TABLE_NAME, null, values);
		db.close();
	}

	/** 删除一个历史记录 **/
	public void delete(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete(Database.SearchHistory.SEARCHHISTORY_TABLE_NAME,
				Database.SearchHistory.NAME + "=?", new String[] { name });
		db.close();
	}

	/** 清空 **/
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Leaves the table itself in place; only its rows are removed.
		db.execSQL("DELETE FROM " + Database.SearchHistory.SEARCHHISTORY_TABLE_NAME + ";");
		db.close();
	}

	/**
	 * 查找所有历史记录
	 */
	public List<SearchHistoryInfo> queryAll() {
		List<SearchHistoryInfo> list = new ArrayList<SearchHistoryInfo>();
		// Opened outside the try, so a failure to open reaches the caller instead of returning an
		// empty list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(
					Database.SearchHistory.SEARCHHISTORY_TABLE_NAME,
					new String[] { Database.SearchHistory.NAME }, null,
					null, null, null,null);
			// Rows come back in whatever order SQLite returns, since no sort order is given.
			while (cursor.moveToNext()) {
				SearchHistoryInfo info = new SearchHistoryInfo();
				info.setName(cursor.getString(0));
				list.add(info);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * 查找记录数目
	 */
	public int queryCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		Cursor cursor = null;
		try {
			// The literal table name matches SEARCHHISTORY_TABLE_NAME, so renaming the constant
			// means changing this query too.
			cursor = db.rawQuery("select count(*) from searchhistory", null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closed in finally, so the handle is released on success and on a caught error alike;
			// a caught error returns a count of 0.
			db.close();
		}
		return count;
	}
}

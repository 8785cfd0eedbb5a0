/*
 * Stores and reads a history of company names in table_company_name through DbHelper. Each method
 * gets a database from the helper, runs one statement and closes it before returning. queryAll
 * first creates the table if it is missing, while add, delete, deleteAll and queryCount expect it
 * to exist already.
 */
package com.raltebex.merchant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltebex.merchant.bean.CompanyInfo;

import database.DbHelper;

import java.util.ArrayList;

public class CompanyNameDao {

	/**
	 * Created once per DAO instance and shared by every method, each of which opens and closes its
	 * own database handle.
	 */
	public DbHelper dbHelper;

	public CompanyNameDao(Context context) {
		dbHelper = new DbHelper(context);
	}


	/** 添加 **/
	public void add(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(Database.CompanyName.COMPANY_NAME, name);
		// The table as created in queryAll has no unique constraint, so adding a name already
		// stored creates a second row.
		db.insert(Database.CompanyName.COMPANYNAME_TABLE_NAME, null, values);
		db.close();
	}

	/** 删除 **/
	public void delete(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row whose name matches exactly; the name is bound as an argument, so
		// quotes in it need no escaping.
		db.delete(Database.CompanyName.COMPANYNAME_TABLE_NAME,
				Database.CompanyName.COMPANY_NAME + "=?", new String[] { name });
		db.close();
	}

	/** 清空 **/
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Deletes all rows but does not reset the AUTOINCREMENT counter, so new _id values keep
		// rising.
		db.execSQL("DELETE FROM " + Database.CompanyName.COMPANYNAME_TABLE_NAME + ";");
		db.close();
	}

	/**
	 * 查找所有历史记录
	 */
	public ArrayList<CompanyInfo> queryAll() {
		ArrayList<CompanyInfo> list = new ArrayList<CompanyInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Creating the table on demand means the first query on a fresh database returns an
			// empty list instead of failing.
			String sql="CREATE TABLE if not exists table_company_name (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  , company_name VARCHAR(50) );";
			db.execSQL(sql);
			// No sort order is given, so rows come back in whatever order SQLite returns.
			cursor = db.query(
					Database.CompanyName.COMPANYNAME_TABLE_NAME,
					new String[] { Database.CompanyName.COMPANY_NAME }, null,
					null, null, null,null);
			while (cursor.moveToNext()) {
				CompanyInfo info = new CompanyInfo();
				info.setCompanyName(cursor.getString(0));
				list.add(info);
			}
		} catch (Exception e) {
			// Any error returns the rows read so far, which may be none.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 查找记录数目
	 */
	public int queryCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		// count(*) always yields one row, which the loop reads. Unlike queryAll, errors here are
		// not caught and reach the caller, and the table must already exist.
		Cursor cursor = db.rawQuery("select count(*) from table_company_name", null);
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}
}

/*
 * Maps addresses to place ids in the address_place table: queryIdByAddress reads the id stored for
 * an address, and addCachPic inserts an id and address pair only after isExist finds no row with
 * that id.
 */
package com.raltebex.merchant.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FindIdByAddressDao extends BaseDao {
	public FindIdByAddressDao(Context context) {
		super(context);
	}
	public int queryIdByAddress(String address){
		// Stays 0 when no row matches; if several rows share the address, only the first one's id
		// is read.
		int id = 0;
		SQLiteDatabase sqlite = getReadableDatabase();
		Cursor cur = sqlite.query("address_place", new String[]{"id"}, 
				"address=?", new String[]{address}, null, null, null);
		if(cur!=null){
			if(cur.moveToNext()){
				id=cur.getInt(cur.getColumnIndex("id"));
			}
			cur.close();
		}
		return id;
	}

	/**
	 * 添加PlaceId
	 * @return
	 */
	public boolean addCachPic(String id,String address){
		boolean result = true;
		SQLiteDatabase sqlite = getWritableDatabase();
		// The insert binds values by position, so the table's columns must run id then address. An
		// id that is already stored leaves its row untouched and returns false.
		if(!isExist(id)){
			sqlite.execSQL("insert into address_place values(?,?)",
					new String[]{id,address});
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * 判断id是否存在
	 * @param id
	 * @return
	 */
	public boolean isExist(String  id){
		SQLiteDatabase sqlite = getReadableDatabase();
		Cursor cur = sqlite.query("address_place", null, "id=?", new String[]{id}, null, null, null);
		boolean exist = cur!=null && cur.getCount()>0;
		if(cur!=null){
			cur.close();
		}
		if(exist){
			return true;
		}else{
			return false;
		}
	}
	
}

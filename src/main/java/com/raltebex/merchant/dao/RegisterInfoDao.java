/*
 * Caches merchant registration details in register_info and maps rows back to RegisterInfo
 * objects. saveRegisterInfo loads every stored row through getRegisterInfoList and writes with
 * replace into only when the loop's == test on user ids finds no match. getResterInfoById reads
 * one user's row. fetch copies only the columns present in the cursor, so it can map rows from any
 * query shape.
 */
package com.raltebex.merchant.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltebex.merchant.bean.RegisterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存注册  基本信息
 * 
 */
public class RegisterInfoDao extends BaseDao {
	/**
	 * Both fields stay 0 and act as a no-paging marker: a call with pageIndex 0 and pageSize 0
	 * adds no LIMIT clause.
	 */
	private	int PAGEINDEX=0,PAGESIZE=0;
	public RegisterInfoDao(Context context) {
		super(context);
	}
	private RegisterInfo fetch(Cursor cursor){
		RegisterInfo registerInfo=new RegisterInfo();
		// getColumnIndex returns -1 for an absent column, so that field is left unset instead of
		// throwing.
		if (cursor.getColumnIndex("userId")!=-1) {
			registerInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		}
		if (cursor.getColumnIndex("company_name")!=-1) {
			registerInfo.setCompany_name(cursor.getString(cursor.getColumnIndex("company_name")));
		}
		if (cursor.getColumnIndex("license_no")!=-1) {
			registerInfo.setLicense_no(cursor.getString(cursor.getColumnIndex("license_no")));
		}
		if (cursor.getColumnIndex("legal_name")!=-1) {
			registerInfo.setLegal_name(cursor.getString(cursor.getColumnIndex("legal_name")));
		}
		if (cursor.getColumnIndex("legal_mobile")!=-1) {
			registerInfo.setLegal_mobile(cursor.getString(cursor.getColumnIndex("legal_mobile")));
		}
		if (cursor.getColumnIndex("legal_no")!=-1) {
			registerInfo.setLegal_no(cursor.getString(cursor.getColumnIndex("legal_no")));
		}
		return registerInfo;
	}

	/**
	 * 保存注册基本信息
	 * @param registerInfo
	 */
	public void saveRegisterInfo(RegisterInfo registerInfo){
		SQLiteDatabase db = getReadableDatabase();
		boolean flag = false;
		// Passing 0 and 0 matches the marker fields, so every row is loaded for the check.
		List<RegisterInfo> registerInfoList = getRegisterInfoList(0, 0);
		for(RegisterInfo regInfo : registerInfoList){
			if(regInfo.getUserId() == registerInfo.getUserId()){
				flag = true;
			}
		}
		if(!flag){
			String sql = "replace into register_info (userId,company_name,license_no,legal_name,legal_mobile,legal_no)" +
					" values(?,?,?,?,?,?)";
			db.execSQL(sql, new Object[]{registerInfo.getUserId(),registerInfo.getCompany_name(),registerInfo.getLicense_no(),
					registerInfo.getLegal_name(),registerInfo.getLegal_mobile(),registerInfo.getLegal_no()});
		}
	}
	/**
	 * 获取registerinfo
	 * @param pageIndex 页码
	 * @param pageSize 每页条数
	 * @return
	 */
	public List<RegisterInfo> getRegisterInfoList(
			int pageIndex, int pageSize) {
		StringBuffer sql=new StringBuffer(255);
		sql.append("select * from register_info where 1=1 ");
		if (PAGEINDEX!=pageIndex || PAGESIZE!=pageSize) {
			// pageIndex counts from 1: pageIndex 3 with pageSize 10 gives "limit 20 , 10", which
			// returns the 21st through 30th rows.
			sql.append(" limit "+String.valueOf((pageIndex-1)*pageSize)+" , "+pageSize);
		}
		SQLiteDatabase db = getReadableDatabase();
		List<RegisterInfo> registerInfoList=new ArrayList<RegisterInfo>();
		Cursor cur = db.rawQuery(sql.toString(), null);
		while(cur.moveToNext()){
			RegisterInfo registerInfo = fetch(cur);
			registerInfoList.add(registerInfo);
		}
		cur.close();
		Log.v("RegisterInfoDao--->>", "registerInfoList--"+registerInfoList);
		return registerInfoList;
	}

	/**
	 * 获取注册基本信息
	 * @param userId
	 * @return
	 */
	public RegisterInfo getResterInfoById(int userId){
		RegisterInfo  registerInfo = null;
		Cursor  cur = null;
		try {
			String sql = "select * from register_info where userId = ?";
			SQLiteDatabase db = getReadableDatabase();
			// The int id is bound as its decimal text.
			cur = db.rawQuery(sql, new String[]{String.valueOf(userId)});
			// Only the first matching row is mapped. Returning from inside try still runs the
			// finally block, which closes the cursor.
			if(cur.moveToNext()){
				registerInfo  = fetch(cur);
				return registerInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
		}
		Log.v("RegisterInfo--->>", "registerInfo--"+registerInfo);
		return null;
	}

}

/*
 * Hands each DAO subclass its SQLite handles: every call casts the stored context's application
 * context to AppContext and asks its database helper for a fresh writable or readable database.
 */
package com.raltebex.merchant.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltebex.merchant.comm.AppContext;

public class BaseDao {
	protected Context context;
	public BaseDao(Context context) {
		this.context= context;
	}
	
	protected SQLiteDatabase getWritableDatabase(){
		if(context==null){
			Log.e("===========", "=================");
		}
		// The cast requires the application object to be an AppContext, or it throws
		// ClassCastException.
		AppContext application=(AppContext)context.getApplicationContext();
		return application.getDataBase().getWritableDatabase();
	}
	
	protected SQLiteDatabase getReadableDatabase(){
		AppContext application=(AppContext)context.getApplicationContext();
		SQLiteDatabase sqLiteDatabase = application.getDataBase().getReadableDatabase();
		return sqLiteDatabase;
	}
	
}

package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltebex.merchant.db.Database;

/**
 * 本地数据库：搜索历史、发票公司名称历史。
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "merchant.db";
	private static final int DB_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Database.SearchHistory.SEARCHHISTORY_TABLE_NAME + " ("
				+ Database.SearchHistory._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ Database.SearchHistory.NAME + " VARCHAR(50));");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Database.CompanyName.COMPANYNAME_TABLE_NAME + " ("
				+ Database.CompanyName._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ Database.CompanyName.COMPANY_NAME + " VARCHAR(50));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}

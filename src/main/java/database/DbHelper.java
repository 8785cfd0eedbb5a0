/*
 * Creates the local SQLite database merchant.db at version 1. It holds two history tables with an
 * autoincrement id, named from the Database contract, and four tables of the older store version
 * with plain TEXT columns. Every statement uses IF NOT EXISTS, so onCreate can run again on an
 * existing database without failing.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltebex.merchant.db.Database;

/**
 * 本地数据库：搜索历史、发票公司名称历史；旧版（comm.AppContext.getDataBase）的商品草稿和注册资料。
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
		// 旧版（店主版）的商品草稿、草稿图片、商品图片缓存、注册资料
		db.execSQL("CREATE TABLE IF NOT EXISTS _goods_draft (userid TEXT, if_newgood TEXT, if_verify TEXT, goodsid TEXT,"
				+ " cate_id TEXT, cate_name TEXT, short_title TEXT, attr_count TEXT, have_brand TEXT, brand_id TEXT,"
				+ " brand_name TEXT, attr1_id TEXT, attr1_value TEXT, attr2_id TEXT, attr2_value TEXT, attr3_id TEXT,"
				+ " attr3_value TEXT, is_onsale TEXT, sub_title TEXT, market_price TEXT, shop_price TEXT, pro_desc TEXT,"
				+ " latest_time TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS _goods_draftpic_manage (userid TEXT, draftpicurl TEXT, goodsid TEXT,"
				+ " oriurl TEXT, _order TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS _goodscachpic_manage (cachurl TEXT, goodsid TEXT, oriurl TEXT, _order TEXT);");
		// userId is the primary key, so register_info holds at most one row per user.
		db.execSQL("CREATE TABLE IF NOT EXISTS register_info (userId TEXT PRIMARY KEY, company_name TEXT, license_no TEXT,"
				+ " legal_name TEXT, legal_mobile TEXT, legal_no TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading reruns the create statements: tables that already exist are left as they are
		// with their rows, and only missing tables are added.
		onCreate(db);
	}
}

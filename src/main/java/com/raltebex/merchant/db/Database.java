/*
 * Holds the table and column names the DAOs use; each nested class also inherits the _ID and
 * _COUNT constants from BaseColumns.
 */
package com.raltebex.merchant.db;

import android.provider.BaseColumns;

public class Database {

	public static class SearchHistory implements BaseColumns {
		public static final String SEARCHHISTORY_TABLE_NAME = "searchhistory";
		public static final String NAME = "name";
	}

	public static class CompanyName implements BaseColumns
	{
		public static final String COMPANYNAME_TABLE_NAME = "table_company_name";
		public static final String COMPANY_NAME = "company_name";
	}


}

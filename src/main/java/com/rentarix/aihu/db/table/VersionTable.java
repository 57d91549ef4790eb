/*
 * Builds the create statement for a table mapping each unique version_key to an integer
 * version_value; saving an existing key replaces its row.
 */
package com.rentarix.aihu.db.table;

public class VersionTable extends BaseColumn {

	public static final String TAB_NAME = "version";

	public static final String VERSION_KEY = "version_key";

	public static final String VERSION_VALUE = "version_value";
	
	public static String buildSql(){
		return String.format("create table if not exists %s(%s integer primary key autoincrement,%s text unique on conflict replace, %s integer)", TAB_NAME, "id", VERSION_KEY,VERSION_VALUE);
	}
}

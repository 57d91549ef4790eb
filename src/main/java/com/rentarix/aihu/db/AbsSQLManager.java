/*
 * Shares encrypted SQLCipher databases among table managers, with each database keyed by a user
 * identity string. Two static maps hold the state for each identity: the DatabaseHelper built from
 * its DBCfg, and the writable database once it has been opened. obtainDB and obtainPublicDB
 * resolve the current user's config or the public config, register a helper for it if none exists,
 * then open the database with the config's password on first use and reuse that handle afterwards.
 * releaseUserDb and releasePublicDb close those entries and remove them from both maps, so the
 * next obtain call registers and opens them again.
 */
package com.rentarix.aihu.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public abstract class AbsSQLManager {

	/**
	 * Maps an identity to its helper. Only pushIntoContainer adds entries, and only the release
	 * methods remove them.
	 */
	private static HashMap<String, DatabaseHelper> mCfgContainer = new HashMap<String, DatabaseHelper>();
	/**
	 * Maps an identity to its opened database. Entries are added lazily by obtainWritableSqliteDB,
	 * so an identity can have a helper here without an open database yet.
	 */
	private static HashMap<String, SQLiteDatabase> mUserDbHolder = new HashMap<String, SQLiteDatabase>();
	/**
	 * Cached config for the logged-in user. releaseUserDb sets it to null when that identity is
	 * released, and obtainCurrentDBcfg then rebuilds it.
	 */
	private static DBCfg mCurrentDBCfgObj;
	private static DBCfg mPublicDBCfgObj;

	public AbsSQLManager(DBCfg mDbCfg) {
		synchronized (AbsSQLManager.class) {
			// Libraries are loaded and a helper is registered only for an identity not seen
			// before. pushIntoContainer checks the key again under the same lock.
			if (mDbCfg != null && !mCfgContainer.containsKey(mDbCfg.getUserIdentity())) {
				SQLiteDatabase.loadLibs(SLDApplication.getInstance());
				pushIntoContainer(mDbCfg);
				L.d("sql","AbsSQLManager synchronized " + this.getClass().getSimpleName() + " " + mDbCfg.getDBName());
			}
		}
	}

	/**
	 * Does nothing if the identity already has a helper, so the first DBCfg registered for an
	 * identity keeps its helper until a release removes it.
	 */
	private static synchronized void pushIntoContainer(DBCfg mDbCfg) {
		synchronized (AbsSQLManager.class) {
			if (mDbCfg != null && !mCfgContainer.containsKey(mDbCfg.getUserIdentity())) {
				L.d("sql","pushIntoContainer " + mDbCfg.getDBName());
				DatabaseHelper mDatabaseHelperObj = new DatabaseHelper(mDbCfg);
				mCfgContainer.put(mDbCfg.getUserIdentity(), mDatabaseHelperObj);
			}
		}
	}

	//得到一个可写的数据库
	private final synchronized SQLiteDatabase obtainWritableSqliteDB(DBCfg mDbCfg) {
		synchronized (AbsSQLManager.class) {
			if (mDbCfg != null) {
				// addDBManager must run before getWritableDatabase, because opening can trigger
				// onCreate or onUpgrade, and those notify only the managers that addDBManager
				// registered.
				if (!mUserDbHolder.containsKey(mDbCfg.getUserIdentity())) {
					mDbCfg.addDBManager();
					// The helper must already be registered for this identity. Both callers reach
					// this point through obtainCurrentDBcfg or obtainPublicDBcfg, which push the
					// config before returning it.
					SQLiteDatabase mSQLiteDatabaseObj = mCfgContainer.get(mDbCfg.getUserIdentity()).getWritableDatabase(mDbCfg.getDBPwd());
					mUserDbHolder.put(mDbCfg.getUserIdentity(), mSQLiteDatabaseObj);
				}
				return mUserDbHolder.get(mDbCfg.getUserIdentity());
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns null while the account has no user identity, because obtainCurrentDBcfg then returns
	 * null.
	 */
	public final synchronized SQLiteDatabase obtainDB() {
		DBCfg mDbCfg = obtainCurrentDBcfg();
		return obtainWritableSqliteDB(mDbCfg);
	}

	protected final synchronized SQLiteDatabase obtainPublicDB() {
		DBCfg mDbCfg = obtainPublicDBcfg();
		return obtainWritableSqliteDB(mDbCfg);
	}

	/**
	 * Binds the text, or NULL when it is null (bindString refuses null).
	 */
	protected static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	/**
	 * case:close and release every user database, keeping the public one.
	 */
	public static synchronized void releaseUserDb() {
		try {
			// Iterates over a copy of the keys because entries are removed inside the loop. Each
			// key has its own try, so a failed close still lets the remaining keys be released.
			for (String key : new ArrayList<String>(mCfgContainer.keySet())) {
				try {
					// This string equals DBCfg.PUBLICDB, the identity of the public config.
					if ("dbcfg_public".equals(key)) {
						continue;
					}

					// Clearing the cached config makes obtainCurrentDBcfg build a fresh DBCfg from
					// the account identity on its next call.
					if (mCurrentDBCfgObj != null) {
						if (!TextUtils.isEmpty(key)) {
							if (key.equals(mCurrentDBCfgObj.getUserIdentity())) {
								mCurrentDBCfgObj = null;
							}
						}
					}

					mCfgContainer.get(key).close();
					mCfgContainer.remove(key);

					if (mUserDbHolder.containsKey(key)) {
						if (mUserDbHolder.get(key).isOpen()) {
							mUserDbHolder.get(key).close();
						}
						mUserDbHolder.remove(key);
					}

				} catch (Exception e) {
					L.e("sql",e.toString());
				}
			}
		} catch (Exception e) {
			L.e("sql",e.toString());
		}
	}

	/**
	 * case:release public database connection
	 */
	public static void releasePublicDb() {
		try {
			// Same steps as releaseUserDb, limited to the public key. mPublicDBCfgObj is kept, so
			// obtainPublicDBcfg later registers a new helper for that same config object.
			for (String key : new ArrayList<String>(mCfgContainer.keySet())) {
				try {
					if ("dbcfg_public".equals(key)) {
						mCfgContainer.get(key).close();
						mCfgContainer.remove(key);

						if (mUserDbHolder.containsKey(key)) {
							if (mUserDbHolder.get(key).isOpen()) {
								mUserDbHolder.get(key).close();
							}
							mUserDbHolder.remove(key);
						}
					}
				} catch (Exception e) {
					L.e("sql",e.toString());
				}
			}
		} catch (Exception e) {
			L.e("sql",e.toString());
		}
	}

	/**
	 * Adds missing columns. The column names are read from a full query's cursor, then each row of
	 * newColumns (name, type, default) is passed to alterTable only if its name is absent. For
	 * example, with existing columns {id, name} and newColumns
	 * {{"age","INTEGER","0"},{"name","TEXT",""}}, only age is added, with default 0. Errors are
	 * printed and not rethrown.
	 */
	public static void updateDBTables(SQLiteDatabase db, String[][] newColumns, String tableName) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				ArrayList<String> columns = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					columns.add(columnName);
				}
				for (String[] alter : newColumns) {
					if (!columns.contains(alter[0])) {
						alterTable(db,tableName,alter[0],alter[1],alter[2]);
					}
				}
				columns.clear();
				columns = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 数据表增加字段
	 * @param db
	 * @param tableName
	 * @param colName
	 * @param colType
	 * @param defaultValue
	 */
	public static void alterTable(SQLiteDatabase db, String tableName, String colName, String colType, String defaultValue) {
		try{
			String sql = null;
			// A null or empty default leaves out the DEFAULT clause. The default text is inserted
			// as written, so ("user","age","INTEGER","0") gives "alter table user add age INTEGER
			// default 0". A failing statement is printed and not rethrown.
			if(defaultValue == null || defaultValue.equals("")){
				sql = "alter table " + tableName + " add " + colName + " " + colType;
			}else{
				sql = "alter table " + tableName + " add " + colName + " " + colType + " default " + defaultValue;
			}
			db.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the config lazily from AccountSQLManager's user identity and returns null while that
	 * identity is empty. Repeated pushes are harmless because pushIntoContainer ignores an
	 * identity it already holds, and they re-register the helper after a release.
	 */
	protected static DBCfg obtainCurrentDBcfg() {
		if (mCurrentDBCfgObj == null && !TextUtils.isEmpty(AccountSQLManager.getInstance().getUserIdentity())) {
			synchronized (DBCfg.class) {
				if (mCurrentDBCfgObj == null) {
					mCurrentDBCfgObj = DBCfg.getUserDbCfg(AccountSQLManager.getInstance().getUserIdentity());
				}
			}
		}
		if (mCurrentDBCfgObj != null) {
			pushIntoContainer(mCurrentDBCfgObj);
		}
		return mCurrentDBCfgObj;
	}

	/**
	 * Never returns null. The config is created once and pushed again on every call, so a helper
	 * removed by releasePublicDb is registered again here.
	 */
	protected static synchronized DBCfg obtainPublicDBcfg() {
		if (mPublicDBCfgObj == null) {
			synchronized (DBCfg.class) {
				if (mPublicDBCfgObj == null) {
					mPublicDBCfgObj = DBCfg.getPublicDbCfg();
				}
			}
		}
		pushIntoContainer(mPublicDBCfgObj);
		return mPublicDBCfgObj;
	}

	protected void closeCursor(net.sqlcipher.Cursor cursor){
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}

	/**
	 * Empty hooks for subclasses. DBCfg.notifyCreate and notifyUpdate call them while a helper
	 * opens the database.
	 */
	public void createTable(SQLiteDatabase mSqLiteDatabase) {
	}

	public void updateTable(SQLiteDatabase mSqLiteDatabase) {
	}

	/**
	 * Runs every statement in one transaction and returns true only if all of them succeed. On any
	 * exception the error is logged and endTransaction runs without the success mark, so the work
	 * is rolled back and the method returns false. A null or empty list returns false without
	 * opening the database.
	 */
	protected synchronized boolean exeTransaction(LinkedList<String> execSQLForTransactions){
		if(execSQLForTransactions != null && execSQLForTransactions.size() > 0){
			SQLiteDatabase db = null;
			try{
				db = obtainDB();
				db.beginTransaction();
				for(String sql : execSQLForTransactions){
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
				return true;
			}catch(Exception e){
				L.e(e.toString());
			}finally{
				if(db != null){
					db.endTransaction();
				}
			}
		}
		return false;
	}
	
	protected void closeSQLiteStatement(SQLiteStatement mSQLiteStatement){
		if(mSQLiteStatement != null){
			mSQLiteStatement.close();
		}
	}
	
	/**
	 * Returns the returnValue column of the first row where targetParam equals params, or "" when
	 * no row matches or an error occurs. targetParam is inserted into the selection text while
	 * params is bound, so ("user","id","7","name") queries "id=?" with 7.
	 */
	public String queryByTabParams(String tabName,String targetParam,String params,String returnValue) {
		net.sqlcipher.Cursor cursor = null;
		String tab = "";
		try {
			SQLiteDatabase db = obtainDB();
			cursor = db.query(tabName, null, targetParam+"=?", new String[]{params}, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				tab = cursor.getString(cursor.getColumnIndexOrThrow(returnValue));
			}
		} catch (Exception e) {
			L.e("sql",e.toString());
		} finally {
			closeCursor(cursor);
		}
		return tab;
	}
}

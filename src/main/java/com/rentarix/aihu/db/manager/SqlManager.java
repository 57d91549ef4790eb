/*
 * Keeps two lazily built managers over SQLCipher databases: one from the current config and one
 * from the public config. Most methods pass the call to the shared mdb helper when it exists. When
 * it does not, they return a neutral result instead: nothing done, false, 0, an empty list, a
 * fresh instance or an empty cursor. The instance for the private database registers for logout,
 * and onLogout clears mdb and drops both singletons so the next getter builds new ones. The two
 * queryXxxIds helpers skip mdb and run concatenated SQL straight on the database to collect one
 * column's non-empty values.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.database.DaoConfig;
import com.rentarix.aihu.db.database.MDB;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlManager extends AbsSQLManager implements LoginStateUtil.OnLogout {

	/**
	 * Null when the constructor got no database, and again after onLogout. Every method that uses
	 * it checks for null first, so a manager without it still answers each call with defaults.
	 */
	private MDB mdb;
	/**
	 * Both singletons are volatile and are assigned only under the SqlManager.class lock. This
	 * lets the double-checked getters see a fully built object.
	 */
	private static volatile SqlManager mInstanceObj;
	private static volatile SqlManager mPubInstance;

	/**
	 * Double-checked locking builds the instance once. After onLogout has nulled the field, the
	 * next call builds a new manager from whatever obtainCurrentDBcfg returns at that moment.
	 */
	public static SqlManager getInstance() {
		if (mInstanceObj == null) {
			synchronized (SqlManager.class) {
				if (mInstanceObj == null)
					mInstanceObj = new SqlManager(obtainCurrentDBcfg());
			}
		}
		return mInstanceObj;
	}

	public static SqlManager getPubInstance() {
		if (mPubInstance == null) {
			synchronized (SqlManager.class) {
				if (mPubInstance == null)
					mPubInstance = new SqlManager(obtainPublicDBcfg());
			}
		}
		return mPubInstance;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// nothing to do.
	}

	/**
	 * A null config or a non-public one takes the private-database path, and only that path
	 * registers for logout. The public path wraps obtainPublicDB without a null check.
	 */
	private SqlManager(DBCfg cfg) {
		super(cfg);
		if (cfg == null || !cfg.isPublic()) {
			LoginStateUtil.addOnLogOut(this);
			SQLiteDatabase db = obtainDB();
			if (db == null) {
				// The user sees a restart hint and mdb stays null. Every delegating call on this
				// instance then returns defaults until logout discards it.
				ToastUtil.shows("程序有问题，请尝试重启应用");
			} else {
				mdb = MDB.create(new DaoConfig(db));
			}
		} else {
			mdb = MDB.create(new DaoConfig(obtainPublicDB()));
		}
		// The mdb helper is told whether it wraps the public database, copied from the same config
		// flag that chose the branch above.
		if (mdb != null)
			mdb.setPub(cfg.isPublic());
	}

	public void save(Object entity) {
		if (mdb != null)
			mdb.save(entity);
	}

	public void save(List<? extends Object> entityList) {
		if (mdb != null)
			mdb.save(entityList);
	}

	/**
	 * False means either the helper refused the save or there is no helper at all; callers cannot
	 * tell which.
	 */
	public boolean saveBindId(Object entity) {
		if (mdb != null)
			return mdb.saveBindId(entity);
		else
			return false;
	}

	public void update(Object entity) {
		if (mdb != null)
			mdb.update(entity);
	}

	public void update(Object entity, String where) {
		if (mdb != null)
			mdb.update(entity, where);
	}

	public void delete(Object entity) {
		if (mdb != null)
			mdb.delete(entity);
	}

	@SuppressWarnings("rawtypes")
	public void deleteAll(Class clazz) {
		if (mdb != null)
			mdb.deleteAll(clazz);
	}

	// 以被删除实体的id作为此次删除操作的条件。
	public void deleteById(Class<?> clazz, Object id) {
		if (mdb != null)
			mdb.deleteById(clazz, id);
	}

	public void deleteByWhere(Class<?> clazz, String whereSql) {
		if (mdb != null)
			mdb.deleteByWhere(clazz, whereSql);
	}

	/**
	 * Without mdb this returns a new instance made by the class's no-arg constructor, not null.
	 * Null comes back only when the lookup or that construction throws, and the stack trace is
	 * printed.
	 */
	public <T> T findById(Object idValue, Class<T> clazz) {
		T t = null;
		try {
			if (mdb != null)
				t = mdb.findById(idValue, clazz);
			else {
				t = clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	public <T> List<T> findAll(Class<T> clazz) {
		if (mdb != null)
			return mdb.findAll(clazz);
		else {
			return new ArrayList<T>();
		}
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		if (mdb != null)
			return mdb.findAll(clazz, orderBy);
		else {
			return new ArrayList<T>();
		}
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String whereSql) {
		if (mdb != null)
			return mdb.findAllByWhere(clazz, whereSql);
		return new ArrayList<T>();
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String whereSql, String orderSql) {
		if (mdb != null)
			return mdb.findAllByWhere(clazz, whereSql, orderSql);
		return new ArrayList<T>();
	}

	/**
	 * Same fallback as findById: a default instance when mdb is missing, and null only if
	 * reflection fails. Exceptions thrown by mdb itself are not caught here and reach the caller.
	 */
	public <T> T findByWhere(Class<T> clazz, String whereSql) {
		if (mdb != null)
			return mdb.findByWhere(clazz, whereSql);
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> T findByWhere(Class<T> clazz, String whereSql, String orderSql) {
		if (mdb != null)
			return mdb.findByWhere(clazz, whereSql, orderSql);
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> T findBySuffix(Class<T> clazz, String suffix) {
		if (mdb != null)
			return mdb.findBySuffix(clazz, suffix);
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isExists(Class<?> clazz, String whereSql) {
		if (mdb != null)
			return mdb.isExists(clazz, whereSql);
		return false;
	}

	/**
	 * Returns 0 when there is no helper, which looks the same as a real sum of 0.
	 */
	public double sum(Class<?> clazz, String sumColumn, String whereSql) {
		if (mdb != null)
			return mdb.sum(clazz, sumColumn, whereSql);
		return 0;
	}

	public double count(Class<?> clazz, String field, String whereSql) {
		if (mdb != null)
			return mdb.count(clazz, field, whereSql);
		return 0;
	}

	/**
	 * Clears and drops the helper so any caller still holding this object gets defaults from now
	 * on. Both singletons are reset under the class lock, so the public manager is rebuilt too
	 * even though it never registered.
	 */
	@Override
	public void onLogout(String userId) {
		if (mdb != null)
			mdb.clear();
		mdb = null;
		synchronized (SqlManager.class) {
			mInstanceObj = null;
			mPubInstance = null;
		}
	}

	public Cursor rawQuery(String sql){
		if(mdb != null)
			return mdb.rawQuery(sql);
		else{
			// When mdb is absent, callers get an empty cursor so loops like while(moveToNext())
			// can run without a null check. Every move returns false, the count is 0, value
			// getters return 0, null or an empty array, and close does nothing.
			return new Cursor() {
				@Override
				public boolean requery() {
					return false;
				}
				@Override
				public boolean moveToPrevious() {
					return false;
				}

				@Override
				public boolean moveToPosition(int position) {
					return false;
				}

				@Override
				public boolean moveToNext() {
					return false;
				}

				@Override
				public boolean moveToLast() {
					return false;
				}

				@Override
				public boolean moveToFirst() {
					return false;
				}

				@Override
				public boolean move(int offset) {
					return false;
				}

				@Override
				public boolean isLast() {
					return false;
				}

				@Override
				public boolean isFirst() {
					return false;
				}

				@Override
				public boolean isClosed() {
					return false;
				}

				@Override
				public boolean isBeforeFirst() {
					return false;
				}

				@Override
				public boolean isAfterLast() {
					return false;
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public void unregisterContentObserver(ContentObserver observer) {
				}

				@Override
				public void setNotificationUri(ContentResolver cr, Uri uri) {
				}

				@Override
				public void setExtras(Bundle extras) {
				}

				@Override
				public Bundle respond(Bundle extras) {
					return null;
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public void registerContentObserver(ContentObserver observer) {
				}

				@Override
				public int getType(int columnIndex) {
					return 0;
				}

				@Override
				public short getShort(int columnIndex) {
					return 0;
				}

				@Override
				public int getPosition() {
					return 0;
				}

				@Override
				public Uri getNotificationUri() {
					return null;
				}

				@Override
				public long getLong(int columnIndex) {
					return 0;
				}

				@Override
				public int getInt(int columnIndex) {
					return 0;
				}

				@Override
				public float getFloat(int columnIndex) {
					return 0;
				}

				@Override
				public Bundle getExtras() {
					return null;
				}

				@Override
				public double getDouble(int columnIndex) {
					return 0;
				}

				@Override
				public int getCount() {
					return 0;
				}

				@Override
				public String getColumnName(int columnIndex) {
					return null;
				}

				@Override
				public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
					return 0;
				}

				@Override
				public int getColumnIndex(String columnName) {
					return 0;
				}

				@Override
				public int getColumnCount() {
					return 0;
				}

				@Override
				public String[] getColumnNames() {
					return new String[0];
				}

				@Override
				public String getString(int columnIndex) {
					return null;
				}

				@Override
				public boolean getWantsAllOnMoveCalls() {
					return false;
				}

				@Override
				public void deactivate() {
				}

				@Override
				public byte[] getBlob(int columnIndex) {
					return new byte[0];
				}

				@Override
				public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
				}

				@Override
				public void close() {
				}
				@Override
				public boolean isNull(int column) {
					return false;
				}
			};
		}

	}

	//使用事务操作ENTITY列表的保存操作
	public synchronized void saveThoughTranscation(List list){
		// Synchronized on this instance, so transactional list saves through one manager run one
		// after another.
		if(mdb != null)
			mdb.saveThoughTranscation(list);
	}

	public void checkTable(Class clazz){
		if(mdb != null)
			mdb.checkTable(clazz);
	}
	/**
	 * @param tableName
	 * @param bindColumn
	 *            要查询的业务ID
	 * @param isPublic  传true表示查询共有数据库
	 * @param args
	 *            要查询的条件字段 使用示例: 列表查询：args格式：列名=1 ; 条目查询：args格式：a=b ; 此处不要
	 *            添加SQL WHERE
	 * @return 指定列名的所有ID(调用的时候，传业务ID的列名)
	 */
	public List<String> queryUnDownloadIds(String tableName,
										   String bindColumn, boolean isPublic, String... args) {
		List<String> list = new ArrayList<String>();
		// Arguments are inserted verbatim, each prefixed with " and ". For example, table msg with
		// args {"type=1", "uid='a'"} becomes "select * from msg where down_flag=0  and type=1 and
		// uid='a'". Quoting is therefore the caller's job.
		String sql = "select * from " + tableName + " where down_flag=0";
		if (args != null && args.length > 0) {
			String where = " ";
			for (String arg : args) {
				where += " and " + arg;
			}
			sql += where;
		}
		net.sqlcipher.Cursor cursor = null;
		try {
			// This goes to the database directly, not through mdb. If the database is null, the
			// call throws, the catch logs it, and an empty list is returned.
			SQLiteDatabase db = isPublic ? obtainPublicDB() : obtainDB();
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor
							.getColumnIndex(bindColumn));
					// Rows whose bind column is null or empty are skipped, so the list can be
					// shorter than the row count.
					if (!TextUtils.isEmpty(msgId)) {
						list.add(msgId);
					}
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			// Closed in finally, so the cursor is released after a failed query as well.
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 *
	 *
	 * @param tableName
	 *            表名
	 * @param columnBind
	 *            实体类ID(在查询的时候返回它)
	 * @param columnCheck
	 *            要检查的字段
	 * @param isPublic
	 *            传true表示查询共有数据库
	 * @param args
	 *            非null空值的条件
	 * @return 每条记录存的IDS
	 */
	public List<String> queryAlreadyDownloadIds(String tableName,
			String columnBind, String columnCheck, boolean isPublic,
			String... args) {
		List<String> alreadyDownImgs = new ArrayList<String>();
		// ifNull turns NULL into '' under the alias tmp_field, and "not like ''" then drops empty
		// values. For columnCheck values NULL, '' and 'a.jpg', only the row with 'a.jpg' is kept.
		// Extra args are appended with " and " as in queryUnDownloadIds.
		String sql = "select *,ifNull(" + columnCheck + ",'') as tmp_field"
				+ " from " + tableName + " where  tmp_field not like ''";
		if (args != null && args.length > 0) {
			String where = " ";
			for (String arg : args) {
				where += " and " + arg;
			}
			sql += where;
		}
		net.sqlcipher.Cursor cursor = null;
		try {
			SQLiteDatabase db = isPublic ? obtainPublicDB() : obtainDB();
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor
							.getColumnIndex(columnBind));
					if (!TextUtils.isEmpty(msgId)) {
						alreadyDownImgs.add(msgId);
					}
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return alreadyDownImgs;
	}

	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		if (mdb != null) {
			return mdb.findAllBySql(clazz, sql);
		}else
			return new ArrayList<>();
	}

	/**
	 * Null-safe and skips cursors that are already closed, so it can run in any finally block.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}

/*
 * Stores and reads the signed-in user's account record in the account table of the public
 * database, reached through obtainPublicDB from AbsSQLManager. Writes either run SQL built by
 * AccountTable or update rows matched on user_identity. Reads use
 * AccountTable.buildObtainValueByColNameSql and give back an empty string rather than failing.
 * Login-gated reads ask LoginStateUtil first unless the caller opts out. Exceptions are caught and
 * logged, so callers get -1, "", null or false instead.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.AccountTable;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.common.log.L;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 账号信息表操作dao
 */
@NBSInstrumented
public class AccountSQLManager extends AbsSQLManager {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; release
     * sets it back to null so the next getInstance builds a new one.
     */
    private static volatile AccountSQLManager mInstanceObj;

    public static AccountSQLManager getInstance() {
        if (mInstanceObj == null) {
            synchronized (AccountSQLManager.class) {
                if (mInstanceObj == null) {
                    // Uses the public database config, unlike the call-history and card managers,
                    // which use obtainCurrentDBcfg.
                    mInstanceObj = new AccountSQLManager(AbsSQLManager.obtainPublicDBcfg());
                }
            }
        }
        return mInstanceObj;
    }

    /**
     * Only drops the cached reference, so the next getInstance call reads obtainPublicDBcfg again.
     */
    public static void release() {
        mInstanceObj = null;
    }

    private AccountSQLManager(DBCfg config) {
        super(config);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Creation errors are printed and swallowed, so a failed CREATE does not reach the caller.
        try {
            String sql = AccountTable.buildSql();
            // The cast through Object lets the code test the SQLCipher handle against the Android
            // framework type. On a match the statement goes through NBSSQLiteInstrumentation,
            // otherwise straight to the handle. The other write methods use the same pattern.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,sql);
            }else{
            	db.execSQL(sql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新头像地址和昵称
     */
    public long updatePhotoAndName(String account, String photo, String name) {
        long res = -1;
        // All three values must be non-empty. Otherwise -1 comes back and the database is never
        // opened.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(photo) || TextUtils.isEmpty(name)) {
            return res;
        }

        ContentValues values = new ContentValues();
        values.put("user_photo", photo);
        values.put("user_name", name);
        try {
            SQLiteDatabase db = obtainPublicDB();
            String where = "user_identity=?";
            String[] args = new String[]{account};
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	// Returns the number of rows changed, which is 0 when no row has this
            	// user_identity, or -1 if an exception occurred.
            	res = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
            			"account", values, where, args);
            }else{
            	res = db.update("account", values, where, args);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return res;
    }

    /**
     * 插入登陆成功后动态口令和token
     */
    public void insertOrUpdateNecessary(String account, String userPhone, String userPwd, String createTime, String updateTime) {
        // Checked first so the builder can emit either an insert or an update for this account.
        // This is a separate query from the write that follows.
        boolean isExist = isExist(account);
        try {
            SQLiteDatabase db = obtainPublicDB();
            String sql = AccountTable.buildInsertOrUpdateNecessarySql(isExist, account, userPhone, userPwd, createTime, updateTime);
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }else{
            	db.execSQL(sql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to requiring a logged-in state.
     */
    public String getUserIdentity() {
        return getUserIdentity(true);
    }
    public String getUserIdentity(boolean checkLogin) {
        String value = "";
        // When the check is requested and nobody is logged in, returns "" without querying.
        if (checkLogin && !LoginStateUtil.isLogined()) {
            return value;
        }
        String sql = AccountTable.buildObtainValueByColNameSql("user_identity");
        Cursor cursor = null;
        try {
            cursor = obtainPublicDB().rawQuery(sql, null);
            // Only the first row of the result is read.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("user_identity"));

            }
        } catch (Exception e) {
            L.e(e.toString());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // A NULL column value is normalised to "".
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Same flow as getUserIdentity but for any column. Note the login test order is reversed,
     * which has the same effect. An exception from the query or the column lookup is printed and
     * yields "".
     */
    public String getUserValue(String colName,boolean checkLogin) {
        String value = "";
        if (!LoginStateUtil.isLogined() && checkLogin) {
            return value;
        }
        String sql = AccountTable.buildObtainValueByColNameSql(colName);
        Cursor cursor = null;
        try {
            cursor = obtainPublicDB().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(colName));
                // Unlike getUserIdentity, a NULL column value is returned here as null, not "".
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }
    
    public String getUserValue(String colName) {
        return getUserValue(colName, true);
    }

    public Account getAccountData() {

        Account account = null;
        Cursor cursor = null;
        try {
            // Takes the row with the latest update_time, so when several accounts are stored the
            // most recently updated wins. Returns null if the table is empty or the query fails.
            cursor = obtainPublicDB().rawQuery(" select * from account order by update_time desc limit 1", null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                account = getAccount(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return account;
    }

    /**
     * Expects the cursor on a row that has all seven columns, which select * supplies.
     */
    private Account getAccount(Cursor cursor) {
        Account account = new Account();
        account.setName(cursor.getString(cursor.getColumnIndex("user_name")));
        account.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
        account.setPwd(cursor.getString(cursor.getColumnIndex("user_pwd")));
        account.setImagePhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
        account.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
        account.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
        account.setIdentity(cursor.getString(cursor.getColumnIndex("user_identity")));
        return account;
    }

    public boolean isExist(String account) {
        String sql = AccountTable.buildIsExistUserSql(account);
        Cursor cursor = null;
        try {
            cursor = obtainPublicDB().rawQuery(sql, null);
            // True when at least one row matches. The finally block still closes the cursor after
            // this return.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Uses the login-checked identity, so when logged out the identity is "". The result is then
     * true only for an empty account string, and false for null.
     */
    public boolean isMe(String account){
        String identity = getUserIdentity();
        return identity.equals(account);
    }

    /**
     * 保存头像FSCode
     */
    public long updatePhotoFSCode(String account, String fsCode) {
        // Only the account is checked, so fsCode is stored as given, even if empty or null.
        if (TextUtils.isEmpty(account)) {
            return -1;
        }
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("user_photo", fsCode);
            SQLiteDatabase db = obtainPublicDB();
            String whereClause = "user_identity = ?";
            String[] whereArgs = new String[]{account};
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	result = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db
            			, "account", values, whereClause, whereArgs);
            }else{
            	// Returns the number of rows updated, or -1 on failure.
            	result = db.update("account", values, whereClause, whereArgs);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

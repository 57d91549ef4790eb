/*
 * Wraps the SQLCipher database handle that MDB reads once, when MDB.create builds an instance.
 */
package com.rentarix.aihu.db.database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * MDB 使用的数据库
 */
public class DaoConfig {
    private SQLiteDatabase mDb;

    public DaoConfig(SQLiteDatabase db) {
        mDb = db;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }
}

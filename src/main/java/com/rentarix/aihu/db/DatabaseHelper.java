/*
 * Opens one DBCfg's database, naming the file from the config and using the app's integer version
 * code as the schema version, so any change of version code triggers onUpgrade. Both creation and
 * upgrade run every registered manager's createTable and then its updateTable. An upgrade also
 * passes the helper and the version pair to DispatchByChain. onUp2_9_0 applies blocks of SQL from
 * a raw resource to user databases only.
 */
package com.rentarix.aihu.db;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

@NBSInstrumented
public class DatabaseHelper extends SQLiteOpenHelper {
    private DBCfg mCfg;

    public DatabaseHelper(DBCfg cfg) {
        // The schema version is the app's version code, so oldVersion and newVersion in onUpgrade
        // are version codes.
        super(SLDApplication.getInstance(), cfg.getDBName(), null, SystemUtil.getIntegerAppVersionCode());
        mCfg = cfg;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (mCfg != null) {
            L.d("sql","DatabaseHelper.onCreate " + mCfg.getDBName());
            // A new database also gets the updateTable pass, so creation and upgrade finish with
            // the same manager steps.
            mCfg.notifyCreate(db);
            mCfg.notifyUpdate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d("sql","oldVersion=" + oldVersion + "  newVersion" + newVersion);

        if (mCfg != null) {
            // On upgrade every manager's createTable runs again before updateTable; an exception
            // from a manager fails the upgrade (DBCfg).
            mCfg.notifyCreate(db);
            mCfg.notifyUpdate(db);
        }

        new DispatchByChain(true).dispatch(this, db, oldVersion, newVersion);
    }

    /**
     * Splits a script into blocks: the lines between "##start<code>" and "##end<code>" form one
     * list, lines starting with '#' inside a block are skipped, and each remaining line is treated
     * as one statement. For code "30537", the lines "##start30537", "A", "#x", "B", "##end30537"
     * give [[A, B]]. Closing the reader in finally also closes the stream.
     */
    private List<List<String>> convertStreamToSqls(InputStream is, String uniqueVersionCode) throws Exception {
        List<List<String>> sqlTotal = new ArrayList<List<String>>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        String line = null;
        boolean start = false;
        List<String> sqlList = null;

        try {
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("##start" + uniqueVersionCode)) {
                    sqlList = new ArrayList<String>();
                    start = true;
                    continue;
                } else if (line.startsWith("##end" + uniqueVersionCode) && sqlList.size() > 0) {
                    sqlTotal.add(sqlList);
                    start = false;
                    continue;
                }

                if (start) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    sqlList.add(line);
                }
            }
        } finally {
            reader.close();
        }

        return sqlTotal;
    }

    @AnoChainFun(order = 30537)
    public synchronized void onUp2_9_0(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The public database is recognized because its file path contains "dbcfg_public", and it
        // is skipped.
        if (db.getPath().contains(DBCfg.PUBLICDB)) {
            return;
        }

        // Runs only when an upgrade crosses from 30537 or lower to 30538 or higher. For example,
        // 30500→30600 runs it, but 30538→30600 does not.
        if (oldVersion <= 30537 && newVersion >= 30538) {
            try {
                List<List<String>> sqls = convertStreamToSqls(SLDApplication.getInstance().getResources().openRawResource(R.raw.sqlite_upgrade), "30537");
                // Each block runs in its own transaction. A failing block is logged and rolled
                // back, and the blocks after it still run.
                for (List<String> sql : sqls) {
                    try{
                        db.beginTransaction();
                        for(String execSQL : sql){
                            db.execSQL(execSQL);
                        }
                        db.setTransactionSuccessful();
                    }catch(Exception e){
                        L.e("sql",e.toString());
                    }finally{
                        if(db != null){
                            db.endTransaction();
                        }
                    }
                }
            } catch (Exception e) {
                L.e("sql",e.toString());
            }
        }
    }

}

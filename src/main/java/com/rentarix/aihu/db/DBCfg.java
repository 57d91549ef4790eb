/*
 * Describes one database: its identity, file name, password, and the managers that own its tables.
 * A public config always uses the identity "dbcfg_public"; a user config uses the identity it is
 * given, and the file name is the identity plus ".db". Managers are not registered at
 * construction. addDBManager runs the OnAddSQLManager callback, each factory method supplies a
 * fixed list, and AbsSQLManager calls it right before opening the database. DatabaseHelper then
 * passes the registered list through notifyCreate and notifyUpdate.
 */
package com.rentarix.aihu.db;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.DeanManagerSQLManager;
import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.DiseaseKeywordSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.DutySQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.HospitalUnitCompanySQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.NoticeSQLManager;
import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.SickHistoryManager;
import com.rentarix.aihu.db.manager.SickSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DBCfg {

    /**
     * Key used for this config in AbsSQLManager's static maps.
     */
    private String mUserIdentity;
    /**
     * Registered managers in the order they were added, with no duplicates. This order decides the
     * order in which createTable and updateTable run.
     */
    private List<AbsSQLManager> mWatcher = new ArrayList<AbsSQLManager>();
    private OnAddSQLManager mOnAddSQLManagerObj;
    private String mDbName;
    public static final String PUBLICDB = "dbcfg_public";
    private boolean mIsPublic = false;
    /**
     * Read from an app string resource when the object is built, and passed to getWritableDatabase
     * as the database key.
     */
    private String mDbPwd = SLDApplication.getInstance().getString(R.string.sqlite_secret);

    /**
     * Callback that fills the manager list. It runs only through addDBManager.
     */
    public interface OnAddSQLManager {
        public void onAdd(DBCfg mDBDao);
    }

    /**
     * isPublic overrides userIdentity. For example, (false, "u42", cb) gives identity "u42" and
     * file "u42.db", while (true, anything, cb) gives "dbcfg_public.db".
     */
    public DBCfg(boolean isPublic, String userIdentity, OnAddSQLManager mOnAddSQLManager) {
        mIsPublic = isPublic;
        if (mIsPublic) {
            mUserIdentity = PUBLICDB;
        } else {
            mUserIdentity = userIdentity;
        }
        mDbName = mUserIdentity + ".db";
        L.d("sql","mUserIdentity is " + mUserIdentity);
        mOnAddSQLManagerObj = mOnAddSQLManager;
    }

    //添加实例
    public void add(AbsSQLManager sqlManager) {
        // contains compares with equals, so calling addDBManager again after the database is
        // reopened adds no duplicate entries.
        if (sqlManager != null && !mWatcher.contains(sqlManager))
            mWatcher.add(sqlManager);
    }

    /**
     * Calls createTable on each manager in registration order. A manager throwing fails the open,
     * so creation is not recorded and runs again next time.
     */
    public void notifyCreate(SQLiteDatabase db) {
        for (AbsSQLManager s : mWatcher) {
            if (s != null) {
                try {
                    s.createTable(db);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Same as notifyCreate but calls updateTable; a manager throwing fails the upgrade likewise.
     */
    public void notifyUpdate(SQLiteDatabase db) {
        for (AbsSQLManager s : mWatcher) {
            if (s != null) {
            	
                try {
                    s.updateTable(db);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public String getDBName() {
        return mDbName;
    }

    public String getDBPwd() {
        return mDbPwd;
    }

    public String getUserIdentity() {
        return mUserIdentity;
    }

    /**
     * Can run more than once for the same config, each time AbsSQLManager reopens its database
     * after a release. add ignores managers already in the list.
     */
    public void addDBManager() {
        if (mOnAddSQLManagerObj != null) {
            mOnAddSQLManagerObj.onAdd(this);
        }
    }

    /**
     * The public database registers three managers, in this order.
     */
    public static DBCfg getPublicDbCfg() {
        return new DBCfg(true, null, new OnAddSQLManager() {
            @Override
            public void onAdd(DBCfg dbCfg) {
                dbCfg.add(AccountSQLManager.getInstance());
                dbCfg.add(VersionSQLManager.getInstance(true));
                dbCfg.add(DiseaseKeywordSQLManager.getInstance());
            }
        });
    }

    /**
     * The argument is used as the user identity, not a file name; the constructor appends ".db".
     * The order of the calls below is the order in which tables are created and updated.
     */
    public static DBCfg getUserDbCfg(String dbName) {
        return new DBCfg(false, dbName, new OnAddSQLManager() {
            @Override
            public void onAdd(DBCfg dbCfg) {
                dbCfg.add(UserSQLManager.getInstance());
                dbCfg.add(CallHistorySQLManager.getInstance());
                dbCfg.add(MessageSQLManager.getInstance());
                dbCfg.add(SessionSQLManager.getInstance());
                dbCfg.add(VersionSQLManager.getInstance());
                dbCfg.add(SickSQLManager.getInstance());
                dbCfg.add(DoctorSQLManager.getInstance());
                dbCfg.add(DutySQLManager.getInstance());
                dbCfg.add(ServiceSQLManager.getInstance());
                dbCfg.add(ServiceItemSQLManager.getInstance());
                dbCfg.add(DepartSQLManager.getInstance());
                dbCfg.add(EmployeeSQLManager.getInstance());
                dbCfg.add(ConnectSQLManager.getInstance());
                dbCfg.add(GroupSQLManager.getInstance());
                dbCfg.add(GroupMemberSQLManager.getInstance());
                dbCfg.add(VipSQLManager.getInstance());
                dbCfg.add(NoticeSQLManager.getInstance());
                dbCfg.add(CompanySQLManager.getInstance());
                dbCfg.add(DepartEmployeeSQLManager.getInstance());
                dbCfg.add(SickHistoryManager.getInstance());
                dbCfg.add(CardSQLManager.getInstance());
                dbCfg.add(ClinicSQLManager.getInstance());
                dbCfg.add(UserAuthenSQLManager.getInstance());
                dbCfg.add(PatientMenuSQLManager.getInstance());
                dbCfg.add(DeanManagerSQLManager.getInstance());
                dbCfg.add(PersonalInfoSQLManager.getInstance());
                dbCfg.add(ConsultationExtendManager.getInstance());
                dbCfg.add(ConsultationAdviceSQLManager.getInstance());
                dbCfg.add(HospitalUnitCompanySQLManager.getInstance());
            }
        });
    }

    public boolean isPublic() {
        return mIsPublic;
    }
}

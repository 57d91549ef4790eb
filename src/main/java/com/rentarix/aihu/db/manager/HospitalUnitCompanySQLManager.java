/*
 * Keeps the links between hospital units and companies in the hospital_unit_company_relation table
 * of the database chosen by obtainPublicDBcfg, through a lazily created shared instance.
 * insertOrUpdate rewrites a unit's links in one transaction, and del removes chosen links.
 * getHosUnitCompanys joins the links with company_info to list a unit's companies, leaving out the
 * company stored as comp_id by PersonalInfoSQLManager. Errors are logged, not thrown, and a failed
 * transaction is rolled back as a whole.
 */
package com.rentarix.aihu.db.manager;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.HospitalUnitCompanyTable;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class HospitalUnitCompanySQLManager extends AbsSQLManager {

	private HospitalUnitCompanySQLManager(DBCfg dbCfg) {
		super(dbCfg);
	}
	/**
	 * volatile, together with the synchronized second check in getInstance, means only one
	 * instance is built and other threads see it fully constructed.
	 */
	private static volatile HospitalUnitCompanySQLManager mInstanceObj;

	public static HospitalUnitCompanySQLManager getInstance() {
		if (mInstanceObj == null) {
			synchronized (HospitalUnitCompanySQLManager.class) {
				if (mInstanceObj == null) {
					mInstanceObj = new HospitalUnitCompanySQLManager(
							obtainPublicDBcfg());
				}
			}
		}
		return mInstanceObj;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			String sql = HospitalUnitCompanyTable.buildSql();
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
			db.execSQL(sql);} else {
			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 新增或更新（先删除则新增）
	 * 
	 * @param hospitalUnitId
	 * @param companyInfos
	 */
	public void insertOrUpdate(String hospitalUnitId, List<CompanyInfo> companyInfos) {
		if(null==companyInfos || companyInfos.size()==0){
			return;
		}
		// Existence is checked per company before the transaction opens, each check a separate
		// query. Only the ids found here are deleted below.
		List<String> companyIds = new ArrayList<String>();
		for (CompanyInfo companyInfo : companyInfos) {
			if(isExist(hospitalUnitId, companyInfo.getCompId())){
				companyIds.add(companyInfo.getCompId());
			}
		}
		
		SQLiteStatement insert = null;
		SQLiteDatabase db = null;
		try {
			db = obtainDB();
			db.beginTransaction();
			//删除已有记录
			for (String companyId : companyIds) {
				// Deleting the existing pairs before inserting every company means stored {A} with
				// input [A, B] ends with exactly one A row and one B row.
				String where = "hos_unit_id=? and comp_id=?";
				String[] whereArgs = new String[] { hospitalUnitId, companyId };
				if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
					db.delete("hospital_unit_company_relation", where, whereArgs);} else {
					NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
							"hospital_unit_company_relation", where, whereArgs);
					}
			}
			String sql = "INSERT INTO hospital_unit_company_relation(hos_unit_id,comp_id) VALUES (?,?)";
			insert = db.compileStatement(sql);
			// Every company in the list is inserted, so duplicate ids in the input each get a row.
			// A failure here skips setTransactionSuccessful and rolls back the deletes as well.
			for (CompanyInfo companyInfo : companyInfos) {
				insert.bindString(1, hospitalUnitId);
				insert.bindString(2, companyInfo.getCompId());
				insert.execute();
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeSQLiteStatement(insert);
		}
	}
	
	/**
	 * True only when a matching row is found and its id is above 0. A query error counts as not
	 * found.
	 */
	private boolean isExist(String hospitalUnitId,String companyId){
		Cursor cursor = null;
		int id = 0;
		try {
			SQLiteDatabase db = obtainDB();
			String selection ="hos_unit_id=? and comp_id=?";
			cursor = db.query("hospital_unit_company_relation", null,selection , new String[]{hospitalUnitId,companyId}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					id= cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
			id = 0;
		}finally {
			closeCursor(cursor);
		}
		return id > 0;
	}
	
	public void del(String hospitalUnitId,List<String> companyIds){
		if(null==companyIds || companyIds.size()==0){
			return;
		}
		SQLiteStatement delete = null;
		SQLiteDatabase db = null;
		try {
			db = obtainDB();
			db.beginTransaction();
			// One compiled delete is rebound and run for each id inside a single transaction, so
			// on error none of the listed links are removed.
			String sql = "delete from  hospital_unit_company_relation where hos_unit_id=? and comp_id=?";
			delete = db.compileStatement(sql);
			for (String companyId : companyIds) {
				delete.bindString(1, hospitalUnitId);
				delete.bindString(2, companyId);
				delete.execute();
				delete.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeSQLiteStatement(delete);
		}
	}

	public List<CompanyInfo> getHosUnitCompanys(String hosUnitId) {
		List<CompanyInfo> hosUnitCompanys = new ArrayList<>();// 可出诊机构
		Cursor cursor = null;
		try {
			PersonalInfoSQLManager personalInfoSQLManager = PersonalInfoSQLManager
					.getInstance();
			// Rows whose comp_id equals this last-login company are left out. If the value is
			// empty, no row passes the test and the list comes back empty.
			String lastLoginCompId = personalInfoSQLManager
					.get("comp_id");

			// The where clause on b.hos_unit_id keeps only companies linked to this unit, even
			// though the join is a left join.
			String sql = "select a.comp_id,a.company_name,b.hos_unit_id from "
					+ "company_info a left join hospital_unit_company_relation b on a.comp_id=b.comp_id where b.hos_unit_id=?";

			 SQLiteDatabase db = obtainDB();
			cursor = db.rawQuery(sql, new String[] { hosUnitId });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String comp_id = cursor.getString(cursor
							.getColumnIndex("comp_id"));
					String company_name = cursor.getString(cursor
							.getColumnIndex("company_name"));

					CompanyInfo comppanyBean = new CompanyInfo();
					comppanyBean.setCompId(comp_id);
					comppanyBean.setCompanyName(company_name);
					if (!TextUtils.isEmpty(lastLoginCompId)
							&& !lastLoginCompId.equals(comp_id)) {
						// Relies on CompanyInfo equality: a company already listed is removed and
						// appended again, so each appears once, at the position of its last
						// occurrence.
						if (hosUnitCompanys.contains(comppanyBean)) {
							hosUnitCompanys.remove(comppanyBean);
						}
						 hosUnitCompanys.add(comppanyBean);
					}
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return hosUnitCompanys;
	}

}

/*
 * Stores one row per company in the "company" table of the encrypted database, keyed by
 * company_id. A single instance is built when the class loads. Writes go through insertOrUpdate,
 * which first calls isExitByCompanyId and then picks update or insert. The query methods each read
 * only the first matching row and fall back to a default when there is none. getSupplier does not
 * read this table; it goes through PersonalInfoSQLManager and SqlManager instead.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.CompanyTable;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.common.log.L;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 公司信息本地存储
 */
@NBSInstrumented
public class CompanySQLManager extends AbsSQLManager {

	/**
	 * Built eagerly when the class loads, from whatever DB config is current at that moment;
	 * getInstance hands back this same object and never rebuilds it.
	 */
	private static CompanySQLManager mInstance = new CompanySQLManager(obtainCurrentDBcfg());

	public static CompanySQLManager getInstance() {
		return mInstance;
	}

	public CompanySQLManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			String sql = CompanyTable.createSql();
			db.execSQL(sql);
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}
	@Override
	public void updateTable(SQLiteDatabase db) {
		// Each entry gives a column name, a type and a third value, all passed as they are to the
		// base updateDBTables for the "company" table; the two yg_image columns pass an empty
		// type.
		super.updateDBTables(db, new String[][]{
				{"company_bank_name", "text",""},
				{"company_bank_account", "text",""},
				{"company_bank_phone", "text",""},
				{"company_bank_card", "text",""},
				{"yg_organizationId", "text",""},
				{"yg_imageIp", "",""},
				{"yg_imagePort", "",""}
		}, "company");
	}

	/**
	 * Both companyId and companyName must be non-empty, otherwise the database is not touched and
	 * -1 is returned. The result is the update's affected-row count or the insert's row id, and -1
	 * after any exception. All nine columns are always written, so a null argument stores null.
	 */
	public long insertOrUpdate(String companyId, String companyName,
							   String bankName, String bankAcount, String bankPhone, String bankCard, String yg_organizationId, String yg_imageIp, String yg_imageport) {
		long result = -1;
		if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(companyName)) {

			ContentValues cv = new ContentValues();
			cv.put("company_id", companyId);
			cv.put("company_name", companyName);
			cv.put("company_bank_name", bankName);
			cv.put("company_bank_account", bankAcount);
			cv.put("company_bank_phone", bankPhone);
			cv.put("company_bank_card", bankCard);
			cv.put("yg_organizationId", yg_organizationId);
			cv.put("yg_imageIp", yg_imageIp);
			cv.put("yg_imagePort", yg_imageport);


			try {
				if (isExitByCompanyId(companyId)) {
					result = obtainDB().update(
							"company", cv,
							"company_id" + "=?",
							new String[] { companyId });
				} else {
					result = obtainDB().insert(
							"company", null, cv);
				}
			} catch (Exception e) {
				L.e("sql", e.toString());
				result = -1;
			}
		}
		return result;
	}

	/**
	 * True when at least one row has this company_id; a null cursor or an exception also gives
	 * false, so false does not tell a missing row from a failed query.
	 */
	public boolean isExitByCompanyId(String companyId) {
		Cursor c = null;
		try {
			String selection = "company_id" + "=?";
			c = obtainDB().query("company", null, selection,
					new String[] { companyId }, null, null, null);
			if (c == null)
				return false;
			if (c.getCount() <= 0)
				return false;
			return true;
		} catch (Exception e) {
			L.e("sql", e.toString());
			return false;
		} finally {
			closeCursor(c);
		}
	}

	public void delByCompId(String id) {
		try {
			obtainDB().delete("company", "company_id" + "=?", new String[] { id });
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * Returns {bank name, bank card}; both slots stay null when no row matches or the query fails.
	 */
	public String[] queryBankNameCardNum(String companyId) {
		Cursor c = null;
		String[] BankName_CardNum = new String[2];
		try {
			String selection = "company_id" + "=?";
			c = obtainDB().query("company", null, selection,
					new String[] { companyId }, null, null, null);
			if (c == null)
				return BankName_CardNum;
			if (c.getCount() <= 0)
				return BankName_CardNum;
			if (c.moveToNext()) {
				BankName_CardNum[0] = c.getString(c.getColumnIndexOrThrow("company_bank_name"));
				BankName_CardNum[1] = c.getString(c.getColumnIndexOrThrow("company_bank_card"));
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
			return BankName_CardNum;
		} finally {
			closeCursor(c);
		}
		return BankName_CardNum;
	}

	/**
	 * Unlike queryBankNameCardNum, this returns null (not an empty array) when nothing matches or
	 * on error; otherwise it returns {organizationId, imageIp, imagePort}.
	 */
	public String[] queryOrganizationIdIPPort(String companyId) {
		Cursor c = null;
		String[] strs = new String[3];
		try {
			String selection = "company_id" + "=?";
			c = obtainDB().query("company", null, selection,
					new String[] { companyId }, null, null, null);
			if (c == null)
				return null;
			if (c.getCount() <= 0)
				return null;
			if (c.moveToNext()) {
				strs[0] = c.getString(c.getColumnIndexOrThrow("yg_organizationId"));
				strs[1] = c.getString(c.getColumnIndexOrThrow("yg_imageIp"));
				strs[2] = c.getString(c.getColumnIndexOrThrow("yg_imagePort"));
				return strs;
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
			return null;
		} finally {
			closeCursor(c);
		}
		return null;
	}

	public String queryCompnayName(String companyId) {
		Cursor c = null;
		String companyName = "";
		try {
			String selection = "company_id" + "=?";
			c = obtainDB().query("company", null, selection,
					new String[] { companyId }, null, null, null);
			if (c == null)
				return companyName;
			if (c.getCount() <= 0)
				return companyName;
			if (c.moveToNext()) {
				companyName = c.getString(c.getColumnIndexOrThrow("company_name"));
			}
		} catch (Exception e) {
			// The catch does not return, so a failure falls through and yields the empty-string
			// default.
			L.e("sql", e.toString());
		} finally {
			closeCursor(c);
		}
		return companyName;
	}

	/**
	 * 获取项目厂商代码
	 */
	public String getSupplier(){
		// The current company id comes from the personal-info store; without it the supplier stays
		// "".
		String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
		String supplier = "";
		if (!TextUtils.isEmpty(compId)) {
			CompanyInfo companyInfo = SqlManager.getPubInstance().findById(compId, CompanyInfo.class);
			if (companyInfo != null) {
				supplier = companyInfo.getSupplier();
			}
		}
		// Turns a null supplier from CompanyInfo into "", so callers never receive null.
		return !TextUtils.isEmpty(supplier) ? supplier : "";
	}


}

/*
 * Persists referral transfer messages in the transfer_msg table of the current database, with
 * referral_id as the lookup key. createContenValue maps a TransferMsg to named columns and
 * createMsg reads the same names back from a cursor row. insertOrUpdate chains a lookup with
 * either an insert or an update. Failures are logged and turned into null or -1 rather than
 * thrown.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.TransferMsgTable;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 该类已经废弃
 */
@Deprecated
public class TransferSQLManager extends AbsSQLManager {
	/**
	 * Built eagerly when the class loads and never reassigned here, so it keeps the config that
	 * was current at that time.
	 */
	private static TransferSQLManager mInstanceObj = new TransferSQLManager(
			obtainCurrentDBcfg());

	private TransferSQLManager(DBCfg cfg) {
		super(cfg);
	}

	public static TransferSQLManager getInstance() {
		return mInstanceObj;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Errors from the create statement are logged and swallowed, so setup continues without
		// the table.
		try {
			String csql = TransferMsgTable.createSql();
			db.execSQL(csql);
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 插入或者更新
	 *
	 */
	public void insertOrUpdate(TransferMsg msg) {
		// A message without a referral id is ignored, since that id is the only key used for
		// lookup and update.
		if (msg == null || TextUtils.isEmpty(msg.getReferralId())) {
			return;
		}

		ContentValues values = createContenValue(msg);
		// queryMsgById also returns null when the query fails, so a failed lookup leads to an
		// insert attempt. Insert errors are logged, not rethrown.
		if (queryMsgById(msg.getReferralId()) == null) {
			try {
				SQLiteDatabase db = obtainDB();
				db.insertOrThrow("transfer_msg", null, values);
			} catch (Exception e) {
				L.e("sql", e.toString());
			}
		} else {
			updateMsg(msg);
		}
	}

	/**
	 * 转诊ID
	 *
	 */
	public TransferMsg queryMsgById(String referralID) {
		TransferMsg msg = null;
		Cursor cursor = null;
		try {
			String sql = "select * from transfer_msg where referral_id = ?";
			cursor = obtainDB().rawQuery(sql, new String[] { referralID });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					msg = createMsg(cursor);
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
			return null;
		} finally {
			closeCursor(cursor);
		}

		return msg;
	}

	/**
	 * Returns the number of rows update changed, or -1 for a null message or a failure;
	 * insertOrUpdate ignores this value.
	 */
	private long updateMsg(TransferMsg msg) {
		if (msg == null) {
			return -1;
		}
		try {
			SQLiteDatabase db = obtainDB();
			ContentValues values = createContenValue(msg);
			String where = "referral_id=?";
			String[] whereValue = { msg.getReferralId() };
			return db.update("transfer_msg", values, where, whereValue);
		} catch (Exception e) {
			L.e("sql", e.toString());
			return -1;
		}
	}

	/**
	 * 创建数据
	 * 
	 * @param msg
	 *            消息会话msg
	 * @return 返回消息会话数据库 contentValues
	 */
	public ContentValues createContenValue(TransferMsg msg) {
		// These column names must match the ones createMsg reads. referral_id is included, so an
		// update rewrites the key with its own value.
		ContentValues values = new ContentValues();
		values.put("referral_id", msg.getReferralId());// 转诊ID
		values.put("name", msg.getName());// 病人姓名
		values.put("destination_company_name", msg.getDestinationCompanyName());// 医院名字
		values.put("receive_msg_time", msg.getReceiveMsgTime()); // 消息时间
		values.put("referral_reason", msg.getReferralReason());// 转诊原因
		values.put("msg_type", msg.getMsgType()); // 消息类型
		values.put("phone", msg.getPhone()); // 病人的联系电话
		values.put("diagnosis_result", msg.getDiagnosisResult());// 诊断结果
		values.put("sex", msg.getSex());// 病人性别
		values.put("treatment_time", msg.getTreatmentTime()); // 诊断时间
		values.put("state", msg.getState());// 转诊状态
		values.put("age", msg.getAge()); // 病人年龄
		return values;
	}

	/**
	 * 获取所有转诊消息，按消息时间倒序
	 */
	public List<TransferMsg> queryTransfers() {
		// Returns an empty list when there are no rows but null on any error, so callers must
		// handle both.
		List<TransferMsg> msgs = new ArrayList<TransferMsg>();
		Cursor cursor = null;
		try {
			String sql = "select * from transfer_msg order by receive_msg_time desc ";
			SQLiteDatabase db = obtainDB();
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TransferMsg msg = createMsg(cursor);
					msgs.add(msg);
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
			return null;
		} finally {
			closeCursor(cursor);
		}
		return msgs;
	}

	/**
	 * Reads only the cursor's current row and never moves it, so the caller must position the
	 * cursor first, as moveToFirst and moveToNext do above.
	 */
	public TransferMsg createMsg(Cursor cursor) {
		if (cursor == null)
			return null;
		TransferMsg msg = new TransferMsg();
		msg.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
		msg.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		msg.setTreatmentTime(cursor.getString(cursor
				.getColumnIndex("treatment_time")));
		msg.setName(cursor.getString(cursor.getColumnIndex("name")));
		msg.setState(cursor.getString(cursor.getColumnIndex("state")));
		msg.setAge(cursor.getString(cursor.getColumnIndex("age")));
		msg.setReferralReason(cursor.getString(cursor.getColumnIndex("referral_reason")));
		msg.setDiagnosisResult(cursor.getString(cursor.getColumnIndex("diagnosis_result")));
		msg.setReceiveMsgTime(cursor.getString(cursor
				.getColumnIndex("receive_msg_time")));
		msg.setReferralId(cursor.getString(cursor
				.getColumnIndex("referral_id")));
		msg.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		msg.setDestinationCompanyName(cursor.getString(cursor
				.getColumnIndex("destination_company_name")));
		return msg;
	}

}

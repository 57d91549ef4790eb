/*
 * Persists clinic notices in the clinic_notice table of a SQLCipher database and reads them back.
 * Single writes use getContentValues and batch writes use two compiled statements in one
 * transaction; both store the detail body as Gson JSON in body, which getClinicNotice decodes with
 * a class chosen by notice_type. message_id is the key for lookups, upserts and updates. Most
 * queries filter on state, type, work_day and the work_date window from
 * DateUtil.getMonFryTimeMillis, returning an empty list rather than null. The consultation helpers
 * decode a second JSON layer, and insertClicnic turns referral messages into notices.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ClinicTable;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.clinic.NoticeConversation;
import com.rentarix.aihu.module.clinic.NoticeDefault;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.clinic.NoticeSchedule;
import com.rentarix.aihu.module.clinic.NoticeUnionCheck;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Every method reaches the database through the inherited obtainDB, and one shared instance is
 * exposed through getInstance.
 */
@NBSInstrumented
public class ClinicSQLManager extends AbsSQLManager {

	// 单例对象
	private static ClinicSQLManager mInstanceObj = new ClinicSQLManager(
			obtainCurrentDBcfg());

	public static ClinicSQLManager getInstance() {
		return mInstanceObj;
	}

	/**
	 * Public, so a manager for another DBCfg can exist beside the shared instance.
	 */
	public ClinicSQLManager(DBCfg dbCfg) {
		super(dbCfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			String createClinicTableSql = ClinicTable.createSql();
			// When the handle is an Android SQLiteDatabase the NBS instrumentation helper runs the
			// SQL; otherwise the SQLCipher handle runs it directly. The same split recurs in every
			// writer below.
			if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createClinicTableSql);// 创建表
			} else {
				db.execSQL(createClinicTableSql);// 创建表
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<ClinicNotice> queryAll() {
		// Returns every row, newest create_time first, each built by getClinicNotice. On no rows
		// or any exception the result is an empty list, never null, and the cursor is closed in
		// finally either way.
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(
							"select * from clinic_notice order by create_time desc ", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	public ClinicNotice getClinicNotice(Cursor cursor) {
		// Maps the row the caller has positioned the cursor on; the caller keeps ownership of
		// closing the cursor. Scalar columns are copied first, then body is decoded from JSON into
		// a detail class picked by notice_type. A notice_type outside the listed cases leaves the
		// detail body unset.
		ClinicNotice notice = new ClinicNotice();
		notice.setId(cursor.getInt(cursor
				.getColumnIndex("id")));
		notice.setNoticeType(cursor.getInt(cursor
				.getColumnIndex("notice_type")));
		notice.setCreateTime(cursor.getLong(cursor
				.getColumnIndex("create_time")));
		notice.setCurrentState(cursor.getInt(cursor
				.getColumnIndex("current_state")));
		notice.setSummeryTitle(cursor.getString(cursor
				.getColumnIndex("summery_title")));
		notice.setHos(cursor.getString(cursor
				.getColumnIndex("hos")));
		notice.setUrl(cursor.getString(cursor
				.getColumnIndex("url")));
		notice.setWorkDate(cursor.getLong(cursor
				.getColumnIndex("work_date")));
		notice.setWorkTime(cursor.getInt(cursor
				.getColumnIndex("work_time")));
		notice.setWorkDay(cursor.getInt(cursor
				.getColumnIndex("work_day")));
		notice.setMessageId(cursor.getString(cursor
				.getColumnIndex("message_id")));
		notice.setScrollText(cursor.getString(cursor.getColumnIndex("scroll_text")));
		// A freshly constructed Gson is non-null, so each instanceof test below is true and
		// NBSGsonInstrumentation.fromJson does the parsing.
		Gson gson = new Gson();
		switch (notice.getNoticeType()) {
		case ClinicAct.NOTICE_TYPE_GROUP_CONVERSION:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeConversation.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeConversation.class));
			break;
		case ClinicAct.NOTICE_TYPE_SCHUDING:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeSchedule.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeSchedule.class));
			break;
		case ClinicAct.NOTICE_TYPE_EMERGENCY:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeEmergency.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeEmergency.class));
			break;
		// These six types share one detail class, NoticeDefault.
		case ClinicAct.NOTICE_TYPE_IN_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_OUT_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_OFFICE:
		case ClinicAct.NOTICE_TYPE_DEAD:
		case ClinicAct.NOTICE_TYPE_TRANSFER_NEW:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeDefault.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeDefault.class));
			break;
		// isConsultationDoing and setConsultationState cast this type's detail body back to
		// NoticeConsultation, which relies on this mapping.
		case ClinicAct.NOTICE_TYPE_CONSULTATION:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeConsultation.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeConsultation.class));
			break;
		// isConsultationDoing likewise casts this type's detail body to NoticeUnionCheck.
		case ClinicAct.NOTICE_TYPE_UNION_CHECK:
			notice.setDetailBody(!(gson instanceof Gson) ? gson.fromJson(
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeUnionCheck.class) : NBSGsonInstrumentation.fromJson(gson,
					cursor.getString(cursor
							.getColumnIndex("body")),
					NoticeUnionCheck.class));
			break;
		}
		return notice;
	}

	/**
	 * 插入数据
	 * 
	 * @param notice
	 */
	public long insertClinic(ClinicNotice notice) {
		// Returns the new row id, or -1 when insertOrThrow raises or anything else fails; errors
		// are logged, not thrown. No message_id check happens here;
		// insertOrUpdateClinciNoticeByMessageID is the path that replaces an existing row instead.
		ContentValues values = getContentValues(notice);
		try {
			SQLiteDatabase db = obtainDB();
			long ret = -1;
			if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
				ret = NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db,
		                "clinic_notice", null, values);
			} else {				
				ret = db.insertOrThrow("clinic_notice", null, values);
			}
			
			return ret;
		} catch (Exception e) {
			L.e("sql", e.toString());
			return -1;
		}
	}

	/**
	 * 组拼插入数据
	 * 
	 * @param notice
	 * @return
	 */
	public ContentValues getContentValues(ClinicNotice notice) {
		// Builds the column map shared by insertClinic and updateClinicNoticeByMessageID. Because
		// getClinicNotice chooses the decode class from notice_type, notice_type and the detail
		// body's class must agree or the stored JSON is read into the wrong type. The id column is
		// not put, so it is never written from here.
		Gson gson = new Gson();
		ContentValues values = new ContentValues();
		values.put("body", !(gson instanceof Gson) ? gson.toJson(notice.getDetailBody())
				: NBSGsonInstrumentation.toJson(gson, notice.getDetailBody()));
		values.put("summery_title",
				notice.getSummeryTitle());
		values.put("create_time", notice.getCreateTime());
		values.put("current_state",
				notice.getCurrentState());
		values.put("notice_type", notice.getNoticeType());
		values.put("hos", notice.getHos());
		values.put("url", notice.getUrl());
		values.put("work_date", notice.getWorkDate());
		values.put("work_time", notice.getWorkTime());
		values.put("work_day", notice.getWorkDay());
		values.put("message_id", notice.getMessageId());
		values.put("work_day", notice.getWorkDay());
		values.put("scroll_text", notice.getScrollText());
		return values;
	}

	/**
	 * 查询数据
	 * 
	 * @param status
	 *            当前状态(未读，已读，删除)
	 * @param type
	 *            通知类型
	 * @return
	 */
	public List<ClinicNotice> queryByCondiction(int status, int type) {
		// Filters on both current_state and notice_type, newest first; the ints go in as strings
		// through + "" because rawQuery takes only String arguments.
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		Cursor cursor = null;
		try {
			cursor = obtainDB()
					.rawQuery(
							"select * from clinic_notice where current_state=? and notice_type=? order by create_time desc ",
							new String[] { status + "", type + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;

	}

	public List<ClinicNotice> queryByType(int type) {
		// Same cursor pattern as queryAll, restricted to one notice_type.
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();

		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery("select * from clinic_notice where notice_type=? order by create_time desc ",
							new String[] { type + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 查询数据
	 * 
	 * @param status
	 *            当前状态(未读，已读，删除)
	 * @return
	 */
	public List<ClinicNotice> queryByStatues(int status) {
		// Returns the notices in one current_state, newest first.
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		Cursor cursor = null;
		try {
			cursor = obtainDB()
					.rawQuery(
							"select * from clinic_notice where current_state=? order by create_time desc ",
							new String[] { status + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 查询按照天排列
	 * 
	 * @param day
	 *            一周的第几天
	 * @return
	 */
	public List<ClinicNotice> queryByDay(int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// days holds two bounds: days[0] is the inclusive lower and days[1] the inclusive upper
		// limit on work_date. Rows must also match work_day, and they come back in ascending
		// work_date rather than create_time order.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery("select * from clinic_notice where work_day=? and (work_date >=? and work_date <=?) order by work_date asc",
					new String[] { day + "", days[0] + "", days[1] + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 查询按照天排列
	 * 
	 * @param type
	 *            通知类型
	 * @param day
	 *            一周的第几天
	 * @return
	 */
	public List<ClinicNotice> queryByTypeAndDay(int type, int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// Same window and work_day filter as queryByDay plus a notice_type match, but sorted by
		// create_time descending.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB()
					.rawQuery(
							"select * from clinic_notice where notice_type=? and work_day =? and (work_date >=? and work_date <=? )  order by create_time desc ",
							new String[] { type + "", day + "", days[0] + "",
									days[1] + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 查询按照天排列
	 * 
	 * @param status
	 *            当前状态(未读，已读，删除)
	 * @param day
	 *            一周的第几天
	 * @return
	 */
	public List<ClinicNotice> queryWhat(int status, int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// Selects rows for one work_day and current_state inside the window while leaving out
		// notice_type codes 0, 1, 2 and 9. There is no ORDER BY, so row order is whatever SQLite
		// returns.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(
							"select * from clinic_notice where work_day =? and notice_type not in ('0','1','2','9') and current_state =? and (work_date >=? and work_date<=?)",
							new String[] { day + "", status + "", days[0] +"" , days[1] +"" });

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 
	 * @param day
	 *            一周的第几天
	 * @param workDate
	 *            只返回工作日期晚于此时间戳的条目
	 * @return
	 */
	public List<ClinicNotice> queryConver(int day, long workDate) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// Keeps only notice_type 0, 1 or 9 for the given work_day. Both work_date tests apply, so
		// the effective lower bound is the later of workDate + 1 and days[0]. With days[0] = 1000
		// and workDate = 1500, a row at 1500 is dropped and one at 1501 kept; with workDate = 500,
		// anything from 1000 up passes.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB()
					.rawQuery(
							"select * from clinic_notice where work_day =? and work_date >? and (notice_type =? or notice_type =? or notice_type  =? ) and (work_date >=? and work_date <=?)",
							new String[] { day + "", workDate + "", "0", "1",
									"9", days[0] + "", days[1] + "" });

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 本周所有的条目，按照当前的状态
	 * 
	 * @param status
	 * @param type
	 * @param day
	 * @return
	 */
	public List<ClinicNotice> queryByCondictionAndDay(int status, int type,
			int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// Matches one state and one type inside the window, without ordering.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB()
					.rawQuery(
							"select * from clinic_notice where current_state=? and notice_type=?  and (work_date >=? and work_date <=?)",
							new String[] { status + "", type + "",
									days[0] + "", days[1] + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 本周所有的条目，按照当前的状态
	 * 
	 * @param status
	 * @param type1
	 * @param type2
	 * @param day
	 * @return
	 */
	public List<ClinicNotice> queryByCondictionAndDay(int status, int type1,
			int type2, int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// Like the three-argument overload, but a row passes when notice_type equals either type1
		// or type2.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(
					"select * from clinic_notice where current_state=? and (notice_type=? or notice_type=? ) and (work_date >=? and work_date <=?)",
					new String[] { status + "", type1 + "", type2 + "",
							days[0] + "", days[1] + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 本周某一类型所有的条目
	 * 
	 * @param type
	 * @param day
	 * @return
	 */
	public List<ClinicNotice> queryByTypeInTheWeek(int type, int day) {
		List<ClinicNotice> clinicNotices = new ArrayList<ClinicNotice>();
		// One notice_type inside the window, regardless of state or work_day.
		long[] days = DateUtil.getMonFryTimeMillis();
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(
					"select * from clinic_notice where notice_type=? and (work_date >=? and work_date <=?)", 
							
					new String[] { type + "", days[0] + "", days[1] +""});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clinicNotices.add(getClinicNotice(cursor));
				}
				if (clinicNotices.size() > 0) {
					return clinicNotices;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clinicNotices;
	}

	/**
	 * 根据消息Id查询通知
	 * 
	 * @param msgId
	 *            消息的MessageId
	 * @return
	 */
	public ClinicNotice queryClinicNoticeByMsgId(String msgId) {
		Cursor cursor = null;
		// Returns the first row with this message_id, or null when there is none or the query
		// fails. With several rows sharing an id, which one comes first is not fixed, since there
		// is no ORDER BY.
		try {
			cursor = obtainDB().rawQuery(
							"select * from clinic_notice where message_id =?", new String[] { msgId });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				return getClinicNotice(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	
	
	/**
	 * 如果MessageId不存在则插入，否则更新
	 * @param clinicNotice
	 * @return
	 */
	public long insertOrUpdateClinciNoticeByMessageID(ClinicNotice clinicNotice){
		// Upsert keyed on message_id, so the return value means different things by path: the
		// changed-row count after an update, the new row id after an insert, and -1 for failure on
		// either. Through + "" a null message id is looked up as the text "null".
		if(null != queryClinicNoticeByMsgId(clinicNotice.getMessageId() + "")){
			return updateClinicNoticeByMessageID(clinicNotice);
		}
		return insertClinic(clinicNotice);
	}
	
	
	/**
	 * 插入或更新集合 
	 * @param list
	 */
	public void insertOrUpdate(List<ClinicNotice> list){
		// Writes the whole list in one transaction, choosing update or insert per element by
		// looking up its message_id first. If any step throws, setTransactionSuccessful is
		// skipped, so endTransaction in finally rolls back every write made for the list; the
		// error is only logged.
		SQLiteDatabase db = null;
		SQLiteStatement clinicInsert = null;
		SQLiteStatement clinicUpdate = null;
		// One Gson instance serializes every element's detail body.
		Gson gson = new Gson();
		try {
			db = obtainDB();
			db.beginTransaction();
			
			//建议使用如下参数占位方式
			String sqlInsert = "INSERT INTO clinic_notice"
					+ "(body,summery_title,create_time,current_state,notice_type,hos,url,work_date,work_time,work_day,message_id,scroll_text)" 
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			
			// The INSERT column list fixes the bind indexes used below: 11 is message_id and 12 is
			// scroll_text.
			clinicInsert =db.compileStatement(sqlInsert);
			      
			
			
			//建议使用如下参数占位方式
			String sqlUpdate = "update clinic_notice set "
					+ "body=?,"
					+ "summery_title=?,"
					+ "create_time=?,"
					+ "current_state=?,"
					+ "notice_type=?,"
					+ "hos=?,"
					+ "url=?,"
					+ "work_date=?,"
					+ "work_time=?,"
					+ "work_day=?,"
					+ "scroll_text=?"
					+ " where message_id=?";
			// Here the indexes differ: 11 is scroll_text and 12 is the message_id in the WHERE
			// clause, so the two bind blocks can't be swapped.
			clinicUpdate = db.compileStatement(sqlUpdate);
			
			// Both statements are reused for every element of the list.
			
			for (ClinicNotice c : list) {
				// Each element costs a separate lookup query, and a null message id is searched as
				// the text "null".
				if(queryClinicNoticeByMsgId(c.getMessageId() + "") != null){
					//update
					clinicUpdate.bindString(1, !(gson instanceof Gson) ? gson.toJson(c.getDetailBody())
							: NBSGsonInstrumentation.toJson(gson, c.getDetailBody()));
					// Nullable string fields go through bindStringOrNull. The body is bound with
					// bindString, since Gson's toJson returns a string even for a null detail
					// body, namely "null".
					bindStringOrNull(clinicUpdate, 2, c.getSummeryTitle());
					clinicUpdate.bindLong(  3, c.getCreateTime());
					clinicUpdate.bindLong(  4, c.getCurrentState());
					clinicUpdate.bindLong(  5, c.getNoticeType());
					bindStringOrNull(clinicUpdate, 6, c.getHos());
					bindStringOrNull(clinicUpdate, 7, c.getUrl());
					clinicUpdate.bindLong(  8, c.getWorkDate());
					clinicUpdate.bindLong(  9, c.getWorkTime());
					clinicUpdate.bindLong(  10,c.getWorkDay());
					bindStringOrNull(clinicUpdate, 11, c.getScrollText());
					bindStringOrNull(clinicUpdate, 12, c.getMessageId());
					clinicUpdate.execute();
					// Clearing the parameters keeps values from this element out of the next
					// execution.
					clinicUpdate.clearBindings();
					// Skips the insert block; without it the updated element would also be
					// inserted as a new row.
					continue ;
				}
				
				//insert
				clinicInsert.bindString(1, !(gson instanceof Gson) ? gson.toJson(c.getDetailBody())
						: NBSGsonInstrumentation.toJson(gson, c.getDetailBody()));
				bindStringOrNull(clinicInsert, 2, c.getSummeryTitle());
				clinicInsert.bindLong(  3, c.getCreateTime());
				clinicInsert.bindLong(  4, c.getCurrentState());
				clinicInsert.bindLong(  5, c.getNoticeType());
				bindStringOrNull(clinicInsert, 6, c.getHos());
				bindStringOrNull(clinicInsert, 7, c.getUrl());
				clinicInsert.bindLong(  8, c.getWorkDate());
				clinicInsert.bindLong(  9, c.getWorkTime());
				clinicInsert.bindLong(  10,c.getWorkDay());
				bindStringOrNull(clinicInsert, 11, c.getMessageId());
				bindStringOrNull(clinicInsert, 12, c.getScrollText());
				clinicInsert.execute();
				clinicInsert.clearBindings();

				
			}
			// Reached only when every element was written, which marks the transaction to commit
			// at endTransaction.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		}finally{
			if (null!=db) {
				// db is null only when obtainDB threw, in which case no transaction was begun and
				// none is ended.
				db.endTransaction();
			}
			closeSQLiteStatement(clinicInsert);
			closeSQLiteStatement(clinicUpdate);
		}
	}
	 
	
	
	/**
	 * 更新单条通知
	 * 
	 * @param notice
	 * @return
	 */
	public long updateClinicNoticeByMessageID(ClinicNotice notice) {
		// Rewrites every column of the row whose message_id matches. Returns the number of rows
		// changed, which is 0 when no row has that id, or -1 on error.
		ContentValues contentValues = getContentValues(notice);
		if (contentValues.size() == 0) {
			return -1;
		}
		// Removed so the key used in the WHERE clause is not itself rewritten.
		contentValues.remove("message_id");
		int retInt = -1;
		try {
			SQLiteDatabase db = obtainDB();
			// A null id becomes the text "null", which never equals a stored NULL, so such a call
			// changes no rows.
			String[] args = new String[] { notice.getMessageId() + "" };
			if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
				retInt = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
		                "clinic_notice", contentValues, " message_id = ?",
		                args);
			}else{			
				retInt = db.update("clinic_notice", contentValues,
				                " message_id = ?", args);
			}
		  
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return retInt;
	}
	
	
	
	

	/**
	 * 删除所有通知
	 */
	public void deleteMessage() throws Exception {
		// Empties the table. Unlike the other writers here, a failure is printed and then rethrown
		// to the caller.
		try {
			SQLiteDatabase db = obtainDB();
			if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, "delete from clinic_notice");// 删除所有
			}else{				
				db.execSQL("delete from clinic_notice");// 删除所有
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据消息Id查询通知
	 * 
	 * @param msgId
	 *            消息的MessageId
	 * @return
	 */
	public ClinicNotice queryByMsgId(String msgId) {
		Cursor cursor = null;
		// Same lookup as queryClinicNoticeByMsgId, except that msgId + "" turns a null id into a
		// search for the text "null" instead of binding null.
		try {
			cursor = obtainDB().rawQuery(
							"select * from clinic_notice where message_id=?", new String[] { msgId + "" });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				return getClinicNotice(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据消息Id判断是否会诊中
	 * 
	 * @param msgId
	 * @return
	 */
	public boolean isConsultationDoing(String msgId) {
		// Answers from the stored notice. For a consultation, the nested Consultation JSON is
		// decoded and state 0 counts as ongoing. For a union check, UnionCheckDetail.isDoing
		// decides. Any other type, a missing row, or any exception (null body, failed cast, bad
		// JSON) yields false.
		boolean isDoing = false;
		try {
			Gson gson = new Gson();
			ClinicNotice clinicNotice = queryByMsgId(msgId);
			if (null != clinicNotice) {
				switch (clinicNotice.getNoticeType()) {
				case ClinicAct.NOTICE_TYPE_CONSULTATION:
					// The detail body carries another JSON document as a string, so a second
					// decode is needed to reach Consultation.
					NoticeConsultation noticeConsultation = (NoticeConsultation) clinicNotice
							.getDetailBody();
					Consultation consultation = null;
					if(!(gson instanceof Gson)){
					 	consultation = gson.fromJson(noticeConsultation.getBody(),
								Consultation.class);
					}else{
					 	consultation = NBSGsonInstrumentation.fromJson(gson,noticeConsultation.getBody(),
								Consultation.class);
					}
					// State 0 gives true; any other value, such as 1, gives false.
					isDoing = consultation.getConsultationState() == 0 ? true
							: false;
					break;
				case ClinicAct.NOTICE_TYPE_UNION_CHECK:
					NoticeUnionCheck noticeUnionCheck = (NoticeUnionCheck) clinicNotice
							.getDetailBody();
					UnionCheckDetail unionCheck = null;
					if(!(gson instanceof Gson)){
						unionCheck =gson.fromJson(noticeUnionCheck.getBody(),
								UnionCheckDetail.class);
					}else{
						unionCheck =NBSGsonInstrumentation.fromJson(gson,noticeUnionCheck.getBody(),
								UnionCheckDetail.class);
					}
					isDoing = unionCheck.isDoing();
					break;
				}
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
		}

		return isDoing;
	}

	/**
	 * 根据消息Id设置ConsultationState
	 * 
	 * @param msgId
	 * @param state
	 */
	public void setConsultationState(String msgId, int state) {
		try {
			// Read-modify-write: load by message id, decode the nested Consultation, change its
			// state, re-encode it into the NoticeConsultation body and write the row back. The
			// cast assumes a consultation row; for another type the ClassCastException is caught
			// and logged and nothing is written.
			ClinicNotice clinicNotice = queryByMsgId(msgId);

			if (null == clinicNotice || null == clinicNotice.getDetailBody()) {
				return;
			}

			NoticeConsultation noticeConsultation = (NoticeConsultation) clinicNotice
					.getDetailBody();
			Gson gson = new Gson();
			Consultation consultation = null;
			if(!(gson instanceof Gson)){
			 	consultation = gson.fromJson(noticeConsultation.getBody(),
						Consultation.class);
			}else{
			 	consultation = NBSGsonInstrumentation.fromJson(gson,noticeConsultation.getBody(),
						Consultation.class);
			}
			consultation.setConsultationState(state);
			if(!(gson instanceof Gson)){
			 	noticeConsultation.setBody(gson.toJson(consultation));
			}else{
			 	noticeConsultation.setBody(NBSGsonInstrumentation.toJson(gson,consultation));
			}
			clinicNotice.setDetailBody(noticeConsultation);
			// Goes through the shared instance rather than this. Its return value is not checked,
			// so the step below still runs when no row was changed.
			ClinicSQLManager.getInstance().updateClinicNoticeByMessageID(
					clinicNotice);

			// ConsultationExtendManager is updated only when the decoded Consultation has a
			// non-empty id; the state is passed as its decimal string, so 2 becomes "2".
			if (!TextUtils.isEmpty(consultation.getConsultationId())) {
				// 更新记录表
				ConsultationExtendManager.getInstance().updateConGroupState(
						consultation.getConsultationId(), state + "");
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
		}

	}

	public static void insertClicnic(TransferMsgDetail transNotice) {
		 
		// Builds a NOTICE_TYPE_TRANSFER_NEW notice from a referral message and inserts it without
		// a message-id check. Only two sub-types are handled; any other returns before anything is
		// built. Every failure is printed and swallowed.
		String scrollText = "";
		String workDate = "";
		Gson gson = new Gson();
		try {
			if("createReferralReceive".equals(transNotice.getSubType())){
				// For a newly created referral the work date is the message's create time.
				workDate = transNotice.getCreateTime();
				scrollText +="待接受";
			}else if("receiveReferralReceive".equals(transNotice.getSubType())){
				scrollText +="待就诊";
				// The work date is fullDate cut at its last '-' with ":00" appended; with no '-'
				// in fullDate, workDate stays empty.
				if(transNotice.getFullDate().contains("-")){
					workDate = transNotice.getFullDate().substring(0 , transNotice.getFullDate().lastIndexOf("-"));
					workDate +=":00";
				}
			}else{
				return;
			}
			// The notice JSON is assembled by hand. The title joins a fixed prefix, the status
			// text and the receive time, and the TransferMsgDetail itself is embedded via Gson as
			// body.
			String sKeyJson = " {\"title\":\"转诊申请  "
					+ scrollText + " "
					+ transNotice.getReceiveMsgTime()
					+ "\",\"mflag\":0,\"url\":\"\",\"flag\":6,\"body\":"
					+(!(gson instanceof Gson) ?gson.toJson(transNotice):NBSGsonInstrumentation.toJson(gson,transNotice)) + ",\"data\":{}}";
					
			
			ClinicNotice clinicNotice = new ClinicNotice(sKeyJson,
					ClinicAct.NOTICE_TYPE_TRANSFER_NEW,
					DateUtil.getTimeToTimestamp(transNotice.getReceiveMsgTime()) + "",
					"", "");
			// This one timestamp drives work_date, the time slot and the weekday below.
			long timestamp = DateUtil.getTimeToTimestamp(workDate);
			clinicNotice.setWorkDate(timestamp);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int workTime = 0;
			// Rounds the hour up to the end of a two-hour slot from 6 to 20, with 24 as the last
			// slot. Hour 5 gives 6, hour 9 gives 10, hour 14 gives 16 and hour 23 gives 24.
			// HOUR_OF_DAY runs 0 to 23, so the final branch takes every remaining hour.
			if(hour<6){
				workTime = 6;
			}else if(hour<8){
				workTime = 8;
			}else if(hour<10){
				workTime = 10;
			}else if(hour<12){
				workTime = 12;
			}else if(hour<14){
				workTime = 14;
			}else if(hour<16){
				workTime = 16;
			}else if(hour<18){
				workTime = 18;
			}else if(hour<20){
				workTime = 20;
			}else if(hour<=24){
				workTime = 24;
			}
			clinicNotice.setWorkTime(workTime);
			clinicNotice.setScrollText("转诊申请 "+scrollText+" 接诊时间:"+transNotice.getFullDate());
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so work_day becomes 0 to 6.
			// This is the value that queryByDay and the other work_day queries compare against.
			int currentDay = calendar.get(Calendar.DAY_OF_WEEK)-1;
			clinicNotice.setWorkDay(currentDay);
			clinicNotice.setWorkDate(timestamp);
			// The referral id becomes the message id that lookups and updates key on.
			clinicNotice.setMessageId(transNotice.getReferralId());
			clinicNotice.setNoticeType(ClinicAct.NOTICE_TYPE_TRANSFER_NEW);
			clinicNotice.setCurrentState(ClinicAct.NOTICE_STATUES_UNREAD);
			getInstance().insertClinic(
					clinicNotice);
			
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
		
		
	
	/**
	 * 设置单条会诊的是否阅读状态
	 * @param msgId
	 * @param state
	 */
	public void setConsultationReadState(String msgId , int state){
		// Changes only current_state for rows with this message id and leaves body and the other
		// columns alone. The updated-row count is discarded, and errors are only logged.
		ContentValues cv=new ContentValues();
		cv.put("current_state", state);
		try {
			SQLiteDatabase db = obtainDB();
			String[] args = new String[] { msgId };
			if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
		                "clinic_notice", cv, " message_id = ?",
		                args);
			}else{			
				db.update("clinic_notice", cv,
				                " message_id = ?", args);
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * 判断本地是否存在该会诊组的通知
	 * @param groupId
	 * @param noticeType 通知类型
	 */
	public boolean isConsultationEnd(String groupId, int noticeType){
		// noticeType is an int, so it is concatenated into the SQL directly; only the pattern is bound.
		// Returns true as soon as any row matches.
		String sql = "select * from clinic_notice where notice_type= "+noticeType+" and body like ?";
		// When the groupId sits in a JSON string nested inside the detail body, as with the
		// consultation body, Gson escapes its quotes, so the pattern includes the backslashes. For
		// groupId g1 the bound pattern is %\"groupId\":\"g1\"%. Without an ESCAPE clause the
		// backslashes match literally, while a % or _ inside groupId still acts as a wildcard.
		String pattern = "%\\\"groupId\\\":\\\"" + groupId + "\\\"%";
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(sql, new String[] { pattern });
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			L.e(e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Also returned when the query fails, since that error is only logged.
		return false;
	}
	
	
	
}

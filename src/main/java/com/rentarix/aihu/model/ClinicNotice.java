/*
 * Builds one clinic notice from a JSON string. The constructor copies the notice type, the
 * creation time and the hospital, and marks the notice unread. It then reads title and url from
 * the JSON and turns nested body or data values into JSON text. bodyClass picks a DetailBody class
 * from the notice type, and Gson maps the adjusted object onto it. A type that bodyClass does not
 * map leaves detailBody null.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.clinic.NoticeConversation;
import com.rentarix.aihu.module.clinic.NoticeDefault;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.clinic.NoticeSchedule;
import com.rentarix.aihu.module.clinic.NoticeUnionCheck;
import com.rentarix.aihu.util.TypeParseUtil;
import java.io.Serializable;

/**
 * 临床通知；detailBody 按 noticeType 解析自 body json
 */
public class ClinicNotice<T extends ClinicNotice.DetailBody> extends Role {
	private long createTime;
	private int currentState;
	/**
	 * Set by an unchecked cast from the class that bodyClass picks, so a T that does not match
	 * noticeType fails only when the value is used as a T.
	 */
	private T detailBody;
	private String hos;
	private String messageId;
	private int noticeType;
	private String scrollText;
	private String summeryTitle;
	private String url;
	/**
	 * The JSON constructor never sets workDate, workDay or workTime; they are filled only through
	 * their setters.
	 */
	private long workDate;
	private int workDay;
	private int workTime;
	/**
	 * Has a setter but no getter.
	 */
	private int id;

	/** 通知详情：各类通知的条目布局 */
	public interface DetailBody extends Serializable {
		int getLayoutId();
	}

	/**
	 * Leaves every field at its default, so detailBody stays null and currentState is 0.
	 */
	public ClinicNotice() {
	}

	/**
	 * @param body 通知json（title、url、body、data）
	 * @param tid 危急值的检验单号，其他通知为空
	 */
	@SuppressWarnings("unchecked")
	public ClinicNotice(String body, int noticeType, String createTime, String hos, String tid) {
		this.noticeType = noticeType;
		this.createTime = TypeParseUtil.parseLong(createTime);
		this.hos = hos;
		// Only this constructor sets the unread state; a notice made with the no-arg constructor
		// does not get it.
		this.currentState = ClinicAct.NOTICE_STATUES_UNREAD;
		// Gson throws if the text is malformed, and getAsJsonObject throws if the top level is not
		// an object, so body must be a JSON object string.
		JsonObject json = new JsonParser().parse(body).getAsJsonObject();
		// A missing title or url becomes an empty string, not null; a value that is present but
		// not a primitive makes getAsString throw.
		summeryTitle = json.has("title") ? json.get("title").getAsString() : "";
		url = json.has("url") ? json.get("url").getAsString() : "";
		// A nested object or array becomes its JSON text, so {"body":{"a":1}} turns into
		// {"body":"{\"a\":1}"}; primitive and null values stay as they are.
		for (String key : new String[] { "body", "data" }) {
			JsonElement e = json.get(key);
			if (e != null && !e.isJsonPrimitive() && !e.isJsonNull()) {
				// Replacing the key is safe inside the loop because the loop walks a fixed array,
				// not the object's own entries.
				json.addProperty(key, e.toString());
			}
		}
		// tid is added only when it is non-empty, and it overwrites any tid already in the body.
		if (!TextUtils.isEmpty(tid)) {
			json.addProperty("tid", tid);
		}
		Class<?> cls = bodyClass(noticeType);
		// An unmapped noticeType gives null here, so detailBody stays null and callers must check
		// it before use.
		if (cls != null) {
			// Gson maps the whole adjusted object, including title, url and tid, onto the chosen
			// class and skips keys that class has no field for.
			detailBody = (T) new Gson().fromJson(json, cls);
		}
	}

	/**
	 * The six types from NOTICE_TYPE_IN_HOSPITAL to NOTICE_TYPE_TRANSFER_NEW share NoticeDefault;
	 * a new type needs a case here, or its notices get no detail body.
	 */
	private static Class<?> bodyClass(int noticeType) {
		switch (noticeType) {
		case ClinicAct.NOTICE_TYPE_GROUP_CONVERSION:
			return NoticeConversation.class;
		case ClinicAct.NOTICE_TYPE_SCHUDING:
			return NoticeSchedule.class;
		case ClinicAct.NOTICE_TYPE_EMERGENCY:
			return NoticeEmergency.class;
		case ClinicAct.NOTICE_TYPE_IN_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_OUT_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_OFFICE:
		case ClinicAct.NOTICE_TYPE_DEAD:
		case ClinicAct.NOTICE_TYPE_TRANSFER_NEW:
			return NoticeDefault.class;
		case ClinicAct.NOTICE_TYPE_CONSULTATION:
			return NoticeConsultation.class;
		case ClinicAct.NOTICE_TYPE_UNION_CHECK:
			return NoticeUnionCheck.class;
		default:
			return null;
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public T getDetailBody() {
		return detailBody;
	}

	public void setDetailBody(T detailBody) {
		this.detailBody = detailBody;
	}

	public String getHos() {
		return hos;
	}

	public void setHos(String hos) {
		this.hos = hos;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getScrollText() {
		return scrollText;
	}

	public void setScrollText(String scrollText) {
		this.scrollText = scrollText;
	}

	public String getSummeryTitle() {
		return summeryTitle;
	}

	public void setSummeryTitle(String summeryTitle) {
		this.summeryTitle = summeryTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getWorkDate() {
		return workDate;
	}

	public void setWorkDate(long workDate) {
		this.workDate = workDate;
	}

	public int getWorkDay() {
		return workDay;
	}

	public void setWorkDay(int workDay) {
		this.workDay = workDay;
	}

	public int getWorkTime() {
		return workTime;
	}

	public void setWorkTime(int workTime) {
		this.workTime = workTime;
	}

	public void setId(int id) {
		this.id = id;
	}
}

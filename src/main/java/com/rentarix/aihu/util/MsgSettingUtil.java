/*
 * Reads the new-message preferences from the "setting_new_message" file. On/off flags default to
 * on and the ringtone id defaults to -1. isDuringNotifyPriod tests the current time against a
 * stored quiet-hours window.
 */
package com.rentarix.aihu.util;

import com.rentarix.aihu.SLDApplication;

import java.util.Calendar;

/**
 * 新消息提醒设置(NewMsgAct、ActiveTimeAct、RingtoneAct 以这些键写入 "setting_new_message")
 */
public class MsgSettingUtil {
	private static final String NAME = "setting_new_message";

	private static boolean read(String key) {
		return PreferenceUtil.readBoolean(SLDApplication.getInstance(), NAME, key, true);
	}

	/** 接收新消息通知 */
	public static boolean isNotify() {
		return read("setting_new_message_receiver");
	}

	/** 声音 */
	public static boolean isRing() {
		return read("setting_new_message_voice");
	}

	/** 振动 */
	public static boolean isVibvar() {
		return read("setting_new_message_vibvra");
	}

	/** 所选铃声在媒体库中的 id, -1 为系统默认 */
	public static int readMsgRingtoneId() {
		return PreferenceUtil.readInt(SLDApplication.getInstance(), NAME, "setting_new_message_alert_voice_id", -1);
	}

	/** 当前是否在提醒时段内(全天, 或开始到结束之间, 可跨零点) */
	public static boolean isDuringNotifyPriod() {
		SLDApplication app = SLDApplication.getInstance();
		if (PreferenceUtil.readBoolean(app, NAME, "setting_new_message_all_day", false)) {
			return true;
		}
		// Times become minutes since midnight. Unset keys give 11:00 to 19:00, that is 660 to
		// 1140.
		int start = PreferenceUtil.readInt(app, NAME, "setting_new_message_start_time_hour", 11) * 60
				+ PreferenceUtil.readInt(app, NAME, "setting_new_message_start_time_minute", 0);
		int end = PreferenceUtil.readInt(app, NAME, "setting_new_message_end_time_hour", 19) * 60
				+ PreferenceUtil.readInt(app, NAME, "setting_new_message_end_time_minute", 0);
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// Both ends are inclusive. When start is greater than end the window wraps midnight: 22:00
		// to 07:00 is 1320 to 420, so 23:00 (1380) matches and 12:00 (720) doesn't.
		return start <= end ? now >= start && now <= end : now >= start || now <= end;
	}
}

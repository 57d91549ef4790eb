/*
 * Parses and formats dates for display and arithmetic. getDateByString is the single parser: it
 * accepts millisecond strings or any of several patterns. The timestamp, reformatting, age and
 * duration helpers all build on it. Formatting goes through format, which creates a new
 * SimpleDateFormat on each call. The relative display methods compare against the current day with
 * sameDay.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具: 服务端与本地库的时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {
	public static final String FULL = "yyyy-MM-dd HH:mm:ss";
	public static final String DAY = "yyyy-MM-dd";
	/**
	 * Tried in order, so fuller patterns win over shorter ones.
	 */
	private static final String[] PATTERNS = {FULL, "yyyy-MM-dd HH:mm", DAY, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd"};
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	private static String format(String pattern, long time) {
		// A new formatter per call, because SimpleDateFormat keeps mutable state and cannot be
		// shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 解析日期字符串(多种格式, 或毫秒数), 失败返回 null */
	public static Date getDateByString(String str) {
		if (TextUtils.isEmpty(str)) return null;
		str = str.trim();
		// Strings of 10 or more digits are read as milliseconds; an 8-digit "yyyyMMdd" string is
		// left to the patterns.
		if (str.matches("\\d{10,}")) return new Date(Long.parseLong(str));
		for (String p : PATTERNS) {
			// Skips patterns too long for the input. A 10-character "yyyy-MM-dd" string skips FULL
			// (needs 17) and the minute pattern (needs 14), so DAY is tried next.
			if (str.length() < p.length() - 2) continue;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
				// Non-lenient parsing rejects values such as month 13, so the next pattern gets a
				// chance instead of the date rolling over.
				sdf.setLenient(false);
				return sdf.parse(str);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/** 日期字符串转毫秒时间戳, 无法解析返回 0 */
	public static long getTimeToTimestamp(String str) {
		Date d = getDateByString(str);
		// Unparseable or empty input gives 0, the epoch, which callers then treat as a real time.
		return d == null ? 0 : d.getTime();
	}

	public static long dateToStamp(String str) {
		return getTimeToTimestamp(str);
	}

	public static String getFullDateTime(long time) {
		return format(FULL, time);
	}

	public static String getFullDateTime(Date date) {
		return getFullDateTime(date.getTime());
	}

	public static String getDate(long time) {
		return getFullDateTime(time);
	}

	public static String getCurrentTime() {
		return getFullDateTime(System.currentTimeMillis());
	}

	public static long getCurrentDayTime() {
		return System.currentTimeMillis();
	}

	public static String getYearFormat(long time) {
		return format(DAY, time);
	}

	public static String toDateString(long time) {
		return format(DAY, time);
	}

	public static String getDateTime(long time) {
		return format(DAY, time);
	}

	public static String getDateTime(Date date) {
		return format(DAY, date.getTime());
	}

	/** 任意格式的日期转为 yyyy-MM-dd, 无法解析时原样返回 */
	public static String getDateTime(String str) {
		Date d = getDateByString(str);
		return d == null ? str : getDateTime(d);
	}

	public static String getCreateDate(String str) {
		return getDateTime(str);
	}

	/** 指定日期前后 day 天 */
	public static long getSpecifiedDay(long time, int day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.add carries across month and year ends; a negative day goes back.
		c.add(Calendar.DATE, day);
		return c.getTimeInMillis();
	}

	public static Date getSpecifiedDay(Date date, int day) {
		return new Date(getSpecifiedDay(date.getTime(), day));
	}

	/** 指定日期前后 month 个月 */
	public static Date getTimeMillisByMonth(Date date, int month) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The day is clamped when the target month is shorter: day 31 plus one month into a 30-day
		// month gives day 30.
		c.add(Calendar.MONTH, month);
		return c.getTime();
	}

	public static long getTimeMillisByMonth(String str, int month) {
		// An unparseable string starts from the epoch.
		return getTimeMillisByMonth(new Date(getTimeToTimestamp(str)), month).getTime();
	}

	/** 一小时后 */
	public static String getHourAfterTime() {
		return getFullDateTime(System.currentTimeMillis() + 3600 * 1000L);
	}

	/** 一个月后 */
	public static String getMonthAfter() {
		return getFullDateTime(getTimeMillisByMonth(new Date(), 1));
	}

	/** 本周一 0 点到本周日 24 点的毫秒数 */
	public static long[] getMonFryTimeMillis() {
		Calendar c = Calendar.getInstance();
		// With Monday as first day, setting Monday moves a Sunday back six days to the Monday
		// before it, not forward to the next one.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		c.add(Calendar.DATE, 7);
		// The end is the next Monday at 0:00 minus 1 ms, so both bounds are inclusive.
		return new long[]{start, c.getTimeInMillis() - 1};
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year plus day of year, so the same date in different years is not a match.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 列表时间: type 0 今天 HH:mm / 昨天 HH:mm / 今年 MM-dd HH:mm / yyyy-MM-dd HH:mm;
	 * type 3 HH:mm; type 5 今天 HH:mm / 昨天 / MM-dd / yyyy-MM-dd
	 */
	public static String getDateString(long time, int type) {
		// Type 3 ignores the date entirely.
		if (type == 3) return format("HH:mm", time);
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		boolean full = type != 5;
		// Today shows only HH:mm for every type except 3, which has already returned.
		if (sameDay(c, now)) return format("HH:mm", time);
		// For a time yesterday at 09:05, type 0 gives "昨天 09:05" and type 5 gives "昨天".
		if (sameDay(c, yesterday)) return full ? "昨天 " + format("HH:mm", time) : "昨天";
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) return format(full ? "MM-dd HH:mm" : "MM-dd", time);
		return format(full ? "yyyy-MM-dd HH:mm" : DAY, time);
	}

	public static String getClinicDateString(long time, int type) {
		return getDateString(time, 0);
	}

	public static String getShowTime(String str) {
		Date d = getDateByString(str);
		return d == null ? str : getDateString(d.getTime(), 0);
	}

	/** 通话记录分组: 今天 / 昨天 / yyyy-MM-dd */
	public static String getDateShow(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		if (sameDay(c, Calendar.getInstance())) return "今天";
		if (sameDay(c, yesterday)) return "昨天";
		return format(DAY, time);
	}

	public static String getWhatDay(Calendar c) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK from
		// "周日".
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static String reformat(String str, String pattern) {
		Date d = getDateByString(str);
		// Null becomes "", and unparseable text is returned unchanged.
		return d == null ? (str == null ? "" : str) : format(pattern, d.getTime());
	}

	/** yyyy-MM-dd -> yyyy年MM月dd日 */
	public static String formatDate(String str) {
		return reformat(str, "yyyy年MM月dd日");
	}

	public static String formatDate1(String str) {
		return reformat(str, "yyyy年MM月dd日");
	}

	public static String formatDate2(String str) {
		return reformat(str, "yyyy年MM月dd日 HH:mm");
	}

	public static String formatDate4(String str) {
		return reformat(str, "MM-dd HH:mm");
	}

	public static String getShortTime(String str) {
		return reformat(str, "MM-dd HH:mm");
	}

	public static String getSickTime(String str) {
		return reformat(str, "yyyy-MM-dd HH:mm");
	}

	/** 取时间中的 HH:mm, 只有日期时返回空 */
	public static String getTime(String str) {
		// Without a ':' the input holds only a date, so there is no time to show.
		if (TextUtils.isEmpty(str) || !str.contains(":")) return "";
		return reformat(str, "HH:mm");
	}

	/** 24 小时制的时转为 上午/下午 的 12 小时制 */
	public static String get12Time(int hour) {
		// Hours 0 and 12 both show as 12: hour 0 gives "上午 12", 12 gives "下午 12", and 13 gives "下午
		// 1".
		int h = hour % 12 == 0 ? 12 : hour % 12;
		return (hour < 12 ? "上午 " : "下午 ") + h;
	}

	/** 由出生日期计算周岁 */
	public static int getAge(String birthday) {
		Date d = getDateByString(birthday);
		if (d == null) return 0;
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int m = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		// Subtracts one year when this year's birthday has not come yet: with the same month and
		// today on day 10 against a birthday on day 20, the age drops by one.
		if (m < 0 || (m == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
		// A birth date in the future gives 0, not a negative age.
		return Math.max(age, 0);
	}

	/** 两个日期间隔的天数 */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DAY, Locale.CHINA);
		long d1 = sdf.parse(start).getTime();
		long d2 = sdf.parse(end).getTime();
		// Rounding absorbs days of 23 or 25 hours at daylight-saving changes. Unlike the other
		// helpers, bad input throws ParseException here.
		return (int) Math.round((d2 - d1) / (24 * 3600 * 1000.0));
	}

	public static long getDurationSecond(Date start) {
		return (System.currentTimeMillis() - start.getTime()) / 1000;
	}

	public static long getDurationSecond(String start) {
		// An unparseable start counts from the epoch.
		return (System.currentTimeMillis() - getTimeToTimestamp(start)) / 1000;
	}

	public static long getDurationMinute(String start) {
		return getDurationSecond(start) / 60;
	}

	/** 计时显示 mm:ss, 超过一小时 HH:mm:ss */
	public static String getJishi(long second) {
		if (second >= 3600) {
			// For example, 3725 seconds gives "01:02:05" and 125 seconds gives "02:05".
			return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
		}
		return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
	}

	/** 毫秒时长显示为 X小时X分X秒 */
	public static String getTimeDiff(long millis) {
		long s = Math.max(millis, 0) / 1000;
		StringBuilder sb = new StringBuilder();
		if (s >= 3600) sb.append(s / 3600).append("小时");
		// Minutes are written whenever the total is at least a minute, so 3605 s gives "1小时0分5秒";
		// negative input is clamped to "0秒".
		if (s >= 60) sb.append(s % 3600 / 60).append("分");
		return sb.append(s % 60).append("秒").toString();
	}

	public static String getTimeDiff(String start, String end) {
		return getTimeDiff(getTimeToTimestamp(end) - getTimeToTimestamp(start));
	}

	/** 二维码有效期(时间或毫秒数)已过或为空 */
	public static boolean isQrCodeOutOfDate(String expiration) {
		// Empty or unparseable values parse to 0, so they count as expired.
		return getTimeToTimestamp(expiration) <= System.currentTimeMillis();
	}

	public static Date getLarger(List<Date> dates) {
		Date max = null;
		if (dates != null) {
			for (Date d : dates) {
				// Null entries are skipped, and equal dates keep the first; an empty or null list
				// gives null.
				if (d != null && (max == null || d.after(max))) max = d;
			}
		}
		return max;
	}

	public static String toGMTString(long time) {
		// The US locale keeps day and month names in English, and the zone is fixed to GMT
		// whatever the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(time));
	}
}

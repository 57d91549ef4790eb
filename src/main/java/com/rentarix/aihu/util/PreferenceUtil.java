package com.rentarix.aihu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.aihu.SLDApplication;

/**
 * Preference工具类，用于获取应用的SharedPreference属性
 */
public class PreferenceUtil {
	
	/**
	 * 保存Long的值至SharedPreference
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param value Long值的value
	 */
	public static void write(Context context, String name, String key, long value) {
		// Every method falls back to the application context when context is null. Files are
		// opened with MODE_PRIVATE.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		// commit() writes to disk synchronously on the calling thread, unlike apply().
		editor.commit();
	}
	
	/**
	 * 保存Int的值至SharedPreference
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param value Int值的value
	*/
	public static void write(Context context, String name, String key, int value) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 保存Boolean的值至SharedPreference
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param value Boolean值的value
	 */
	public static void write(Context context, String name, String key, boolean value) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 保存String的值至SharedPreference
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param value 字符串值的value
	 */
	public static void write(Context context, String name, String key, String value) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据key读取Long类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @return long
	 */
	public static long readLong(Context context, String name, String key) {
		// Returns 0 when the key is missing. A value stored under a different type makes
		// SharedPreferences throw ClassCastException.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
	
	/**
	 * 根据key读取Long类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param defaultValue 获取不到时的默认值
	 * @return long
	 */
	public static long readLong(Context context, String name, String key, long defaultValue) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}
	
	/**
	 * 根据key读取int类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @return int
	 */
	public static int readInt(Context context, String name, String key) {
		// Returns 0 when the key is missing. A non-int stored value throws ClassCastException.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	/**
	 * 根据key读取int类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param defaultValue 获取不到时的默认值
	 * @return int
	 */
	public static int readInt(Context context, String name, String key, int defaultValue) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
	
	/**
	 * 根据key读取Boolean类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @return boolean
	 */
	public static boolean readBoolean(Context context, String name, String key) {
		// Returns false when the key is missing.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	/**
	 * 根据key读取Boolean类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param defaultValue 获取不到时的默认值
	 * @return boolean
	 */
	public static boolean readBoolean(Context context, String name, String key, boolean defaultValue) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
	
	/**
	 * 根据key读取String类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @return String
	 */
	public static String readString(Context context, String name, String key) {
		// Returns null when the key is missing, so callers must check for null.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/**
	 * 根据key读取String类型的值
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 * @param defaultValue 获取不到时的默认值
	 * @return String
	 */
	public static String readString(Context context, String name, String key, String defaultValue) {
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	/**
	 * 删除指定的字段
	 * @param context Context
	 * @param name 文件名
	 * @param key 唯一键
	 */
	public static void remove(Context context, String name, String key) {
		// Removing a missing key has no effect.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 根据文件名，将文件中的内容清空
	 * @param context Context
	 * @param name 清空name文件，当前文件仍然保留
	 */
	public static void clean(Context context, String name) {
		// Removes every key in the named file, while the file itself remains.
		context = context == null ? SLDApplication.getInstance() : context;
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}

/*
 * Deletes this app's stored data: single SharedPreferences files, databases, or everything under
 * the cache, files, databases and shared_prefs directories.
 */
package com.rentarix.aihu.util;

import android.content.Context;

import com.rentarix.aihu.SLDApplication;

import java.io.File;

/**
 * 清除本应用数据
 */
public class DataCleanManager {

	/** 清除指定名称的 SharedPreferences(可带 .xml) */
	public static void cleanSharedPreferenceByName(String name) {
		Context context = SLDApplication.getInstance();
		// Accepts a name with or without ".xml" and uses it without the suffix.
		String pref = name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name;
		// Clearing through the editor also empties the copy already loaded in memory. commit
		// writes at once, before the file is deleted.
		context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().clear().commit();
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		new File(dir, pref + ".xml").delete();
	}

	public static void cleanDatabaseByName(String name) {
		SLDApplication.getInstance().deleteDatabase(name);
	}

	/** 清除缓存、数据库、SharedPreferences 与文件 */
	public static void cleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(new File(context.getApplicationInfo().dataDir, "databases"));
		deleteChildren(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
		deleteChildren(context.getFilesDir());
	}

	/**
	 * Removes what a directory holds but keeps the directory itself; a missing directory returns
	 * quietly.
	 */
	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory.
				deleteChildren(f);
			}
			f.delete();
		}
	}
}

/*
 * Stores Serializable values as one file per key under a named folder of the app cache directory.
 * Each file is named by the MD5 of its key, so any string maps to a flat file name. Reads report a
 * missing key and a failed read alike as null.
 */
package com.rentarix.aihu.util.disklrucache;

import android.content.Context;

import com.rentarix.aihu.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存: 缓存目录下的 name 子目录, 每个键一个文件(序列化的值)
 */
public class CacheHelper {
	private final File mDir;

	public CacheHelper(Context context, String name) throws IOException {
		mDir = new File(context.getCacheDir(), name);
		if (!mDir.exists() && !mDir.mkdirs()) {
			throw new IOException("cannot create " + mDir);
		}
	}

	private File file(String key) {
		return new File(mDir, MD5Util.MD5Encode(key, "UTF-8"));
	}

	/** 写入失败时不保留该键 */
	public void put(String key, Serializable value) {
		// Deleting first means a null value acts as removal, and a failed write can't leave the
		// old value behind.
		remove(key);
		if (value == null) {
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			remove(key);
		}
	}

	/** 不存在或读取失败时为 null */
	public Serializable getAsSerializable(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(f);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// Only the file stream is closed; the object stream wrapped around it holds no
				// other resource.
				return (Serializable) in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public String getAsString(String key) {
		Serializable value = getAsSerializable(key);
		return value == null ? null : value.toString();
	}

	public boolean remove(String key) {
		// false when no file existed or it couldn't be deleted.
		return file(key).delete();
	}
}

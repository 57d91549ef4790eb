/*
 * Builds one shared MimeTypes table on the first call, filling it from the pairs below, then
 * answers every lookup from it. synchronized keeps two threads from both running the first-call
 * build.
 */
package com.rentarix.aihu.util.mimetypes;

import android.content.Context;

/**
 * 按文件扩展名取 MIME 类型(系统表优先, 其次下表)
 */
public class MimeTypesTools {
	private static MimeTypes mimeTypes;

	/**
	 * Keys include the leading dot, as passed to MimeTypes.put.
	 */
	private static final String[][] TYPES = {
			{".doc", "application/msword"},
			{".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{".xls", "application/vnd.ms-excel"},
			{".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{".ppt", "application/vnd.ms-powerpoint"},
			{".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{".pdf", "application/pdf"}, {".txt", "text/plain"}, {".html", "text/html"},
			{".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".png", "image/png"}, {".gif", "image/gif"},
			{".mp3", "audio/mpeg"}, {".amr", "audio/amr"}, {".wav", "audio/x-wav"}, {".mp4", "video/mp4"},
			{".zip", "application/zip"}, {".rar", "application/x-rar-compressed"},
			{".apk", "application/vnd.android.package-archive"}};

	public static synchronized String getMimeType(Context context, String fileName) {
		if (mimeTypes == null) {
			mimeTypes = new MimeTypes();
			for (String[] t : TYPES) {
				mimeTypes.put(t[0], t[1]);
			}
		}
		return mimeTypes.getMimeType(fileName);
	}
}

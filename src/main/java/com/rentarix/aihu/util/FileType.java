/*
 * Finds a known file suffix at the end of a name and returns it with a leading dot.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

/**
 * 文件类型辅助类
 * 
 */
public class FileType {

	public static final String[] FILE_TYPES = new String[] { "jpg", "png",
			"zip", "amr" };

	/**
	 * 通过文件名获取相应的后缀名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileSuffix(String filename) {
		// Names of five characters or fewer give an empty string. Each type is compared,
		// case-insensitively, with the name's last characters in array order; for example
		// "photo.JPG" gives ".jpg".
		if (TextUtils.isEmpty(filename) || filename.length() <= 5)
			return "";
		for (String fstr : FILE_TYPES) {
			String str = filename.substring(
					filename.length() - fstr.length(), filename.length())
					.toLowerCase();
			if (str.contains(fstr)) {
				return "." + fstr;
			}
		}
		return "";
	}
}

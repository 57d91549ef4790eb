/*
 * Turns a base64 string into a Bitmap, or null when it isn't valid base64 or not an image. It also
 * writes a Bitmap as a JPEG into the album folder and asks the media scanner to index it, so it
 * appears in galleries. saveBitmapToSD takes a null bitmap as a failure and shows a toast for it.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.rentarix.aihu.R;

import java.io.File;
import java.io.IOException;

/**
 * 网页传来的 base64 图片解码并保存到相册目录
 */
public class ImageToBitmapAndSave {

	public static Bitmap base64toBitmap(String base64) {
		try {
			// Only a single leading comma is removed; any header before that comma must already be
			// cut off.
			String data = base64.startsWith(",") ? base64.substring(1) : base64;
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 保存到 FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM 并通知媒体库, 提示结果 */
	public static void saveBitmapToSD(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			ToastUtil.shows(R.string.util_save_image_fail);
			return;
		}
		// Naming files by millisecond timestamp keeps saves from overwriting each other, unless
		// two saves fall in the same millisecond.
		String name = System.currentTimeMillis() + ".jpg";
		try {
			File dir = new File(FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM);
			dir.mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir, name))));
			ToastUtil.shows(R.string.util_save_image_ok);
		} catch (IOException e) {
			ToastUtil.shows(R.string.util_save_image_fail);
		}
	}
}

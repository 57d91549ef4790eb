/*
 * Reads the EXIF orientation tag from JPEG bytes, turns it into a Matrix, and decodes the image
 * with that matrix applied so it displays upright. Both public entry points parse the bytes
 * through the private stream overload. Any read error counts as orientation 0, which maps to an
 * identity matrix.
 */
package com.rentarix.aihu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.media.ExifInterface;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类, 功能包括照片的旋转
 * 
 */
@NBSInstrumented
public class ExifUtil {
	/**
	 * 获取Exif信息
	 * 
	 * @param jpegData
	 */
	public static int getExifOrientation(byte[] jpegData) {
		int orientation = 0;
		try {
			orientation = getExifOrientation(new ByteArrayInputStream(jpegData));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return orientation;
	}

	/**
	 * 解码并旋转bitmap
	 * 
	 * @param jpegData
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeBitmapWithRotation(byte[] jpegData)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the region
		// below can cover the whole image.
		options.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation
				.decodeByteArray(jpegData, 0, jpegData.length, options);

		BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(jpegData, 0,
				jpegData.length, true);
		Bitmap temp = decoder.decodeRegion(
				new Rect(0, 0, options.outWidth, options.outHeight), null);
		decoder.recycle();
		Matrix matrix = getBitmapRotation(jpegData);
		// Width and height are the unrotated size; the matrix rotates or flips while copying, so a
		// 90-degree case yields a bitmap with width and height swapped.
		Bitmap bitmap = Bitmap.createBitmap(temp, 0, 0, options.outWidth,
				options.outHeight, matrix, true);
		// With an identity matrix createBitmap may return the source itself, so temp is recycled
		// only when a separate bitmap came back.
		if (bitmap != temp) {
			temp.recycle();
		}

		return bitmap;
	}

	/**
	 * 获取旋转信息
	 * 
	 * @param jpegData
	 * @return
	 */
	public static Matrix getBitmapRotation(byte[] jpegData) {
		int orientation = 0;
		try {
			orientation = getExifOrientation(new ByteArrayInputStream(jpegData));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		// Zero or any value not listed matches no case and leaves the identity matrix.
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			break;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			// Right Mirror
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			// Bottom Mirror
			matrix.setRotate(180);
			// postScale applies after the rotation, so the image is rotated first and then flipped
			// horizontally.
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			// Left Mirror
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			// Right Mirror
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		}
		return matrix;
	}

	private static int getExifOrientation(InputStream is) throws IOException {
		ExifInterface exif = new ExifInterface(is);
		// An image with no orientation tag reports ORIENTATION_NORMAL.
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
	}
}

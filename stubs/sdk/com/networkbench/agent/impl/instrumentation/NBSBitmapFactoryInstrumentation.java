// Stand-in for the Tingyun APM agent (com.networkbench): hands on to android.graphics.BitmapFactory.
package com.networkbench.agent.impl.instrumentation;

import java.io.InputStream;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * Each method returns BitmapFactory's result for the same arguments and records nothing about the
 * decode.
 */
public class NBSBitmapFactoryInstrumentation {
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		return BitmapFactory.decodeStream(is, outPadding, opts);
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
		return BitmapFactory.decodeByteArray(data, offset, length);
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
		return BitmapFactory.decodeByteArray(data, offset, length, opts);
	}
}

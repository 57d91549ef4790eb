/*
 * Builds avatar bitmaps: rounded-corner copies, group avatars made from up to nine member images,
 * screen-width downscaling and PNG saving. getBitmapEntitys computes where each small image goes
 * in a 150-pixel square. getCombineBitmaps draws the given bitmaps into those slots by index.
 * getScaleBitmap supplies a grey placeholder for members with no image, so every slot can still be
 * filled.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 头像处理: 圆角、九宫格群头像合成、缩放与保存
 */
public class BitmapUtil {
	/** 群头像边长与间隔(px) */
	private static final int GROUP_SIZE = 150;
	/**
	 * Used both between tiles and as the margin at the square's edges.
	 */
	private static final int GAP = 4;

	/** 群头像中一张小图的位置与边长 */
	public static class BitmapInfoEntity {
		public float x;
		public float y;
		public float width;
		public float height;
	}

	/** 圆角头像(圆角为边长的 1/8) */
	public static Bitmap combineImages(Resources res, Bitmap bitmap) {
		// The radius is one eighth of the shorter side, for example 12.5 px for a 100×100 image.
		return round(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
	}

	/** 通知栏大图标: 缩放到系统大图标尺寸的圆角头像 */
	public static Bitmap combineNotifyImages(Resources res, Bitmap bitmap) {
		int size = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
		// Scaling to a square stretches images that are not square.
		return combineImages(res, Bitmap.createScaledBitmap(bitmap, size, size, true));
	}

	private static Bitmap round(Bitmap bitmap, float radius) {
		// The output is the same size as the input; the rounded rectangle, filled with a shader of
		// the source, leaves the corners transparent.
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return out;
	}

	/** 1 张居中, 2~4 张两列, 5~9 张三列; 不满的一行在最上面并居中 */
	public static List<BitmapInfoEntity> getBitmapEntitys(int count) {
		List<BitmapInfoEntity> list = new ArrayList<BitmapInfoEntity>();
		if (count <= 0) {
			return list;
		}
		// More than nine images are capped at nine, so extra ones get no slot.
		count = Math.min(count, 9);
		int cols = count == 1 ? 1 : count <= 4 ? 2 : 3;
		int rows = (count + cols - 1) / cols;
		// Tile side: for five images, cols = 3 and w = (150 − 4·4) / 3 ≈ 44.67; a single image
		// takes half the square, 75 px.
		float w = count == 1 ? GROUP_SIZE / 2f : (GROUP_SIZE - (cols + 1) * GAP) / (float) cols;
		// Centres the block of rows vertically: for five images, rows = 2 and top = (150 − 2·44.67
		// − 4) / 2 ≈ 28.33.
		float top = (GROUP_SIZE - rows * w - (rows - 1) * GAP) / 2;
		// Items in the top row, which holds the remainder: five images give 5 − 3 = 2 on top and 3
		// below; three images give 1 on top and 2 below.
		int firstRow = count - (rows - 1) * cols;
		for (int i = 0; i < count; i++) {
			int row = i < firstRow ? 0 : (i - firstRow) / cols + 1;
			int inRow = row == 0 ? firstRow : cols;
			int col = row == 0 ? i : (i - firstRow) % cols;
			// Each row is centred on its own, so a short top row sits between the columns of the
			// full rows below it.
			float left = (GROUP_SIZE - inRow * w - (inRow - 1) * GAP) / 2;
			BitmapInfoEntity e = new BitmapInfoEntity();
			e.width = w;
			e.height = w;
			e.x = left + col * (w + GAP);
			e.y = top + row * (w + GAP);
			list.add(e);
		}
		return list;
	}

	/** 按 getBitmapEntitys 的位置把小图画到灰底上 */
	public static Bitmap getCombineBitmaps(List<BitmapInfoEntity> list, Bitmap[] bitmaps) {
		Bitmap out = Bitmap.createBitmap(GROUP_SIZE, GROUP_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Slots whose bitmap is null keep this grey background.
		canvas.drawColor(Color.rgb(0xdd, 0xdd, 0xdd));
		for (int i = 0; i < list.size() && i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				// A null source rect scales the whole bitmap into the slot, whatever its size.
				canvas.drawBitmap(bitmaps[i], null, new RectF(list.get(i).x, list.get(i).y, list.get(i).x + list.get(i).width, list.get(i).y + list.get(i).height), null);
			}
		}
		return out;
	}

	/** 成员头像, 没有时为灰色占位图 */
	public static Bitmap getScaleBitmap(Resources res, Bitmap bitmap) {
		if (bitmap != null) {
			return bitmap;
		}
		// The placeholder is 75 px square, half the group size.
		Bitmap holder = Bitmap.createBitmap(GROUP_SIZE / 2, GROUP_SIZE / 2, Bitmap.Config.ARGB_8888);
		holder.eraseColor(Color.rgb(0x99, 0xaa, 0xbb));
		return holder;
	}

	/** 宽度超过屏幕宽时按比例缩小到屏幕宽 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		int max = DensityUtils.getScreenW();
		if (bitmap == null || bitmap.getWidth() <= max) {
			return bitmap;
		}
		// Multiplying in long keeps height × width from overflowing int; for example, 2160×3840 on
		// a 1080-pixel screen becomes 1080×1920.
		int h = (int) ((long) bitmap.getHeight() * max / bitmap.getWidth());
		// A very wide, flat image can round to height 0, which createScaledBitmap rejects, so the
		// height is at least 1.
		return Bitmap.createScaledBitmap(bitmap, max, Math.max(h, 1), true);
	}

	/** 保存为 PNG: dir/name */
	public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}
}

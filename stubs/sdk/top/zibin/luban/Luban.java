// Stand-in for Luban (image compression): scales a photo down and writes it as a JPEG in the cache folder.
package top.zibin.luban;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class Luban {
	public static final int THIRD_GEAR = 3;

	private final File mCacheDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private File mFile;
	private int mGear = THIRD_GEAR;	// the only gear here
	private OnCompressListener mListener;

	private Luban(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static Luban with(Context context) {
		return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
	}

	public Luban load(File file) {
		mFile = file;
		return this;
	}

	/**
	 * The gear is stored but never read, so every gear compresses alike here, unlike Luban, whose
	 * first and third gears differ.
	 */
	public Luban putGear(int gear) {
		mGear = gear;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		mListener = listener;
		return this;
	}

	/** Compresses on a worker thread; the listener hears the outcome on the main thread. */
	public void launch() {
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File out = compress();
					post(new Runnable() {
						@Override
						public void run() {
							mListener.onSuccess(out);
						}
					});
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							mListener.onError(e);
						}
					});
				}
			}
		}).start();
	}

	private void post(Runnable r) {
		if (mListener != null) {
			mHandler.post(r);
		}
	}

	/** Third gear (the only one here) keeps the long side within 1280 px at JPEG quality 60. */
	private File compress() throws IOException {
		int maxSide = 1280;
		int quality = 60;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new IOException("Not an image: " + mFile);
		}
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (longSide / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		// Unlike Luban's third gear, which reads the photo's EXIF rotation and turns the bitmap to
		// match, no rotation is applied here.
		Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + mFile);
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > maxSide) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
					bitmap.getHeight() * maxSide / side, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
			throw new IOException("Cannot create " + mCacheDir);
		}
		File out = new File(mCacheDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out;
	}
}

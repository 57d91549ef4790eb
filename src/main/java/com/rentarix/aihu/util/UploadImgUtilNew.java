/*
 * Compresses images with Luban and uploads the results as multipart byte parts through queued
 * network tasks. Each constructor fills one source: a single content Uri, a list of Uris, a file
 * path or a Bitmap. compress() chooses its work by which of those fields are set, and Luban
 * reports back to onSuccess and onError on this same instance. Those callbacks collect paths in
 * compressedList and, once the source is complete, pass them to uploadPhoto, which also calls
 * uploadFile when a type was given. Files of 4 MB or more are sent as empty byte arrays.
 */
package com.rentarix.aihu.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.user.UploadImgParser;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.common.log.L;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 上传图片工具类
 */
@NBSInstrumented
public class UploadImgUtilNew implements OnCompressListener {

	/**
	 * Used by getBmp as inSampleSize for files of 4 MB or more: both dimensions are divided by 4,
	 * so a 4000x3000 image decodes as 1000x750.
	 */
	private final int EDGE = 4;
	// 数据源
	private Uri mUri;
	// 多个照片
	private List<Uri> uriList;
	private ContentResolver mCr;
	private Bitmap bmp;
	/**
	 * Decoded from the compressed file in onSuccess, and only for the Bitmap source; it stays null
	 * for other sources and until compression finishes.
	 */
	private Bitmap bmpAfterPress;

	// 回调
	private SLDUICallback cb;
	// 传值
	private HashMap<String, String> ps;
	// 文件类型
	private String type = "";
	private String path;
	/**
	 * Counts finished compressions of the Uri list, successful or failed, so the upload can start
	 * even when some items fail.
	 */
	private int uploaded = 0;
	private String suffix = "";

	/**
	 * Holds the paths gathered so far; entries are only ever added, and uploadPhoto sends the
	 * whole list.
	 */
	private List<String> compressedList = new ArrayList<String>();

	/**
	 * 构造方法
	 * 
	 * @param bmp
	 *            数据源
	 * @param type
	 *            文件类型
	 */
	public UploadImgUtilNew(Bitmap bmp, String type,
			HashMap<String, String> ps, SLDUICallback cb) {
		super();
		this.ps = ps;
		this.cb = cb;
		this.bmp = bmp;
		this.type = type;
	}

	/**
	 * 构造方法
	 * 
	 * @param mUri
	 *            数据源
	 * @param mCr
	 *            内容提供者
	 */
	public UploadImgUtilNew(Uri mUri, ContentResolver mCr, String type,
			HashMap<String, String> ps, SLDUICallback cb) {
		super();
		this.mUri = mUri;
		this.mCr = mCr;
		this.ps = ps;
		this.cb = cb;
		this.type = type;
	}

	/**
	 * 图片路径
	 * 
	 * @param type
	 *            文件类型
	 */
	public UploadImgUtilNew(String path, String type,
			HashMap<String, String> ps, SLDUICallback cb) {
		super();
		this.ps = ps;
		this.cb = cb;
		this.path = path;
		this.type = type;
	}

	/**
	 * 构造方法
	 * 
	 * @param uriList
	 *            数据源
	 * @param mCr
	 *            内容提供者
	 */
	public UploadImgUtilNew(List<Uri> uriList, ContentResolver mCr,
			HashMap<String, String> ps, SLDUICallback cb) {
		super();
		this.uriList = uriList;
		this.mCr = mCr;
		this.ps = ps;
		this.cb = cb;
	}

	/**
	 * True when doubleToInt reports less than 4, that is for files under 4 MB.
	 */
	private boolean isUseable(double sumByte) {
		if (4 > doubleToInt(sumByte)) {
			return true;
		}
		return false;
	}

	private boolean isUseable(String path) {
		// File.length() is 0 for a missing file, so a missing path counts as usable and
		// getBytesFromPath then fails when it opens the file.
		return isUseable(Double.parseDouble(String.valueOf(new File(path)
				.length())));
	}

	/**
	 * double转为int值并转换MB单位
	 * 
	 * @param sumByte
	 */
	private int doubleToInt(double sumByte) {
		int fileSize = 0;
		try {
			// The cast truncates: 4,194,303 bytes gives 3.99, so 3 (usable), while 4,194,304 bytes
			// gives exactly 4 (rejected).
			fileSize = (int) (sumByte / 1024 / 1024);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return fileSize;
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks; returns an empty array when the file
	 * is 4 MB or larger or when opening or reading throws.
	 */
	public byte[] getBytesFromPath(String path) {
		if (isUseable(path)) {
			try {
				File file = new File(path);
				FileInputStream stream;
				stream = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = stream.read(b)) != -1)
					out.write(b, 0, n);
				stream.close();
				out.close();
				return out.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new byte[] {};
	}

	/**
	 * Reads the MediaStore DATA column of the first row the resolver returns for the Uri; returns
	 * "" when either argument is null, no row comes back or the query throws, and the cursor is
	 * closed in every case.
	 */
	public String getFilePath(Uri mUri, ContentResolver mCr) {
		String res = "";
		if (mUri != null && mCr != null) {
			Cursor cursor = null;
			String[] proj = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA };
			try {
				cursor = mCr.query(mUri, proj, null, null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					res = cursor.getString(column_index);
				}
			} catch (Exception e) {
				L.e(e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return res;
	}
    /**
     * Writes the bitmap as JPEG at quality 100; the File is returned even when writing threw, so
     * it may not exist on disk.
     */
    public static File saveBitmapFile(Bitmap bitmap, String filepath) {
        File file = new File(filepath);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

	public Bitmap obtainBmpAfterUpload() {
		return bmpAfterPress;
	}

	/**
	 * 适用处理图片
	 * 
	 * @param path
	 */
	private Bitmap getBmp(String path) {
		// Small files decode at full size, and larger ones at one sixteenth of the pixels via
		// EDGE.
		if (isUseable(path)) {
			return  NBSBitmapFactoryInstrumentation.decodeFile(path);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = EDGE;
			return  NBSBitmapFactoryInstrumentation.decodeFile(path, options);
		}
	}

	/**
	 * An empty list posts the failure message and returns without queuing any request. With a
	 * non-empty type the same files go through uploadFile first, so two requests are sent.
	 */
	public void uploadPhoto(final List<String> list) {

		if (list != null && list.size() == 0) {
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					cb.onException(SLDApplication.getInstance().getString(
							R.string.upload_sick_fail));
				}
			});
			return;
		}
		// The Uri-list constructor leaves type as "", so list uploads go only to the savePhoto
		// request.
		if (!TextUtils.isEmpty(type)) {
			uploadFile(list);
		}

		final HttpRequestParams params = new HttpRequestParams(
				"icallapi/tfs/3.0.0/savePhoto", new UploadImgParser(), cb);
		try {
			for (String s : list) {
				// Every path goes under the same "photo" field with a ".png" suffix, whatever the
				// file's actual format.
				params.addByteFile("photo", getBytesFromPath(s), ".png");
			}
			SLDThread.getInstance().addNetImgTask(new NetworkThread(params));
		} catch (final Exception e) {
			if (cb != null) {
				SLDThread.getInstance().mainThread(new Runnable() {
					@Override
					public void run() {
						cb.onException(params, e.toString());
					}
				});
			}
			e.printStackTrace();
		}
	}

	/**
	 * Sends the files to the chat endpoint with ps as request values; type picks the field and
	 * suffix ("image" gives file/.png, "voice" gives file/.amr, "text" gives file1/.png), and any
	 * other type queues the request with no files attached.
	 */
	public void uploadFile(List<String> list) {
		final HttpRequestParams params = new HttpRequestParams(
				"icallapi/chat/3.0.0/sendMessageToWechat", ps, cb);
		try {
			if ("image".equals(type)) {
				for (String s : list) {
					params.addByteFile("file", getBytesFromPath(s), ".png");
				}
			} else if ("voice".equals(type)) {
				for (String s : list) {
					params.addByteFile("file", getBytesFromPath(s), ".amr");
				}
			} else if ("text".equals(type)) {
				for (String s : list) {
					params.addByteFile("file1", getBytesFromPath(s), ".png");
				}
			}
			SLDThread.getInstance().addNetImgTask(new NetworkThread(params));
		} catch (final Exception e) {
			if (cb != null) {
				SLDThread.getInstance().mainThread(new Runnable() {
					@Override
					public void run() {
						cb.onException(params, e.toString());
					}
				});
			}
			e.printStackTrace();
		}

	}

	/**
	 * The Uri-list, path and Bitmap branches exclude one another, but the single-Uri check runs on
	 * its own before them.
	 */
	public void compress() {
		if (mCr != null && mUri != null) {
			String path = getFilePath(mUri, mCr);

			Luban.with(SLDApplication.getInstance())
					.load(new File(path))                     //传人要压缩的图片
							.putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
					.setCompressListener(this).launch();    //启动压缩
		}
		if (mCr != null && uriList != null) {
			for (int i = 0; i < uriList.size(); i++) {
				String path = getFilePath(uriList.get(i), mCr);
				Luban.with(SLDApplication.getInstance())
						.load(new File(path))                     //传人要压缩的图片
								.putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
						.setCompressListener(this).launch();    //启动压缩
			}

		} else if (!TextUtils.isEmpty(this.path)) {
			// A plain path skips compression and is uploaded at once.
			compressedList.add(this.path);
			uploadPhoto(compressedList);
		} else if(bmp!=null){
			// The Bitmap is first written to a cache file named by the current time in
			// milliseconds, and that file is what gets compressed.
			Luban.with(SLDApplication.getInstance())
					.load(saveBitmapFile(bmp,new File(SLDApplication.getInstance().getCacheDir(),System.currentTimeMillis()+"").getAbsolutePath()))                     //传人要压缩的图片
							.putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
					.setCompressListener(this).launch();    //启动压缩
            
        }
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(File file) {
		if (mCr != null && uriList != null) {
			uploaded++;
			compressedList.add(file.getAbsolutePath());
			// Uploads once every Uri has a compressed file or, with failures counted through
			// uploaded, once every Uri has finished.
			if (compressedList.size() == uriList.size() || uriList.size() == uploaded) {
				uploadPhoto(compressedList);
			}
		} else if (mCr != null && mUri != null) {
			compressedList.add(file.getAbsolutePath());
			uploadPhoto(compressedList);
		} else if (bmp != null) {
			compressedList.add(file.getAbsolutePath());
			uploadPhoto(compressedList);
			bmpAfterPress = getBmp(file.getAbsolutePath());
		}
	}

	@Override
	public void onError(Throwable e) {
		// For the Uri list a failure only advances the counter; for any other source the failure
		// message goes to cb through SLDThread.mainThread.
		if (mCr != null && uriList != null) {
			uploaded++;
		} else {
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					cb.onException(SLDApplication.getInstance().getString(
							R.string.upload_sick_fail));
				}
			});
		}
		// Covers the case where the last Uri to finish fails, so the successful files are still
		// uploaded; if every Uri failed, the list is empty and uploadPhoto reports the failure
		// message.
		if(uriList != null && uriList.size() == uploaded){
			uploadPhoto(compressedList);
		}
	}

}

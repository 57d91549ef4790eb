/*
 * Prepares an image or an amr voice clip for upload; the source is a bitmap, a content Uri or a
 * file path given to a constructor, and check() turns it into mImage or, for voice, raw bytes.
 * compression() downsamples and re-encodes mImage as JPEG, and compressImage stores the final
 * bytes in mBmpBytes. The upload methods run this on a background task, attach mBmpBytes to
 * HttpRequestParams and queue a NetworkThread, reporting failures to the callback on the main
 * thread. mBmpBytes is shared state: getBitmap decodes it, and every upload method does nothing
 * once it is set. getHttpBitmap is a separate static download helper.
 */
package com.rentarix.aihu.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.common.log.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@NBSInstrumented
public class UploadImgUtil {
	private Bitmap mBmp;
	private Uri mUri;
	private ContentResolver mCr;
	/**
	 * Bitmap to compress, filled by check() from mBmp or from the Uri; compression() reads it.
	 */
	private Bitmap mImage;
	/** 大于4M不能用. */
	private final int EDGE = 4;
	private String mPath;
	/**
	 * Final bytes to send: JPEG bytes from compressImage or raw file bytes from getVoiceBytes.
	 * While it is non-null, the upload methods skip their work.
	 */
	private byte[] mBmpBytes;
	/**
	 * Bitmap decoded from the compressed bytes during an upload, returned by obtainBmpAfterUpload;
	 * null until an upload has compressed.
	 */
	private Bitmap mImgAfterUpload;

	public UploadImgUtil(Bitmap bmp) {
		this.mBmp = bmp;
	}

	public UploadImgUtil(Uri uri, ContentResolver cr) {
		this.mUri = uri;
		this.mCr = cr;
	}

	public UploadImgUtil(String path) {
		this.mPath = path;
	}

	/**
	 * 对内存有要求图片需要压缩.
	 * @param uri
	 * @param cr
	 */
	private Bitmap getBmp(Uri uri, ContentResolver cr) throws Exception {
		// For a source of 4 MB or more the stream is decoded with inSampleSize 4, which keeps a
		// quarter of the width and height (a sixteenth of the pixels).
		InputStream inbmp = cr.openInputStream(uri);
		try {
			if (isUseable(inbmp.available())) {
				return NBSBitmapFactoryInstrumentation.decodeStream(inbmp);
			}else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				return NBSBitmapFactoryInstrumentation.decodeStream(inbmp, null, options);
			}
		} finally {
			inbmp.close();
		}
	}
	
	private boolean isUseable(double size){
		// The size is truncated to whole MB first, so anything below 4 MB passes; 5,000,000 bytes
		// gives 4.77, truncated to 4, which fails.
		return doubleToInt(size)<EDGE;
	}
	
	private boolean isUseable(String path){
		File file = new File(path);
		// A missing file has length 0 and so counts as usable.
		return isUseable(Double.parseDouble(String.valueOf(file.length())));
	}
	
	private int doubleToInt(double size){
		int result = 0;
		try {
			result=(int) (size/1024/1024);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return result;
	}
	
	private Bitmap getBmp(String path){
		if (isUseable(path)) {
			return NBSBitmapFactoryInstrumentation.decodeFile(path);
		}else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			return NBSBitmapFactoryInstrumentation.decodeFile(path, options);
		}
	}
	@SuppressWarnings("resource")
	public byte[] getVoiceBytes(String path){
		// Only files under 4 MB are read; otherwise the current mBmpBytes is returned unchanged,
		// which is null on a fresh instance.
		if (isUseable(path)) {
			try {
				File file = new File(path);
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = fis.read(b)) != -1) {
					bos.write(b, 0, n);  
				}
				fis.close();
				bos.close();
				mBmpBytes = bos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mBmpBytes;
	}
	/**
	 * 检查图片是否可用.
	 */
	private boolean check() throws Exception{
		// A path containing "amr" is treated as voice: its bytes go to mBmpBytes, and a missing or
		// too large file ends in FileNotFoundException. For any other path neither branch below
		// applies, so the result is false.
		if (mPath!=null && mPath.contains("amr")) {
			if (getVoiceBytes(mPath) == null) {
				throw new FileNotFoundException(mPath);
			}
			return true;
		}
		if (mBmp != null) {
			mImage = mBmp;
			return true;
		}
		if (mUri!=null) {
			// Both mUri and mCr must be set here; the Uri constructor sets them together.
			mImage = getBmp(mUri,mCr);
			return true;
		}
		return false;
	}
	/**
	 * 图片压缩.
	 */
	private Bitmap compression() throws Exception{
		if (!check()) {
			throw new Exception("图片不能用");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A first encode above 1024 KB at quality 100 is redone at quality 50 before sizing.
		mImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		
		int size = bos.toByteArray().length / 1024;
		if (size > 1024) {
			bos.reset();
			mImage.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true; // 如果开启了，就只用来读宽高
		// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
		NBSBitmapFactoryInstrumentation.decodeStream(bis, null, newOpts);

		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = 800f;// 高度上限800
		float ww = 480f;// 宽度上限480

		int be = 1;// 1表示不缩放
		// The scale is the longer side divided by its limit, truncated: 1920x1080 gives 1920/480 =
		// 4, 1080x1920 gives 1920/800 = 2. A square image matches neither branch and keeps 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;

		newOpts.inSampleSize = be;//设置采样率

		// 必须重新将数组转换成bis后重新读取,否则不能读取最外层编码后的bitmap
		bis = new ByteArrayInputStream(bos.toByteArray());
		newOpts.inJustDecodeBounds = false;

		return compressImage(NBSBitmapFactoryInstrumentation.decodeStream(bis, null, newOpts));
	}
	
	/**
	 * Re-encodes until the JPEG is at most 1000 KB, stepping quality 100, 90 and so on. After the
	 * pass at 50, options drops to 40 and the loop stops, so 50 is the lowest quality tried even
	 * if the result is still larger.
	 */
	private Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;  
        while ( (baos.toByteArray().length / 1024)>1000 ) {   
            baos.reset();  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);   
            options -= 10;//每次都减少10  
            if (options<=40) {
				break;
			}
        }  
        // These bytes are what the upload methods send and what getBitmap decodes.
        mBmpBytes = baos.toByteArray();
        ByteArrayInputStream isBm = new ByteArrayInputStream(mBmpBytes);
        
        return NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);
    }  
	
	public Bitmap getBitmap(){
		if (mBmpBytes != null) {
			return NBSBitmapFactoryInstrumentation.decodeByteArray(mBmpBytes, 0, mBmpBytes.length);
		}
		return null;
	}
	
	@SuppressWarnings("unused")
	private void saveBytes(){
		new File("/sdcard/").mkdirs();
		String filepath = "/sdcard/" + "abc";
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filepath);
			fos.write(mBmpBytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveCompression(String path) throws Exception{
		FileOutputStream fos = null;
		if (TextUtils.isEmpty(path)) {
			// The name is appended directly to path, so a caller's path needs a trailing
			// separator.
			path = "/sdcard/Image/1/";
		}
		// The name has one-second resolution, so two saves within the same second write to the
		// same file and the later one replaces it.
		String name = DateFormat.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		
		new File(path).mkdirs();
		String filepath = path + name;
		
		try {
			fos = new FileOutputStream(filepath);
			// The already compressed bitmap is encoded once more at quality 50. Failures are
			// printed and passed on to the caller.
			compression().compress(Bitmap.CompressFormat.JPEG, 50, fos);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            // On a malformed URL myFileUrl stays null, and the openConnection call below throws;
            // that is caught and the method returns null.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(myFileUrl.openConnection());
            // The timeout covers only connecting and is given in milliseconds.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
	
	public void uploadFile(final String suffix,final BaseParser parser,
			final HashMap<String, Object> ps,
			final SLDUICallback cb){
		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				// The check runs on the background task, so a second call after a successful
				// compression queues nothing.
				if (mBmpBytes == null) {
					// params is built before the try so the exception callback can pass it back.
					final HttpRequestParams params = new HttpRequestParams(
							suffix, parser, cb);
					try {
						// Every extra value is sent as its String.valueOf form; a null map adds
						// nothing.
						if (ps != null) for (String key : ps.keySet()) params.addParams(key, String.valueOf(ps.get(key)));
						 mImgAfterUpload = compression();
						 params.addByteFile("photo", mBmpBytes, ".png");
						 SLDThread.getInstance().addTask(new NetworkThread(params));
					} catch (final Exception e) {
						if (cb != null) {
                            SLDThread.getInstance().mainThread(new Runnable() {
                                @Override public void run() {
                                    // Exceptions are delivered to the callback on the main thread.
                                    cb.onException(params, e.toString());
                                }
                            });
						}
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void uploadFiles(final String suffix,
			final HashMap<String, String> ps, final String type,
			final SLDUICallback cb) {
		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				if (mBmpBytes == null) {
					final HttpRequestParams params = new HttpRequestParams(
							suffix, ps, cb);
					try {
						// A null type throws here inside the try and is reported through
						// cb.onException.
						if (type.equals("image")) {
							mImgAfterUpload = compression();
							params.addByteFile("file", mBmpBytes, ".png");
						} else if (type.equals("voice")) {
							// For voice, check() fills mBmpBytes from the amr path; when it
							// returns false, nothing is attached, but the request is still queued.
							if (check()) {
								params.addByteFile("file", mBmpBytes, ".amr");
							}
						} else {
							// Any other type sends an empty byte array under the field "file1".
							params.addByteFile("file1", new byte[0],".png");
						}
						SLDThread.getInstance().addTask(
								new NetworkThread(params));
					} catch (final Exception e) {
						if (cb != null) {
                            SLDThread.getInstance().mainThread(new Runnable() {
                                @Override public void run() {
                                    cb.onException(params, e.toString());
                                }
                            });
						}
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public Bitmap obtainBmpAfterUpload(){
		// Null until compression() has run inside one of the upload methods.
		return mImgAfterUpload;
	};
	
	public String getFilePath(){
		// Resolves the Uri to the file path stored in the media DATA column. Returns "" when there
		// is no Uri or resolver, no row, or the query throws.
		if (mUri != null && mCr != null) {
			String[] proj = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA };
			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			Cursor cursor = null;
			try {
				cursor = mCr.query(mUri, proj, null, null, null);
				int column_index;
				// 按我的理解 这里将游标移至首条才会有数据
				if (cursor != null && cursor.getCount() > 0
						&& cursor.moveToFirst()) {
					column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				L.e(e.toString());
			}finally {
				if (cursor != null&&!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return "";
	}
	
	public void uploadFilePHP(final String suffix,final BaseParser parser,
			final HashMap<String, Object> ps,
			final SLDUICallback cb, final String type){
		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				if (mBmpBytes == null) {
					final HttpRequestParams params = new HttpRequestParams(suffix, parser, cb);
					try {
						// The type value is sent as a form field named "type", ahead of the
						// caller's extra parameters.
						params.addParams("type", type);
						if (ps != null) for (String key : ps.keySet()) params.addParams(key, String.valueOf(ps.get(key)));
						 mImgAfterUpload = compression();
						 params.addByteFile("upload", mBmpBytes, ".png");
						 SLDThread.getInstance().addTask(new NetworkThread(params));
					} catch (final Exception e) {
						if (cb != null) {
                            SLDThread.getInstance().mainThread(new Runnable() {
                                @Override public void run() {
                                    cb.onException(params, e.toString());
                                }
                            });
						}
						e.printStackTrace();
					}
				}
			}
		});
	}

}

/*
 * Defines the app's folder layout under the external storage root plus "/Ihu", computed once at
 * class load, and creates most of it from a static block. Some accessors create folders on demand;
 * they show a toast and return null when storage is unmounted or creation fails. The rest reads an
 * input stream or asset file into bytes or a string, copies an asset to disk once, and deletes a
 * single file.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.rentarix.common.log.L;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件常见类
 * root: Ihu
 * 
 */
public class FolderUtil {

	/**
	 * Set to an empty string when storage is not mounted, so every path below then starts at
	 * "/Ihu". DIR_ROOT and DIR_APP_ROOT each call getExternalStorePath, so that failure toast can
	 * appear twice.
	 */
	public static final String DIR_ROOT = getExternalStorePath();
	/** app 文件夹 **/
	public static final String APP_NAME = "/Ihu";
	/** 根目录 **/
	public static final String DIR_APP_ROOT = getExternalStorePath() + APP_NAME;
	/** 下载文件夹 **/
	public static final String DIR_DOWNLOAD = DIR_APP_ROOT + "/download";
	/** 视频和照片的位置, 包括缩略图 **/
	public static final String DIR_CAMERA = DIR_APP_ROOT + "/camera";
	/** 相机拍摄的文件存储的位置 **/
	public static final String DIR_TACK_PIC = DIR_APP_ROOT + "/.tempchat";
	/** 语音文件的存储位置 **/
	public static final String DIR_VOICE = DIR_APP_ROOT + "/voice";
	/** 照片文件的存储位置 **/
	public static final String DIR_IMAGE = DIR_APP_ROOT + "/image";
	/** 已经显示在相册中的文件位置 **/
	public static final String DIR_IMAGE_SHOW_IN_ALBUM = DIR_APP_ROOT + "/image/showinalbum";
	/**
	 * 好友信息
	 */
	public static final String DIR_DOCTOR = DIR_APP_ROOT + "/doctor";
	/**
	 * 头像存放地址
	 */
	public static final String DIR_AVATAR = DIR_APP_ROOT + "/avatar";

	/******************* 文件位置 *********************/
	public static final String DIR_FILE = DIR_APP_ROOT + "/file";
	/**
	 * 配置文件
	 */
	public static final String DIR_CONFIG = DIR_APP_ROOT + "/config";

	/**
	 * 缓存文件地址
	 */
	public static final String DIR_CACHE = DIR_APP_ROOT + "/cache";
	/**
	 * 群组头像
	 */
	public static final String DIR_GROUP_AVATAR = DIR_APP_ROOT + "/group_avatar";

	public static final String DIR_APK = DIR_APP_ROOT + "/apk";

	public static final String DIR_SICK_IMAGE = DIR_APP_ROOT + "/sick_image";
	/********************** 压缩包路径*******************/
	public static final String ZIP_PATH = DIR_APP_ROOT + "/zip";
	/**
	 * Same path as DIR_VOICE.
	 */
	public static final String VOICE_PATH = DIR_APP_ROOT + "/voice";
	public static final String DIR_BANNER = DIR_APP_ROOT + "/banner";
	/**
	 * Unlike most paths here, H5_PATH and APP_CRASH end in a slash. init creates neither of them,
	 * nor DIR_BANNER or DIR_DOCTOR.
	 */
	public static final String H5_PATH = DIR_APP_ROOT + "/h5/";
	public static final String APP_CRASH = DIR_APP_ROOT + "/crash/";

	static {
		// Runs after all field initializers above, so the paths init uses are already set.
		init();
	}

	/**
	 * 获取音频文件夹
	 * 
	 * @return
	 */
	public static File getVoicePathName() {
		if (!isExistExternalStore()) {
			ToastUtil.showl("Cant find extralStorage");
			return null;
		}
		File voicePath = new File(DIR_VOICE);
		if (!voicePath.exists()) {
			// mkdirs also creates missing parents; null tells the caller that no usable folder
			// exists.
			if (!voicePath.mkdirs()) {
				return null;
			}
		}
		return voicePath;
	}

	/**
	 * 文件夹路径 /Ihu/file
	 *
	 * @return
	 */
	public static File getFilePathName() {
		// Works like getVoicePathName but also shows a toast when the folder cannot be created;
		// getImagePathName below does the same.
		if (!isExistExternalStore()) {
			ToastUtil.showl("Cant find extralStorage");
			return null;
		}
		File filePath = new File(DIR_FILE);
		if (!filePath.exists()) {
			if (!filePath.mkdirs()) {
				ToastUtil.showl("Path to file could not be created");
				return null;
			}
		}
		return filePath;
	}

	/**
	 * 获取图片文件夹
	 * <p/>
	 * 
	 * @return
	 */
	public static File getImagePathName() {
		if (!isExistExternalStore()) {
			ToastUtil.showl("Cant find extralStorage");
			return null;
		}
		File imagePath = new File(DIR_IMAGE);
		if (!imagePath.exists()) {
			if (!imagePath.mkdirs()) {
				ToastUtil.showl("Path to file could not be created");
				return null;
			}
		}
		return imagePath;
	}

	/**
	 * 判断是否存在扩展卡
	 * <p/>
	 * 
	 * @return
	 */
	public static boolean isExistExternalStore() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static String getExternalStorePath() {
		try {
			if (isExistExternalStore())
				return Environment.getExternalStorageDirectory().getAbsolutePath();
			// Reached only when storage is not mounted; an exception from the checks is logged and
			// also yields an empty string.
			ToastUtil.shows("文件初始化失败，请检查SD卡是否存在");
		} catch (Exception e) {
			L.e(e.toString());
		}
		return "";
	}

	/**
	 * Each mkdir creates one level only and its result is ignored. The app root must therefore
	 * come first, and DIR_IMAGE before DIR_IMAGE_SHOW_IN_ALBUM; reordering would leave child
	 * folders uncreated.
	 */
	public static void init() {
		try {
			File appRoot = new File(DIR_APP_ROOT);
			if (!appRoot.exists()) {
				appRoot.mkdir();
			}
			File voice = new File(DIR_VOICE);
			if (!voice.exists()) {
				voice.mkdir();
			}
			File image = new File(DIR_IMAGE);
			if (!image.exists()) {
				image.mkdir();
			}
			File showalbum = new File(DIR_IMAGE_SHOW_IN_ALBUM);
			if (!showalbum.exists()) {
				showalbum.mkdir();
			}
			File file = new File(DIR_FILE);
			if (!file.exists()) {
				file.mkdir();
			}
			File avatar = new File(DIR_AVATAR);
			if (!avatar.exists()) {
				avatar.mkdir();
			}
			File download = new File(DIR_DOWNLOAD);
			if (!download.exists()) {
				download.mkdir();
			}
			File camera = new File(DIR_CAMERA);
			if (!camera.exists()) {
				camera.mkdir();
			}

			/** 相机拍摄的文件存储的位置 **/
			File pic = new File(DIR_TACK_PIC);
			if (!pic.exists()) {
				pic.mkdir();
			}
			/**
			 * 配置文件
			 */
			File config = new File(DIR_CONFIG);
			if (!config.exists()) {
				config.mkdir();
			}
			/**
			 * 缓存文件
			 */
			File cache = new File(DIR_CACHE);
			if (!cache.exists()) {
				cache.mkdir();
			}
			/**
			 * 群组头像
			 */
			File groupAvatar = new File(DIR_GROUP_AVATAR);
			if (!groupAvatar.exists()) {
				groupAvatar.mkdir();
			}

			File imageSick = new File(DIR_SICK_IMAGE);
			if (!imageSick.exists()) {
				imageSick.mkdir();
			}

			File apk = new File(DIR_APK);
			if (!apk.exists()) {
				apk.mkdir();
			}

			File zip = new File(ZIP_PATH);
			if (!zip.exists()) {
				zip.mkdir();
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * These three build File objects only and neither check for nor create the folders.
	 */
	public static File getVoiceMsgPath() {
		return new File(DIR_VOICE);
	}

	public static File getImagePath() {
		return new File(DIR_IMAGE);
	}

	public static File getFilePath() {
		return new File(DIR_FILE);
	}

	public static File getTackPicFilePath() {
		File tackPicPath = new File(DIR_TACK_PIC);
		// Named by the current time in milliseconds, so two calls in the same millisecond give the
		// same file.
		File file = new File(tackPicPath, System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				return null;
			}
		}
		return file;
	}

	/**
	 * 读取输入流的全部字节, 读完后关闭流
	 *
	 * @param is
	 * @return
	 */
	public static final byte[] input2byte(InputStream is) {
		if (is == null)
			return null;
		// Bytes are read one at a time from is. The stream, its buffered wrapper and the output
		// are all closed afterwards, and an IOException yields null.
		BufferedInputStream in = new BufferedInputStream(is);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			int c;
			while ((c = is.read()) != -1) {
				output.write(c);
			}
			bytes = output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				in.close();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * 读取assert文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static InputStream getInputStreamFromAssertFile(Context context,
			String fileName) {
		// Null when the asset cannot be opened; readDataFromAssertsFile checks for that.
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 读取assert文件夹内的文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readDataFromAssertsFile(Context context,
			String fileName) {
		InputStream is = getInputStreamFromAssertFile(context, fileName);
		if (is == null)
			return null;
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			// readLine drops line breaks, so lines are joined with no separator: "a\nb" becomes
			// "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null)
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Reached only after an IOException, returning whatever lines were read before it.
		return sb.toString();
	}

	public static void copy(Context context, String name, String savePath,
			String pathname) {
		// The target folder is made one level only, and an existing target file is never
		// overwritten, so a changed asset is not copied again.
		String filename = savePath + "/" + pathname;// 储存路径和文件名
		File dir = new File(savePath);
		if (!dir.exists())// 如果目标文件夹不存在
			dir.mkdir();// 创建文件夹

		try {
			if (!(new File(filename)).exists()) {// 如果目标文件不存在
				InputStream is = context.getResources().getAssets().open(name); // 读入原文件
				try {
					FileOutputStream fos = new FileOutputStream(filename);
					try {
						byte[] buffer = new byte[7168];
						int count = 0;
						// Copies in chunks until read reports no more data. Both streams are
						// closed by the nested finally blocks even if writing fails.
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件 如果目标开始不存在或者其不是文件则直接返回
	 * 
	 * @param path
	 *            目标文件的路径
	 */
	public static void deleteFile(String path) {
		File f = new File(path);
		// isFile is false for missing paths and directories, so only an existing regular file is
		// deleted.
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}
}

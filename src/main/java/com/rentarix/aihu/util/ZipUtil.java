/*
 * Extracts zip archives to disk. unZip unpacks a given file into its own folder under
 * FolderUtil.ZIP_PATH, unH5zip unpacks the bundled asset ydcf.zip into FolderUtil.H5_PATH, and
 * unzipH5 unpacks a downloaded package over that same folder. All three read entries in order from
 * a ZipInputStream, send each entry name through resolveEntry so nothing lands outside the target
 * folder, and copy the bytes through a 1 MiB buffer. The two H5 paths share the htmlZipVersion
 * value in VersionSQLManager: a value above 0 makes unH5zip return early, unzipH5 writes the
 * downloaded version, and redownLoad resets it to 0. A static flag set by downAndZiping marks a
 * download-and-extract in progress.
 */
package com.rentarix.aihu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.HtmlZipRequest;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * zip解压工具。
 */
public class ZipUtil {
	
	/**
	 * Renames the file, then extracts it into a folder under FolderUtil.ZIP_PATH named after the
	 * archive, wiping that folder first. It returns quietly if the archive is missing, and throws
	 * IOException if reading fails or an entry escapes the folder.
	 */
	public static void unZip(String srcPath) throws IOException {
		File file = new File(srcPath);
		// 重命名文件为zip
		if(file.exists()){
			if (srcPath.endsWith("zip")) {
				// Turns a trailing "zip" into ".zip", e.g. /x/pkgzip becomes /x/pkg.zip.
				srcPath = srcPath.substring(0, srcPath.length() - 3) + ".zip";
			}
			// The rename result is not checked; if the rename fails, the new path does not exist
			// and the check below logs and returns.
			file.renameTo(new File(srcPath));
		}
		
		// 先判断zip文件是否存在
		File zipFile = new File(srcPath);
		if(!zipFile.exists()){
			Log.e("ZipUtil", "unzip file fail, srcPath " + srcPath + " not exist");
			return;
		}
		
		FileInputStream fArchive = new FileInputStream(zipFile);
		ZipInputStream zipInputStream = new ZipInputStream(fArchive);
		ZipEntry zipEntry = null;
		String descFileName = null;
		String descFileDir = null;
		if (zipFile.getName().toLowerCase().endsWith(".zip")) {
			// The output folder drops ".zip" and appends "zip", so pkg.zip extracts into
			// ZIP_PATH/pkgzip.
			descFileDir = FolderUtil.ZIP_PATH + File.separator + zipFile.getName().substring(0, zipFile.getName().toLowerCase().indexOf(".zip")) + "zip";
		} else {
			descFileDir = FolderUtil.ZIP_PATH + File.separator +  zipFile.getName();
		}
		// 若目录存在则删除该目录
		File descFile = new File(descFileDir);
		// Clearing the old output first keeps the skip-if-exists check below from preserving files
		// left by an earlier extraction.
		if(descFile.exists() && descFile.isDirectory()){
			deleteAllFilesOfDir(descFile);
		}
		byte[] buffer = new byte[1024*1024];
		int readLength = 0;
		try {
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			if (zipEntry.isDirectory()) {// 如果是文件夹则创建该文件夹
				descFileName = descFileDir + File.separator + zipEntry.getName();
				descFile = resolveEntry(descFileDir, zipEntry.getName());
				if (!descFile.exists()) {
					descFile.mkdirs();
				}
			} else {// 为文件，创建文件
				descFileName = descFileDir + File.separator + zipEntry.getName();
				descFile = resolveEntry(descFileDir, zipEntry.getName());
				if (!descFile.getParentFile().exists()) {
					descFile.getParentFile().mkdirs();
				}
				if (descFile.exists()) {
					// 若文件已存在跳过
					continue;
				} else {
					descFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(descFile);
				try {
					// read returns -1 at the end of the current entry, so this loop copies exactly
					// one entry before getNextEntry moves on.
					while ((readLength = zipInputStream.read(buffer)) > 0) {
						fos.write(buffer, 0, readLength);
					}
					fos.flush();
				} finally {
					fos.close();
				}
			}
		}
		} finally {
			zipInputStream.close();
		}
	}
	
	/**
	 * 获取压缩条目在目标目录下对应的文件，条目不在目标目录内时抛出异常
	 */
	private static File resolveEntry(String descFileDir, String entryName) throws IOException {
		// Compares canonical paths, so ".." segments and symlinks are resolved first: with base
		// /data/h5, entry "../a" resolves to /data/a and is rejected.
		String basePath = new File(descFileDir).getCanonicalPath();
		File target = new File(descFileDir + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		// Appending the separator keeps a sibling such as /data/h5x from passing as a child of
		// /data/h5; an entry that resolves to the base itself is allowed.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("zip entry outside target dir: " + entryName);
		}
		return target;
	}

	/**
	 * 删除目录以及其子文件夹和子文件
	 * @param file
	 */
	private static void deleteAllFilesOfDir(File file){
		if(!file.exists()){
			return;
		}
		
		if(file.isFile()){
			file.delete();
			return;
		}
		
		// Recurses depth-first so each directory is emptied before its own delete, because
		// deleting a non-empty directory fails.
		File[] files = file.listFiles();
		for(int i = 0 ; i < files.length ; i++){
			deleteAllFilesOfDir(files[i]);
		}
		file.delete();
	}
	
	public static void unH5zip(){
		final Runnable callback = new Runnable() {
			@Override
			public void run() {}
		};
		// Without write permission, only an AbsActivity on top is asked to request it; the
		// callback is empty, and extraction below continues at once.
		if (!EasyPermissions.hasPermissions(ActivityStack.create().topActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Activity topAct = ActivityStack.create().topActivity();
			if(topAct != null && topAct instanceof AbsActivity){
				AbsActivity act = (AbsActivity)topAct;
				act.requestForSdcard(callback);
			}
		}
		// A stored version above 0 means a full extraction already finished, since the version is
		// written only after the last entry.
		if(VersionSQLManager.getInstance(true).queryVersion("htmlZipVersion")>0){
			return;
		}
		L.d("unzip", "unzip h5 file start");
		Context context = SLDApplication.getInstance();
		ZipInputStream zipInputStream = null;
		ZipEntry zipEntry = null;
		String descFileName = null;
		String descFileDir = null;
		String errFilePath = "";
		byte[] buffer = new byte[1024*1024];
		int readLength = 0;
		try {
			File fileDir = new File(FolderUtil.H5_PATH);
			fileDir.mkdirs();
			descFileDir = fileDir.getAbsolutePath();
			zipInputStream = new ZipInputStream(context.getAssets().open("ydcf.zip"));
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {// 如果是文件夹则创建该文件夹
					descFileName = descFileDir + File.separator + zipEntry.getName();
					File descFile = resolveEntry(descFileDir, zipEntry.getName());
					errFilePath = descFile.getAbsolutePath();
					if (!descFile.exists()) {
						descFile.mkdirs();
					}
				} else {// 为文件，创建文件
					descFileName = descFileDir + File.separator + zipEntry.getName();
					File descFile = resolveEntry(descFileDir, zipEntry.getName());
					errFilePath = descFile.getAbsolutePath();
					if (!descFile.getParentFile().exists()) {
						descFile.getParentFile().mkdirs();
					}
					// Keeping existing files lets a rerun after a failure resume without rewriting
					// finished files.
					if (descFile.exists()) {
						// 若文件已存在跳过
						continue;
					} else {
						descFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(descFile);
					// Set only after the copy and flush succeed, so the finally block can tell a
					// broken copy from a finished one.
					boolean written = false;
					try {
						while ((readLength = zipInputStream.read(buffer)) > 0) {
							fos.write(buffer, 0, readLength);
						}
						fos.flush();
						written = true;
					} finally {
						fos.close();
						// An incomplete file is removed so the next call writes it again.
						if (!written) {
							descFile.delete();
						}
					}
				}
			}
			if (zipInputStream != null) {
				zipInputStream.close();
				zipInputStream = null;
			}
			String htmlVersion = SLDApplication.getInstance().getResources().getString(R.string.ydcf_html_version);
			// Recording the version last means any failure above leaves it unchanged, so the next
			// call extracts again.
			VersionSQLManager.getInstance(true).insertOrUpdateVersion("htmlZipVersion", TypeParseUtil.parseInt(htmlVersion));
		} catch (Exception e) {
			// errFilePath holds the last target that resolved, or stays empty if the failure came
			// before the first entry.
			L.e("errFilePath", errFilePath);
			L.e(e.toString());
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		L.d("unzip", "unzip h5 file end");
	}

	/**
	 * 解压下载的h5压缩包并记录版本号
	 */
	public static void unzipH5(String path, int verInt) {
		// Unlike unH5zip, this neither checks the stored version nor keeps existing files; files
		// absent from the new archive stay in H5_PATH.
		L.d("unzip", "unzip " + path + " file start");
		ZipInputStream zipInputStream = null;
		ZipEntry zipEntry = null;
		String descFileName = null;
		String descFileDir = null;
		String errFilePath = "";
		byte[] buffer = new byte[1024*1024];
		int readLength = 0;
		try {
			File fileDir = new File(FolderUtil.H5_PATH);
			fileDir.mkdirs();
			descFileDir = fileDir.getAbsolutePath();
			zipInputStream = new ZipInputStream(new FileInputStream(path));
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {// 如果是文件夹则创建该文件夹
					descFileName = descFileDir + File.separator
							+ zipEntry.getName();
					File descFile = resolveEntry(descFileDir, zipEntry.getName());
					errFilePath = descFile.getAbsolutePath();
					if (!descFile.exists()) {
						descFile.mkdirs();
					}
				} else {// 为文件，创建文件
					descFileName = descFileDir + File.separator
							+ zipEntry.getName();
					File descFile = resolveEntry(descFileDir, zipEntry.getName());
					errFilePath = descFile.getAbsolutePath();
					if (!descFile.getParentFile().exists()) {
						descFile.getParentFile().mkdirs();
					}
					// createNewFile does nothing for an existing file and FileOutputStream
					// truncates it, so the new archive's content replaces the old.
					descFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(descFile);
					try {
						while ((readLength = zipInputStream.read(buffer)) > 0) {
							fos.write(buffer, 0, readLength);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}
			}
			if (zipInputStream != null) {
				zipInputStream.close();
				zipInputStream = null;
			}
			// Only a fully extracted archive records verInt and sends the update broadcast; on
			// failure the flag is still cleared, but neither of these happens.
			VersionSQLManager.getInstance(true).insertOrUpdateVersion("htmlZipVersion", verInt);
			L.d("unzip", "unzip success");
			if (isDownZiping()) {
				resetHtmlZipState();
			}
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.update.h5.htmlzip");
		} catch (Exception e) {
			if (isDownZiping()) {
				resetHtmlZipState();
			}
			L.e("errFilePath", errFilePath);
			L.e(e.toString());
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		L.d("unzip", "unzip " + path + " file end");
	}
	
	
	/**
	 * Set by downAndZiping; cleared by resetHtmlZipState, by redownLoad, and by unzipH5 on both
	 * success and failure.
	 */
	private static boolean isYdcfHtmlZipDowningAndZiping ;

	/**
	 * 标记h5正在下载并解压
	 */
	public static void downAndZiping(){
		isYdcfHtmlZipDowningAndZiping = true;
	}

    public static void resetHtmlZipState() {
        isYdcfHtmlZipDowningAndZiping = false;
        L.d("unzip", "resetHtmlZipState");
    }

	/**
	 * 获取是否正在下载并解压文件
	 * @return 是否正在下載
	 */
	public static boolean isDownZiping(){
		return isYdcfHtmlZipDowningAndZiping;
	}


	public static void redownLoad(){
		isYdcfHtmlZipDowningAndZiping = false;
		// Storing 0 makes the next unH5zip extract the bundled archive again, since unH5zip
		// returns early only for values above 0.
		VersionSQLManager.getInstance(true).insertOrUpdateVersion("htmlZipVersion", 0L);
		HtmlZipRequest.getHtmlArchive();
	}
}

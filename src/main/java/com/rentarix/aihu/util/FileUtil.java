/*
 * Builds app paths under the external storage root once at class load and creates the root folder.
 * It also offers helpers to open a file in another app through a FileProvider content URI, read
 * extensions, format sizes and delete files. Static fields are set in source order before the
 * static block runs, so init sees APPS_ROOT_DIR already built.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.util.mimetypes.MimeTypesTools;

import java.io.File;

/**
 * 文件常见类
 * root: rentarix
 * 
 */
public class FileUtil {

    public static final String APP_NAME = "rentarix";
    /**
     * Fixed at class load. If storage isn't mounted then, getExternalStorePath returns null and
     * the path becomes "null/rentarix".
     */
    public static final String APPS_ROOT_DIR = getExternalStorePath() + "/" + APP_NAME;
    public static final String NET_POINT_CATCH_LOG = APPS_ROOT_DIR + "/LogCat/";
    public static final String CRASH_PATH = APPS_ROOT_DIR + "/Log";
    // 保存h5日志
    public static final String H5_PATH = APPS_ROOT_DIR + "/H5Log";

    static {
        init();
    }

    /**
     * 判断是否存在扩展卡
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
        if (isExistExternalStore())
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        return null;
    }

    private static void init() {
        File appsRootDir = new File(APPS_ROOT_DIR);
        if (!appsRootDir.exists()) {
            // mkdir creates only this last level and its result is ignored, so a missing parent
            // leaves the folder absent.
            appsRootDir.mkdir();
        }
    }

    /**
     * 启动其他应用打开文件
     *
     * @param context
     * @param filePath
     */
    public static void doViewFilePrevieIntent(Context context, String filePath) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction(Intent.ACTION_VIEW);
            String type = MimeTypesTools.getMimeType(context, filePath);

            File file = new File(filePath);
            // The grant flags let the receiving app open the content URI. The authority must match
            // a FileProvider declared in the manifest as this package name plus ".provider".
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots or no app to
            // handle the type, is only printed.
            e.printStackTrace();
        }
    }

    public static Uri getByFileProvider(File file) {
        Context context = SLDApplication.getInstance();
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
    }

    /**
     * 获取文件的扩展名
     *
     * @param fileName
     * @return
     */
    public static String getExtension(String fileName) {
        if (fileName == null)
            return null;
        // The last dot wins and is kept: "a.tar.gz" gives ".gz", and a name with no dot gives "".
        int point = fileName.lastIndexOf(".");
        if (point >= 0) {
            return fileName.substring(point);
        } else {
            return "";
        }
    }

    public static String getFileSize(long size) {
        String unit = "";
        long value = 0;

        // Integer division truncates at each step: 1536 bytes gives "1K", 5,242,880 gives "5M",
        // and anything under 1024 bytes gives "0K".
        value = size / 1024;
        if (value >= 1024) {
            value = value / 1024;
            if (value >= 1024) {
                value = value / 1024;
                unit = "G";
            } else {
                unit = "M";
            }
        } else {
            unit = "K";
        }

        return value + unit;
    }

    public static void deleteFileByDirectory(File file) {

        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {// 判断是否是文件夹
            // Only direct children are deleted and the folder itself stays. File.delete removes a
            // directory only when it is empty, so subfolders with content remain.
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        } else {
            file.delete();
        }
    }
}

/*
 * Installs a process-wide uncaught exception handler once. On a crash it builds a report from
 * device and Build details plus the stack trace. The report is passed to uploadLog as JSON and
 * written as key=value lines to a time-named file under FolderUtil.APP_CRASH. A crash on the
 * thread named "main" sleeps five seconds and then kills the process; any other thread is
 * interrupted instead.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogUtil {
	/**
	 * Eager singleton created at class load; getInstance always returns this same object.
	 */
	private static LogUtil INSTANCE = new LogUtil();
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
	/**
	 * Guards init so only the first call installs the handler; later calls do nothing.
	 */
	private boolean mStart = false;
	
	public static final String TAG_PRE_SQL = "sql";
	public static final String TAG_PRE_GROUP = "group";
	public static final String TAG_PRE_MESSAGE = "im_message";
	public static final String TAG_PRE_VERSION = "version";
	public static final String TAG_PRE_LOCAL_THREAD = "thread_local";
	public static final String TAG_PRE_H5_NATIVE = "h5_native";
    public static final String TAG_SYNC = "sync";
	
	private LogUtil() {}
	
	public static LogUtil getInstance() {
		return INSTANCE;
	}
	
	public void init(Context ctx) {
		if (!mStart) {
			mStart = true;
			// The previous default handler is neither kept nor called from the new one.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(final Thread thread, final Throwable ex) {
                    try {
                        StringWriter writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        ex.printStackTrace(printWriter);
                        String err = writer.toString();
                        L.e(err);
                        // Device details are collected from the application instance.
                        Map<String, String> info = LogUtil.this.collectCrashDeviceInfo(SLDApplication.getInstance());
                        // The same info and trace are formatted twice: as one JSON object for
                        // upload and as plain lines for the file.
                        uploadLog(true, createErrlog(err, info, true));
                        saveCrashInfoToFile(createErrlog(err, info, false));
                        
                        // Only the thread named "main" ends the process, after a 5000 ms pause;
                        // for other threads the process keeps running.
                        if("main".equals(thread.getName())){
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                L.e(e.toString());
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }else{
                            thread.interrupt();
                        }
                    } catch (Exception e) {
                        L.e(e.toString());
                    }
                }
            });
		}
	}
	
    /**
     * When withTime is true, it builds one JSON object from the map with the trace under "err"; if
     * that fails, the text is "---" followed by the exception. When false, it writes one key=value
     * line per entry in HashMap order, followed by the trace.
     */
    private static String createErrlog (String errInfo, Map<String, String> info, boolean withTime){
        StringBuilder builder = new StringBuilder();
        if (withTime) {
            try {
                JSONObject obj = new JSONObject(info);
                obj.put("err", errInfo);
                builder.append(obj.toString());
            } catch (Exception e) {
                builder.append("---" + e.toString());
            }
        } else {
            for (Map.Entry<String, String> entry : info.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append(key + "=" + value + "\n");
            }
            builder.append(errInfo);
        }
        return builder.toString();
    }
	/**
	 * Writes only when external storage is mounted; otherwise nothing is saved and no toast
	 * appears. Names have one-second resolution, so two crashes within the same second share a
	 * file, and the later write truncates the earlier one. Any exception shows a toast.
	 */
	private static void saveCrashInfoToFile(String sb) {
		try {
			String fileName = "crash-" + formatter.format(new Date());
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(FolderUtil.APP_CRASH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(sb.getBytes());
				fos.close();
			}
		} catch (Exception e) {
		    ToastUtil.shows("log save faild");
		}
	}
	
    /**
     * Gathers screen metrics, this package's version name and code, and every declared field of
     * android.os.Build, all as strings. If the package lookup fails, the screen and version
     * entries are missing but the Build fields are still added. A field that cannot be read is
     * logged and skipped.
     */
    public Map<String, String> collectCrashDeviceInfo(Context context) {
        Map<String, String> infos = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            infos.put("widthPixels", dm.widthPixels + "");
            infos.put("heightPixels", dm.heightPixels + "");
            infos.put("density", dm.density + "");
            infos.put("densityDpi", dm.densityDpi + "");

            if (pi != null) {
                // A null versionName is stored as the text "null".
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("an error occured when collect package info" + e.toString());
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), String.valueOf(field.get(null)));
                L.d(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                L.e("an error occured when collect crash info" + e.toString());
            }
        }
        return infos;
    }
	
    /**
     * Public entry that passes false as the crash flag to the private overload.
     */
    public static void uploadLog(String msg) {
        uploadLog(false, msg);
    }
    private static void uploadLog(boolean isuncaughtEx, String msg) {
    }
}

/*
 * Keeps app-wide flags for version updates, red-point badges and one-time tips in one private
 * SharedPreferences file, through static getter and setter pairs on fixed keys. Each setter takes
 * a fresh editor, writes one key and commits it synchronously before returning. Each getter reads
 * the same file and falls back to a default when the key has never been written. Booleans default
 * to false, except getVersionYySaveSickCase, which defaults to true, and the version code defaults
 * to 0.
 */
package com.rentarix.aihu.util;

import android.content.SharedPreferences;

import com.rentarix.aihu.SLDApplication;

public class VersionConfig {

	/**
	 * Both accessors below pass this file name to getSharedPreferences, so every key here lives in
	 * the same file.
	 */
	public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";


	// 版本更新
	public static final String VERSION_HAS_NEW_VERSION = "version_has_new_version";
	/**
	 * Read with getInt, so storing any other type under this key would make getVersionCode throw
	 * ClassCastException.
	 */
	public static final String VERSION_VERSIONCODE= "version_code";
	// 设置模块需要显示高亮的地图
	public static final String VERSION_ICALLSETTING_REDPOINT= "version_icallsetting_redpoint";
	// 个人信息模块需要显示高亮的地图
	public static final String VERSION_MYINFORMARION_REDPOINT= "version_myinformation_redpoint";
	//"下载的安装包的总字节数"
	public static final String UPDATER_SUMBYTE = "updater_sumByte";
	// 工作模块点击提示
	public static final String VERSION_WORKTAB_TIPS= "version_worktab_tips";
	// 聊天input上的提示
	public static final String VERSION_CHATTING_INPUT_TIPS= "version_chatting_input_tips";
	// 查看患者列表的提示
	public static final String VERSION_PATIENTLIST_TIPS= "version_patientlist_tips";
	// 查看消息中心的提示
	public static final String VERSION_INFORMATION_TIPS= "version_information_tips";
	// 服务的图文复诊和语音复诊的提示
	public static final String VERSION_ADVICE_TIPS= "version_advice_tips";
	// 今日工作内容的tips
	public static final String VERSION_TODAY_WORK_TIPS= "version_today_work_tips";

	//消息中心和服务中的立即接诊是否是邀请专家
	public static final String VERSION_GET_CHAT = "version_get_chat";

	//医院，上传病例是否显示
	public static final String VERSION_YY_SAVE_SICK_CASE = "version_yy_save_sick_case";


	/**
	 * Each call looks up the preferences through the application singleton, so
	 * SLDApplication.getInstance() must already return the running application.
	 */
	public static SharedPreferences getSystemConfigPrefs() {
		// MODE_PRIVATE is a static Context constant reached through the instance; it limits the
		// file to this app.
		return SLDApplication.getInstance().getSharedPreferences(
				SYSTEM_CONFIG_PREFS, SLDApplication.getInstance().MODE_PRIVATE);
	}

	/**
	 * Returns a new Editor on every call, so changes made through it take effect only once that
	 * same editor is committed or applied.
	 */
	public static SharedPreferences.Editor getSystemConfigPrefsEdit() {
		return SLDApplication.getInstance()
				.getSharedPreferences(SYSTEM_CONFIG_PREFS,
						SLDApplication.getInstance().MODE_PRIVATE).edit();
	}

	/**
	 * 是否有新版本
	 * @param hasnew
	 */
	public static void setHasNewVersion(boolean hasnew){
		// commit() writes to storage on the calling thread before returning and reports whether
		// the write succeeded.
		getSystemConfigPrefsEdit().putBoolean(VERSION_HAS_NEW_VERSION,hasnew).commit();
	}

	public static boolean getHasNewVersion(){
		// Stays false until setHasNewVersion(true) has been committed.
		return getSystemConfigPrefs().getBoolean(VERSION_HAS_NEW_VERSION,false);
	}

	/**
	 * 个人信息模块红点
	 * @param showred
	 */
	public static void setInforRedpoint(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_MYINFORMARION_REDPOINT,showred).commit();
	}

	public static boolean getInforRedpoint(){
		return getSystemConfigPrefs().getBoolean(VERSION_MYINFORMARION_REDPOINT,false);
	}

	/**
	 * 设置模块红点
	 * @param showred
	 */
	public static void setSettingRedpoint(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_ICALLSETTING_REDPOINT,showred).commit();
	}

	public static boolean getSettingRedpoint(){
		return getSystemConfigPrefs().getBoolean(VERSION_ICALLSETTING_REDPOINT,false);
	}

	/**
	 * 版本号
	 * @param versionCode
	 */
	public static void setVersionCode(int versionCode){
		getSystemConfigPrefsEdit().putInt(VERSION_VERSIONCODE,versionCode).commit();
	}

	public static int getVersionCode(){
		// 0 means no version code has been stored yet.
		return getSystemConfigPrefs().getInt(VERSION_VERSIONCODE,0);
	}

	/***
	 *  是否允许显示
	 * @param showred
	 */
	public static void setSettingWorkTabTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_WORKTAB_TIPS,showred).commit();
	}

	public static void setChattingFooterTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_CHATTING_INPUT_TIPS,showred).commit();
	}

	public static boolean getSettingWorkTabTips(){
		// Each tips flag defaults to false, so a tip counts as off until a setter stores true.
		return getSystemConfigPrefs().getBoolean(VERSION_WORKTAB_TIPS,false);
	}


	public static boolean getChattingFooterTips(){
		return getSystemConfigPrefs().getBoolean(VERSION_CHATTING_INPUT_TIPS,false);
	}
	/***
	 *  是否允许显示查看患者列表的tips
	 * @param showred
	 */
	public static void setSettingPatientListTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_PATIENTLIST_TIPS,showred).commit();
	}

	/***
	 *  获取是否允许显示查看患者列表的tips
	 */
	public static boolean getSettingPatientListTips(){
		return getSystemConfigPrefs().getBoolean(VERSION_PATIENTLIST_TIPS,false);
	}

	/***
	 *  是否允许显示消息中心的tips
	 * @param showred
	 */
	public static void setSettingInformationTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_INFORMATION_TIPS,showred).commit();
	}

	/***
	 *  获取是否允许显示消息中心的tips
	 */
	public static boolean getSettingInformationTips(){
		return getSystemConfigPrefs().getBoolean(VERSION_INFORMATION_TIPS,false);
	}

	/***
	 *  是否允许显示服务的图文复诊和语音复诊
	 * @param showred
	 */
	public static void setSettingAdviceTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_ADVICE_TIPS,showred).commit();
	}

	/***
	 *  获取是否允许显示服务的图文复诊和语音复诊
	 */
	public static boolean getSettingAdviceTips(){
		return getSystemConfigPrefs().getBoolean(VERSION_ADVICE_TIPS,false);
	}


	/***
	 *  设置今日工作的tips
	 * @param showred
	 */
	public static void setSettingTodayWorkTips(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_TODAY_WORK_TIPS,showred).commit();
	}

	/***
	 *  获取今日工作的tips
	 */
	public static boolean getSettingTodayWorkTips(){
		return getSystemConfigPrefs().getBoolean(VERSION_TODAY_WORK_TIPS,false);
	}

	/***
	 *  是否允许显示“邀请专家”
	 * @param showred
	 */
	public static void setSettingGetChat(boolean showred){
		getSystemConfigPrefsEdit().putBoolean(VERSION_GET_CHAT,showred).commit();
	}

	/***
	 *  是否允许显示“邀请专家”
	 */
	public static boolean getSettingGetChat(){
		// False until setSettingGetChat(true) has been committed.
		return getSystemConfigPrefs().getBoolean(VERSION_GET_CHAT,false);
	}

	public static void setVersionYySaveSickCase(boolean isShow){
		getSystemConfigPrefsEdit().putBoolean(VERSION_YY_SAVE_SICK_CASE,isShow).commit();
	}
	public static boolean getVersionYySaveSickCase(){
		// Unlike every other flag here, this one defaults to true, so the entry counts as shown
		// until false is stored.
		return getSystemConfigPrefs().getBoolean(VERSION_YY_SAVE_SICK_CASE,true);
	}
}

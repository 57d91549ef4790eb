/*
 * Holds the state shared by multi-step requests: versions, the executor, the final UI callback and
 * a busy flag. Each instance registers for logout notices when it is built, and saveVersion stores
 * newVersion in VersionSQLManager, then reads it back into curVersion.
 */
package com.rentarix.aihu.request.working.request.complex;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.util.LoginStateUtil;

import java.util.concurrent.ThreadPoolExecutor;

public class AbsBaseComplex implements LoginStateUtil.OnLogout{

	protected int curVersion;
	protected String methodKey;
	protected ThreadPoolExecutor mExecutor;
	protected SLDUICallback callback = null;
	protected String versionKey = "";
	protected int newVersion = -1;
	protected boolean isCalling = false;

	protected AbsBaseComplex(){
		LoginStateUtil.addOnLogOut(this);
	}
	
	public interface OnGetOneDetail<T> {
		/****
		 * 获取到相应的实体
		 * @param detail 获取到的相应实体
		 */
		void onGetOneDetail(T detail);
		/***
		 * 数据库已经删除（或数据库不存在）的id
		 * @param delId 数据库已经删除（或数据库不存在）的id
		 */
		void onDel(String delId);
	}
	
	public void setFinalCallBack(SLDUICallback cb) {
		callback = cb;
	}
	
	protected void saveVersion(){
		saveVersion(false);
	}
	
	/**
	 * Passing true selects VersionSQLManager.getInstance(true) instead of the default instance; a
	 * newVersion of 0 or less, including the initial -1, is never written.
	 */
	protected void saveVersion(boolean userVersion){
		if (newVersion > 0) {
			VersionSQLManager versionMgl = null;
			if (userVersion) {
				versionMgl = VersionSQLManager.getInstance(true);
			} else {
				versionMgl = VersionSQLManager.getInstance();
			}
			
			versionMgl.insertOrUpdateVersion(versionKey, newVersion);
			curVersion = versionMgl.queryVersion(versionKey);
		}
	}
	
	/**
	 * Empty here; AbsComplex and AbsSaveVersionFirstComp override it to stop their executors.
	 */
	@Override
	public void onLogout(String type){
		
	}

}

/*
 * Keeps a transfer-form draft and a chosen admitting doctor in a disk cache whose file is specific
 * to the logged-in account. Each method opens a new CacheHelper on that file and reads or writes
 * under fixed keys. An IOException is printed and swallowed, so a failed save is silent and a
 * failed read returns null. clearCache removes the two private keys and the four public hospital
 * and department keys.
 */
package com.rentarix.aihu.module.transfering;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.util.disklrucache.CacheHelper;

import java.io.IOException;

public class TransferFileCache {
	
	public static final String KEY_HOSPITAL_NAME = "transfer_hospital_name";
	public static final String KEY_HOSPITAL_ID = "transfer_hospital_id";
	public static final String KEY_DEPART_NAME = "transfer_depart_name";
	public static final String KEY_DEPART_ID = "transfer_depart_id";
	
	private static final String KEY_DOCTOR = "transfer_doctor";
	private static final String KEY_FORM = "transfer_form";
	
	/**
	 * Adding the user identity to the file name gives each account its own cache file.
	 */
	public static String getFileName(){
		return "CacheHelper"+AccountSQLManager.getInstance().getUserIdentity();
	};
    public static void saveDoctorInfoCache(AdmissionsDoctor d){
		CacheHelper helper;
		try {
			// Each save opens a fresh CacheHelper; if an IOException occurs, the value is not
			// saved.
			helper = new CacheHelper(SLDApplication.getInstance(), getFileName());
			helper.put(KEY_DOCTOR, d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	};
	public static void saveRecordCache(TransferRecord d){
		CacheHelper helper;
		try {
			helper = new CacheHelper(SLDApplication.getInstance(), getFileName());
			helper.put(KEY_FORM, d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * An IOException ends the method, so keys after the failing step remain.
	 */
	public static void clearCache(){
		CacheHelper helper;
		try{
			helper = new CacheHelper(SLDApplication.getInstance(), getFileName());
			helper.remove(KEY_FORM);
			helper.remove(KEY_DOCTOR);
			helper.remove(KEY_HOSPITAL_NAME);
			helper.remove(KEY_HOSPITAL_ID);
			helper.remove(KEY_DEPART_NAME);
			helper.remove(KEY_DEPART_ID);
		}catch (IOException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Returns null if the cache cannot be opened; otherwise returns what getAsSerializable yields,
	 * cast to TransferRecord.
	 */
	public static TransferRecord obtainRecordCacheInfo(){
		CacheHelper helper;
		try {
			helper = new CacheHelper(SLDApplication.getInstance(), getFileName());
			return (TransferRecord) helper.getAsSerializable(KEY_FORM);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same pattern as the record read, cast to AdmissionsDoctor.
	 */
	public static AdmissionsDoctor obtainDoctorCacheInfo(){
		CacheHelper helper;
		try {
			helper = new CacheHelper(SLDApplication.getInstance(), getFileName());
			return (AdmissionsDoctor) helper.getAsSerializable(KEY_DOCTOR);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}

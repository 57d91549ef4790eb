/*
 * Keeps three in-memory lookups from an id to a Boolean: doctor, my doctor, and my sick. reload
 * fills them from the doctor and VIP tables, and the is methods answer from the maps. The answers
 * therefore reflect the last reload plus any put calls made since, and an id missing from a map
 * counts as false.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorStatueOrVipRelationUtil {
	/**
	 * Created eagerly; every caller shares this instance and its maps.
	 */
	private static DoctorStatueOrVipRelationUtil mInstance = new DoctorStatueOrVipRelationUtil();
	
	public static DoctorStatueOrVipRelationUtil getInstance() {
		return mInstance;
	}
	
	
	private HashMap<String, Boolean>  mIsDoctor= new HashMap<String, Boolean>();
	private HashMap<String, Boolean>  mIsMySick= new HashMap<String, Boolean>();
	private HashMap<String, Boolean>  mIsMyDoctor= new HashMap<String, Boolean>();

	/**
	 * 重新读取Vip关系及医生状态
	 */
	public void reload() {
		reloadVipRelation();
		reloadDoctorsState();
	}
	public void reloadDoctorsState() {
		// The map is cleared before refilling, so doctors removed from the table stop matching.
		// Empty ids are stored as false.
		mIsDoctor.clear();
		List<String> doctors = DoctorSQLManager.getInstance().queryDoctors();
		if (doctors != null) {
			for(String tmp:doctors) {
				if(!TextUtils.isEmpty(tmp)) {
					putDoctor(tmp, true);
				} else {
					putDoctor(tmp, false);
				}
			}
		}
	}
	public void reloadVipRelation() {
		List<ComInfo> myDoctor = VipSQLManager.getInstance().queryMyDoctor();
		List<MemberInfo> myDoctorList = new ArrayList<MemberInfo>();
		// The ComInfo lists are copied through raw List casts, so the loops below read each
		// element as MemberInfo, and each one must be a MemberInfo at runtime.
		myDoctorList.addAll((List) myDoctor);
		List<ComInfo> mySick = VipSQLManager.getInstance().queryMySick();
		List<MemberInfo> mySickList = new ArrayList<MemberInfo>();
		mySickList.addAll((List) mySick);
		
		mIsMySick.clear();
		mIsMyDoctor.clear();
		
		// MyDoctor
		for (MemberInfo m : myDoctorList) {
			// Stored as true only when the id is non-empty and MemberInfo.isExpire returns true;
			// every other entry is stored as false under its id.
			if(m != null && !TextUtils.isEmpty(m.getDoctorVoip()) && MemberInfo.isExpire(m)) {
				putMyDoctor(m.getDoctorVoip(), true);
			} else {
				putMyDoctor(m.getDoctorVoip(), false);
			}
		}
		// MySick
		for (MemberInfo m : mySickList) {
			// Unlike the doctor loop, sick entries that fail the check are not stored, which
			// isMySick reads the same as false.
			if(m != null && !TextUtils.isEmpty(m.getSickVoip()) && MemberInfo.isExpire(m)) {
				putMySick(m.getSickVoip(), true);
			}
		}
		
		
	}
	
	public void putDoctor(String hxid, Boolean b) {
		mIsDoctor.put(hxid, b);
	}
	public void putMyDoctor(String hxid, Boolean b) {
		mIsMyDoctor.put(hxid, b);
	}
	public void putMySick(String hxid, Boolean b) {
		mIsMySick.put(hxid, b);
	}
	
	
	public boolean isDoctor(String hxid) {
		// Boolean.TRUE.equals treats a missing key and a stored false alike.
		Boolean is = mIsDoctor.get(hxid);
		return Boolean.TRUE.equals(is);
	}
	public boolean isMyDoctor(String hxid) {
		Boolean is = mIsMyDoctor.get(hxid);
		return Boolean.TRUE.equals(is);
	}
	public boolean isMySick(String hxid) {
		Boolean is = mIsMySick.get(hxid);
		return Boolean.TRUE.equals(is);
	}
	
	
}

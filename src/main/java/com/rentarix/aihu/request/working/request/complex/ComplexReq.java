/*
 * Static entry points that each start one synced data load: they read the company id or user
 * identity from local stores, build a parameter map, and hand it to one of two request engines.
 * The first four methods use GeneralComplexReq.createReq, which reuses one cached engine per
 * version key, and then call getData. Most of the rest configure a fresh GeneralDataDriverReq with
 * a version key, a list API (api0), a detail API (api1), a parser or model class and a final
 * callback, then call getUnfData followed by getData. Keys that embed a voip, dataAuthId or
 * hosUnitId keep a separate stored version per value.
 */
package com.rentarix.aihu.request.working.request.complex;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.Banner;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.DiseaseDetail;
import com.rentarix.aihu.model.DiseaseKeyword;
import com.rentarix.aihu.model.DrugsDetail;
import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.complex.parser.CompDepartParser;
import com.rentarix.aihu.request.working.request.complex.support_multy.GeneralDataDriverReq;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.HosUnit1DepartDetailParser;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.ObtainFollowsFromComp;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.ObtainUserInfoFromComp;
import com.rentarix.aihu.request.working.request.impl.DeviceRequest;

import java.util.HashMap;

/**
 * 组合请求
 */
public class ComplexReq {

	public static void getTransactionRecord(String methodKey, SLDUICallback callBack,Class cls,String voip){
		// The voip is already in the key, so createReq's suffix step finds it and does not append
		// it again: voip "1001" gives "transactionRecordVersion_1001" either way. An empty voip
		// leaves "transactionRecordVersion_" with nothing appended.
		String versionkey = "transactionRecordVersion" + "_" + voip;
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		// If this key was seen before, createReq returns the cached engine and only swaps in the
		// new callback. The params map built here is therefore used only by the first call for a
		// given key.
		GeneralComplexReq.createReq(methodKey, versionkey, "getTransactionRecord", "getTransactionRecordDetail", params, 
				callBack, null,cls,voip).getData();
	}

	public static void getServiceChargeCardList(String methodKey, SLDUICallback callBack,Class cls){
		// There is no voip in this key, so one key and one cached engine serve every caller; the
		// "" suffix below leaves the key unchanged.
		String versionkey = "serviceChargeCardVersion";
		HashMap<String, Object> params = new HashMap<>();
		GeneralComplexReq.createReq(methodKey, versionkey, "getServiceChargeCardList", "getServiceChargeCardDetail", params, 
				callBack, null,cls,"").getData();
	}

	public static void getSystemConfigs(String methodKey, SLDUICallback callBack,Class cls){
		String versionkey = "systemConfigVersion";
		HashMap<String, Object> params = new HashMap<>();
		GeneralComplexReq.createReq(methodKey, versionkey, "getSystemConfigs", "getSystemConfigDetail", params, 
				callBack, null,cls,"").getData();
	}

	public static void getServiceCardVipList(String methodKey, SLDUICallback callBack,Class cls,String voip){
		// As in getTransactionRecord, the key already holds the voip, so createReq leaves it as it
		// is.
		String versionkey = "serviceCardVips_"+voip;
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		GeneralComplexReq.createReq(methodKey, versionkey, "getServiceCardVipList", "getServiceCardVipDetail", params, 
				callBack, null,cls,voip).getData();
	}
	
	/**
	 * Builds the company-department request but does not start it. It returns null when comp_id or
	 * the user identity is missing, after reporting through userCallback if that is non-null, so
	 * callers must check for null. The two callbacks are attached only when isReturn is true; with
	 * false, no final callback and no setCbUnf callback are set here.
	 */
	public static GeneralDataDriverReq createEnterpriseComplexReq(String methodKey,SLDUICallback userCallback,SLDUICallback compCallback, boolean isReturn){
		String versionKey = "companyVersion";
		String api0 = "getCompanyDepart";
		String api1 = "getOtherUserInfo";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);

		HashMap<String, Object> params = new HashMap<String, Object>();
		String id = PersonalInfoSQLManager.getInstance().get("comp_id");
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(voip)){
			if(userCallback != null){
				userCallback.onException("params not enough,is it tickoff ?");
			}
			return null;
		}
		// Limits the local check to rows of this company; for example, comp_id "12" gives the
		// clause " comp_id=12".
		req.setCheckSqlWhereClause(new String[]{" comp_id=" + id});
		params.put("companyId", id);
		params.put("voip", voip);
		req.setParams(params);
		req.setParamKeyAs("voip");
		
		req.setJsonParser(new CompDepartParser());
		// This request uses a detail parser plus the table and column names below, not setClsInfo.
		req.setDetailParser(new ObtainUserInfoFromComp(null, false, null, true));
		req.setUnfTabName("employee");//数据存取
		req.setUnfColName("voip");
		if(isReturn){
			req.setFinalCallBack(userCallback);
			req.setCbUnf(compCallback);
		}
		return req;
	}
	
	public static void getEnterpriseInfos(String methodKey,SLDUICallback userCallback,SLDUICallback compCallback, boolean isReturn){
		// Null means the builder has already reported the missing comp_id or identity, so nothing
		// is started.
		GeneralDataDriverReq req = createEnterpriseComplexReq(methodKey, userCallback, compCallback, isReturn);
		if(req != null){
			// getUnfData is called before getData on the same engine, and every
			// GeneralDataDriverReq method below keeps this order.
			req.getUnfData();
			req.getData();
		}
	}
	
	public static void getCompanyInfos(String methodKey, SLDUICallback callback){
		String versionKey = "fxyl_company_version";
		String api0 = "getAllCompanyList";
		String api1 = "getCompanyInfo";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		// The company, disease, keyword and drug lists set setInPubDb(true); the other lists in
		// this class leave it unset.
		req.setInPubDb(true);
		req.setFinalCallBack(callback);
		// No filter is needed, but an empty, non-null params map is still set; the other lists
		// without a filter do the same.
		req.setParams(new HashMap<String,Object>());
		// A model class is given here instead of a detail parser, unlike the enterprise,
		// department and follow requests.
		req.setClsInfo(CompanyInfo.class);
		req.getUnfData();
		req.getData();
	}
	
	public static void getDiseaseDetail(String methodKey, SLDUICallback callback){
		String versionKey = "disease_detail_version";
		String api0 = "getEntityList";
		String api1 = "getEntityDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setInPubDb(true);
		req.setFinalCallBack(callback);
		req.setParams(new HashMap<String,Object>());
		req.setClsInfo(DiseaseDetail.class);
		req.getUnfData();
		req.getData();
	}

	public static void getDiseaseKeyword(String methodKey, SLDUICallback callback){
		String versionKey = "disease_keyword_version";
		String api0 = "getEntityKeywordList";
		String api1 = "getEntityKeyWordDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setInPubDb(true);
		req.setFinalCallBack(callback);
		req.setParams(new HashMap<String,Object>());
		req.setClsInfo(DiseaseKeyword.class);
		req.getUnfData();
		req.getData();
	}
	
	/**
	 * 获取病历摘要
	 * @param methodKey
	 * @param dataAuthId
	 * @param callback
	 */
	public static void getMedicalRecord(String methodKey, String dataAuthId, SLDUICallback callback){
		// The version is tracked per dataAuthId, for example "medicalRecordVersion_42". Nothing
		// checks dataAuthId, so a null value gives the key "medicalRecordVersion_null".
		String versionKey = "medicalRecordVersion_" + dataAuthId;
		String api0 = "getMedicalRecordList";
		String api1 = "getMedicalRecordDetial";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dataAuthId", dataAuthId);
		req.setParams(params);
		req.setClsInfo(MedicalRecordDetail.class);
		req.getUnfData();
		req.getData();
	}
	/**
	 * 获取服务标记
	 * @param methodKey
	 * @param dataAuthId
	 * @param callback
	 */
	public static void getServiceMark(String methodKey, String dataAuthId, SLDUICallback callback){
		String versionKey = "serviceMarkVersion_" + dataAuthId;
		String api0 = "getServiceMarkList";
		String api1 = "getServiceMarkDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dataAuthId", dataAuthId);
		req.setParams(params);
		req.setClsInfo(ServiceMarkDetail.class);
		req.getUnfData();
		req.getData();
	}

	/**
	 * 获取用户设备列表
	 * @param methodKey
	 * @param voip
	 * @param callback
	 */
	public static void getDevices(String methodKey, String voip, SLDUICallback callback){
		// Goes straight to DeviceRequest with voip and callback, bypassing both versioned engines.
		DeviceRequest.getUserDeviceList(voip, callback);
	}
	
	/**
	 * 首页广告图
	 * @param methodKey
	 */
	public static void getPropagandaInfoList(String methodKey,SLDUICallback callback){
		// Banner data is scoped to the user's company. Without comp_id, the callback gets
		// onException and no request is made.
		String id = PersonalInfoSQLManager.getInstance().get("comp_id");
		if(TextUtils.isEmpty(id)){
			if(callback != null){
				callback.onException("comid is null");
			}
			return ;
		}
		String versionKey = "propagandaVersion";
		String api0 = "getPropagandaInfoList";
		String api1 = "getPropagandaInfo";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("compId", id);
		req.setParams(params);
		req.setClsInfo(Banner.class);
		req.getUnfData();
		req.getData();
	}
	/**
	 * 获取医院一级科室列表
	 * @param callback
	 */
	public static void getHospitalFirstDepartList(String methodKey, String hosUnitId,SLDUICallback callback){
		if(TextUtils.isEmpty(hosUnitId)){
			if(callback != null){
				callback.onException("hosUnitId is null");
			}
			return ;
		}
		
		// Department versions are kept per hospital unit; for example, hosUnitId "7" gives
		// "hosUnitHospitalDepartVersion_7".
		String versionKey = "hosUnitHospitalDepartVersion_" + hosUnitId;
		String api0 = "getHospitalFirstDepartList";
		String api1 = "queryDepartDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", hosUnitId);
		req.setParams(params);
		// hosUnitId is also passed into the detail parser, and the parser is paired with the
		// "depart" table and "depart_id" column set next.
		req.setDetailParser(new HosUnit1DepartDetailParser(hosUnitId, null, false, null, true));
		req.setUnfTabName("depart");//数据存取
		req.setUnfColName("depart_id");
		
		req.getUnfData();
		req.getData();
	}
	
	/**
	 * 关注用户信息获取
	 * @param methodKey
	 */
	public static void getFollowDatas(String methodKey,SLDUICallback callback,boolean isReturn){
		String versionKey = "followVersion";
		String api0 = "getFollowUser";
		String api1 = "getFollowUserDetail";
		// The engine is built before the voip check, so an empty identity returns early and the
		// engine is never started.
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		// This error reaches callback even when isReturn is false, while the final callback below
		// is attached only when isReturn is true.
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("params not enough,is it tickoff ?");
			}
			return ;
		}
		params.put("voip", voip);
		req.setParams(params);
		
		req.setDetailParser(new ObtainFollowsFromComp(null, false, null, true));
		req.setUnfTabName("connect");//数据存取
		req.setUnfColName("other_voip");
		
		if(isReturn){
			req.setFinalCallBack(callback);
		}
		
		req.getUnfData();
		req.getData();
	}
	/**
	 * 转诊申请者信息获取
	 * @param methodKey
	 */
	public static void getSenderTransferFormInfoList(String methodKey,SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}
		
		// The sender, receiver and dispatcher lists each have their own version key and list API.
		// All three share the detail API getNewReferralDetail and the TransferRecord model.
		String versionKey = "sender_transfer_form_version";
		String api0 = "getApplyNewReferralList";
		String api1 = "getNewReferralDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(TransferRecord.class);
		req.getUnfData();
		req.getData();
	}
	/**
	 * 转诊接收者信息获取
	 * @param methodKey
	 */
	public static void getReceiverTransferFormInfoList(String methodKey,SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}
		
		String versionKey = "receiver_transfer_form_version";
		String api0 = "getReceiveNewReferralList";
		String api1 = "getNewReferralDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(TransferRecord.class);
		
		req.getUnfData();
		req.getData();
	}
	/**
	 * 转诊调度者信息获取
	 * @param methodKey
	 */
	public static void getDispatcherTransferFormInfoList(String methodKey,SLDUICallback callback){
		// Dispatcher lists are scoped to the company, so they need comp_id rather than the user
		// identity and send it as "companyId".
		String companyId= PersonalInfoSQLManager.getInstance().get("comp_id");
		if(TextUtils.isEmpty(companyId)){
			if(callback != null){
				callback.onException("companyId is null");
			}
			return ;
		}

		String versionKey = "dispatcher_transfer_form_version";
		String api0 = "getCompReceiveNewReferralList";
		String api1 = "getNewReferralDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyId", companyId);
		req.setParams(params);
		req.setClsInfo(TransferRecord.class);
		
		req.getUnfData();
		req.getData();
	}
	/**
	 * 获取药品列表信息
	 * @param methodKey
	 */
	public static void getDrugsList(String methodKey,SLDUICallback callback){
		// Without hasYyjy, this returns before any request and never calls callback, unlike the
		// other guards, which report through onException.
		if(!UserAuthenSQLManager.getInstance().hasYyjy()) return;
		String versionKey = "drugs_version";
		String api0 = "getMedicinesList";
		String api1 = "getMedicinesInfo";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		req.setParams(new HashMap<String,Object>());
		req.setClsInfo(DrugsDetail.class);
		req.setInPubDb(true);
		req.getUnfData();
		req.getData();
	}

	
	/**
	 * 获取医嘱列表信息
	 * @param methodKey
	 */
	public static void getMedicineSuggestedList(String methodKey, SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}
		
		String versionKey = "medicine_suggested_version";
		String api0 = "getMedicineAdviceList";
		String api1 = "getMedicineAdviceDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(MedicalSuggestDetail.class);
		
		req.getUnfData();
		req.getData();
	}
	/**
	 * 获取病历夹列表
	 * @param methodKey
	 */
	public static void getSickCaseList(String methodKey,SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}

		String versionKey = "medical_collect_list_version";
		String api0 = "getMedicalCollectList";
		String api1 = "getMedicalCollectDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(MedicalCollectDetail.class);
		
		req.getUnfData();
		req.getData();
	}
	
	/**
	 * 获取转诊申请列表
	 * @param methodKey
	 * @param callback
	 */
	public static void getApplyReferralList(String methodKey,SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}
		
		String versionKey = "get_apply_referral_list_version";
		String api0 = "getApplyReferralList";
		// The apply and receive referral lists differ only in version key and list API. Both use
		// getReferralDetail with the TransferMsg model, while the referral forms above use
		// getNewReferralDetail with TransferRecord.
		String api1 = "getReferralDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(TransferMsg.class);
		
		req.getUnfData();
		req.getData();
	}
	
	/**
	 * 获取转诊接收列表
	 * @param methodKey
	 * @param callback
	 */
	public static void getReceiveReferralList(String methodKey,SLDUICallback callback){
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(TextUtils.isEmpty(voip)){
			if(callback != null){
				callback.onException("voip is null");
			}
			return ;
		}
		
		// This key is separate from the apply list, so each list keeps its own stored version.
		String versionKey = "get_receive_referral_list_version";
		String api0 = "getReceiveReferralList";
		String api1 = "getReferralDetail";
		GeneralDataDriverReq req = GeneralDataDriverReq.createReq(methodKey, versionKey, null);
		req.setApi(api0, api1);
		req.setFinalCallBack(callback);
		HashMap<String, Object> params = new HashMap<>();
		params.put("voip", voip);
		req.setParams(params);
		req.setClsInfo(TransferMsg.class);
		
		req.getUnfData();
		req.getData();
	}
}

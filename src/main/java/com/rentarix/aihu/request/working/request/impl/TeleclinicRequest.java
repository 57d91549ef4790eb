/*
 * Builds the remote consultation requests: doctor lists, consultation records, reservation
 * details, report lookups and organisations under a group code. Most methods fill a map and call
 * addTask with a path and a parser set up for the expected shape, such as GenerateListParser over
 * rows or ResultParser given a colon-separated key list. downPdf instead fills an
 * HttpRequestParams by hand for a GET file download and runs it in a NetworkThread. Several
 * methods take the caller's own map and write into it, so that map is changed after the call.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.GenerateJsonObjectParser;
import com.rentarix.aihu.request.working.parser.impl.FileParser;
import com.rentarix.aihu.request.working.parser.impl.GenerateListParser;
import com.rentarix.aihu.request.working.parser.impl.GenerateParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetCompanysUnderUnionParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.util.FolderUtil;

import java.util.HashMap;

/**
 * Description: 远程问诊模块
 */
public class TeleclinicRequest extends BaseRequest{

	/**
	 * 远程问诊医生列表
	 * @param params
	 * @param callback
	 */
	public static void getClinicDoctorList(HashMap<String, Object> params,SLDUICallback callback){
		// A non-null map with no entries gets a pair with an empty key and an empty value. A null
		// map skips that step and is replaced by a new map below, so the empty pair is added only
		// for a non-null empty map.
		if(null != params && params.size() == 0){
			params.put("", "");
		}
		if(null == params){
			params = new HashMap<>();
		}
		// The fixed hosGroupCode is written into the caller's own map, replacing any value the
		// caller put under that key.
		params.put("hosGroupCode","AKS_HBQ_YLT");
		addTask("icallapi/remoteClinic/getClinicDoctors", params, 
				new GenerateListParser(TeleClinicDoctor.class,"rows",false), callback);
	}

	/**
	 * 常约查询接口
	 * @param callback
	 */
	public static void getFrequentlyAppointedList(SLDUICallback callback){
		// The pharmacy voip comes from the current account identity, not from the caller.
		String pharmacyVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> params = new HashMap<>();
		params.put("pharmacyVoip",pharmacyVoip);
		params.put("hosGroupCode","AKS_HBQ_YLT");
		// The parser setup is the same as in getClinicDoctorList: TeleClinicDoctor rows read from
		// the key rows.
		addTask("icallapi/remoteClinic/getFrequentlyAppointedList", params,new GenerateListParser(TeleClinicDoctor.class,"rows",false),callback);
	}

	/**
	 * 生成问诊记录
	 * @param params
	 * @param iCallback
	 */
	public static void createClinicRecord(HashMap<String,Object> params, SLDUICallback iCallback){
		// An empty map gets the same empty-key pair, but unlike getClinicDoctorList a null map is
		// passed on to addTask unchanged.
		if(null != params && params.size() == 0){
			params.put("", "");
		}
		// ResultParser is given the colon-separated key list "id:result"; getEcgByIdCard passes
		// the same form with four keys.
		addTask("icallapi/remoteClinic/createClinicRecord", params, new ResultParser("id:result"), iCallback);
	}

	/**
	 * 根据患者身份ID取到最新体检报告ID
	 * @param idCard
	 * @param hospitalId
	 * @param iCallback
	 */
	public static void getEcgByIdCard(String idCard,String hospitalId,SLDUICallback iCallback){
		HashMap<String,Object> params = new HashMap<>();
		params.put("idCard",idCard);
		params.put("hospitalId",hospitalId);
		// The keys named for the parser (patientId, hospitalId, examNo) match the arguments that
		// getKangtaiEcgReportFile takes.
		addTask("icallapi/kangtai/getEcgByIdCard",params,new ResultParser("patientId:hospitalId:examNo:result"),iCallback);
	}

	/**
	 * 根据 体检报告ID 取到PDF 报告的资源 URL
	 * @param patientId
	 * @param hospitalId
	 * @param examNo
	 * @param iCallback
	 */
	public static void getKangtaiEcgReportFile(String patientId,String hospitalId,String examNo,SLDUICallback iCallback){
		HashMap<String,Object> params = new HashMap<>();
		params.put("patientId",patientId);
		params.put("hospitalId",hospitalId);
		params.put("examNo",examNo);
		// type is fixed at 1 for every call.
		params.put("type",1);
		addTask("icallapi/kangtai/getKangtaiEcgReportFile",params, new ResultParser("data"),iCallback);
	}

	/**
	 * 修改问诊状态
	 * @param reservationId
	 * @param status
	 * @param iCallback
	 */
	public static void updateClinicStatus(Integer reservationId,Integer status,SLDUICallback iCallback){
		HashMap<String,Object> params = new HashMap<>();
		// Both Integer arguments are put in the map as given and may be null.
		params.put("id",reservationId);
		params.put("status",status);
		addTask("icallapi/remoteClinic/updateClinicStatus",params,new ResultParser(),iCallback);
	}


	/**
	 * 获取问诊记录
	 * @param params
	 * @param iCallback
	 */
	public static void getClinicRecord(HashMap<String, Object> params,SLDUICallback iCallback){
		if(null != params && params.size() == 0){
			params.put("", "");
		}
		// Records are read as a list of TCAppointDetail from the key rows.
		addTask("icallapi/remoteClinic/getClinicRecord", params,
				new GenerateListParser(TCAppointDetail.class,"rows",false),iCallback);
	}

	/**
	 * 获取预约详情
	 * @param id
	 * @param iCallback
	 */
	public static void getReservationDetails(Integer id, SLDUICallback iCallback) {
		HashMap<String ,Object> params = new HashMap<>();
		params.put("id",id);
		// A single TCAppointDetail shape is parsed with GenerateParser from the key data, where
		// getClinicRecord uses GenerateListParser over rows.
		addTask("icallapi/remoteClinic/getReservationDetails",params, new GenerateParser(TCAppointDetail.class,"data",false), iCallback);
	}

	/**
	 * 获取病历和处方信息列表
	 * @param reservationId
	 * @param iCallback
	 */
	public static void getCaseAndPrescription(Integer reservationId, SLDUICallback iCallback) {
		HashMap<String ,Object> params = new HashMap<>();
		params.put("id",reservationId);
		addTask("icallapi/remoteClinic/getCaseAndPrescription",params,new GenerateJsonObjectParser(),iCallback);
	}

	/**
	 * 下载pdf格式病历处方
	 * @param reservationId
	 * @param iCallback
	 */
	public static void downPdf(Integer reservationId,SLDUICallback iCallback){
		// This map is String to String, so the Integer id is turned into text; a null id becomes
		// the text "null".
		HashMap<String,String> params = new HashMap<>();
		params.put("id",reservationId+"");
		// The call is a GET to createPdf whose body is saved under FolderUtil.DIR_FILE with a .pdf
		// suffix and handled by FileParser, all set on the HttpRequestParams before it runs in a
		// NetworkThread.
		HttpRequestParams param = new HttpRequestParams(iCallback);
		param.setMethod("icallapi/remoteClinic/createPdf");
		param.setRequestType(HttpRequestParams.HTTP_GET);
		param.setSaveFilePath(FolderUtil.DIR_FILE);
		param.setParser(new FileParser());
		param.setDownFileSuffix(".pdf");
		param.setDownFile(true);
		param.setParams(params);
		addTask(new NetworkThread(param));
	}

	/**
	 * 根据角色获取角色下所有体检机构
	 * @param hosGroupCode
	 * @param iCallback
	 */
	public static void getCompanysUnderUnion(String hosGroupCode,SLDUICallback iCallback){
		HashMap<String,Object> params = new HashMap<>();
		// The group code comes from the caller here, while the doctor-list methods fix their own.
		params.put("hosGroupCode",hosGroupCode);
		addTask("icallapi/company/getCompanysUnderUnion",params,new GetCompanysUnderUnionParser(),iCallback);
	}

}

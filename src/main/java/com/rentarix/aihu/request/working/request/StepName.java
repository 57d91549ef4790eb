/*
 * Holds the request paths and names that the rest of the app uses to address server endpoints, as
 * public string constants grouped by feature. The class has no methods and no state that changes.
 * Each value is a fixed literal. Most values are relative paths that begin with "icallapi/",
 * followed by a module segment and often a version segment. Others are bare names with no slash,
 * or a few paths under other prefixes. Two values stand outside both patterns: a bare host name
 * and one full absolute address.
 */
package com.rentarix.aihu.request.working.request;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant. Java inlines such constants into the classes that reference them, so after changing a
 * value, recompile every class that uses it, not just this one.
 */
public class StepName {

	/**
	 * This field is private and nothing outside the class can read it. The public literals below
	 * spell the same prefix out in full, so editing this value changes none of them.
	 */
	private static final String PROJECT = "icallapi/";

	// file
	public static final String UPLOAD_IMG = "icallapi/tfs/3.0.0/savePhoto";
	/**
	 * The file constants live under the "tfs/3.0.0" module and version. Moving that service to a
	 * new version means editing each literal that contains the segment.
	 */
	public static final String GET_PHOTO_STREAM = "icallapi/tfs/3.0.0/getPhotoStream";
	/**
	 * This path skips the version segment its neighbours carry, so it will not follow a version
	 * change made to them.
	 */
	public static final String GET_PUBLICITY_COLUMN_STREAM = "icallapi/tfs/getPublicityColumnStream";
	/**
	 * This stream path sits under the "DataTransmissionAPI/1.0" module, which many later constants
	 * share, rather than under "tfs".
	 */
	public static final String GET_PHOTO_STREAM_FROMNET = "icallapi/DataTransmissionAPI/1.0/dotNetImgStream";

	// webview
	public static final String GET_CARDBYID = "getCardById";
	/**
	 * Like the constant just above it, these values are bare names with no slash and no
	 * "icallapi/" prefix. They differ in form from the path constants, so they cannot be used
	 * interchangeably with them.
	 */
	public static final String GET_MATERIALBYID = "getMaterialById";
	public static final String GET_MESSAGE_BY_ID = "getMsgById";
	public static final String GET_MEDICINES_INFO = "getMedicinesInfo";
	public static final String GET_COMPANY_INFO = "getCompanyInfo";
	public static final String GET_REFERRAL_DETAIL = "getReferralDetail";

	/**
	 * This is the only value that starts with "icallserver/" instead of "icallapi/".
	 */
	public static final String GET_CARDURLBYHTMLNAME = "icallserver/message/viewHtml";
	// IMAGE_ACCOUNT
	public static final String RELEASE_IMAGE_ACCOUNT = "icallapi/user/3.0.0/releaseImageAccount";
	/**
	 * This constant and the release constant above it share the "user/3.0.0" module and version.
	 */
	public static final String GET_IMAGE_ACCOUNT = "icallapi/user/3.0.0/getImageAccount";
	// user
	public static final String IS_REGISTER = "icallapi/user/3.0.0/isRegister";
	public static final String GET_REGISTER_CODE = "icallapi/user/3.0.0/getRegistCode";
	public static final String CHECK_CODE = "icallapi/user/3.0.0/checkCode";
	public static final String COMMIT_REGISTER = "icallapi/user/3.0.0/commitRegist";
	/**
	 * These two bare names sit among the "user/3.0.0" paths but carry no prefix, so they follow
	 * the bare-name form described at the webview group.
	 */
	public static final String GET_PROPAGANDA_INFO_LIST = "getPropagandaInfoList";
	public static final String GET_PROPAGANDA_INFO = "getPropagandaInfo";
	public static final String LOGIN = "icallapi/user/3.0.0/login";
	/**
	 * Unlike the user paths around it, third-party login uses the "system/1.0.0" module and
	 * version.
	 */
	public static final String THIRD_LOGIN = "icallapi/system/1.0.0/checkOtherLogin";
	/**
	 * The name says "UPDATA" but the value targets "modifymessagestatus". It shares the
	 * "messageChannel/1.0" module with QUERY_CLINIC_NOTICE further down.
	 */
	public static final String UPDATA_CLINIC_NOTICE_STATE = "icallapi/messageChannel/1.0/modifymessagestatus";
	public static final String UPDATE_DOCTOR_QR_CODE = "icallapi/system/1.0.0/refreshQrCode";
	public static final String CALL = "icallapi/system/3.0.0/call";
	public static final String REPORT_USER = "icallapi/system/3.0.0/report";
	// 打赏
	public static final String GET_VIP_DETAIL = "getVipDetail";
	/**
	 * This value has neither the "icallapi/" prefix nor a version segment, unlike the "vip/3.0.0"
	 * paths below it.
	 */
	public static final String BUY_SERVICE = "vip/buyService";
	public static final String STOP_SETVICE = "icallapi/vip/3.0.0/overVip";
	public static final String COMMENT = "icallapi/vip/3.0.0/comment";
	/**
	 * The two payment variants differ only in their final segment. Both share "vip/3.0.0" with the
	 * stop and comment paths.
	 */
	public static final String ALI_BUY_SERVICE = "icallapi/vip/3.0.0/aliBuyService";
	public static final String WX_BUY_SERVICE = "icallapi/vip/3.0.0/wXBuyService";
	// 远程会诊
	public static final String CREATE_CONSULTATION = "icallapi/mobileConsultation/1.0/createConsultation";
	/**
	 * Bare names are mixed in with the consultation paths. Only create and save-suggestion carry
	 * the full "mobileConsultation/1.0" path.
	 */
	public static final String GET_CONSULTATION_DETAIL = "getConsultationDetail";
	public static final String DATA_TRANS = "icallapi/DataTransmissionAPI/1.0/dataTrans";
	/**
	 * These constants nest a second module, "MobileRoundsAPI", under "DataTransmissionAPI/1.0", so
	 * each path has two module segments.
	 */
	public static final String GET_DEPARTMENT_INFO = "icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getDepartment";
	public static final String GET_PATIENT_LIST = "icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getPatientList";
	public static final String GET_PATIENT_SELECT = "icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/patientSelect";
	/**
	 * "SynOutpatientAPI" is a separate sub-module under the same transmission module.
	 * GET_OUTPATIENT_DEP, GET_MZ_PATIENT_LIST and GET_LAST_OUTPATIENT_INFO also use it.
	 */
	public static final String PATIENT_SELECT_4MZ = "icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/patientSelect4MZ";
	public static final String GET_CONSULTATION_MEMBERLIST = "getConsultationMemberList";
	public static final String GET_CONSULTATION_SUGGEST_LIST = "getConsultationSuggestList";
	public static final String GET_CONSULTATION_MEMBER_DETAIL = "getConsultationMemberDetail";
	public static final String SAVE_CONSULTATION_SUGGESTION = "icallapi/mobileConsultation/1.0/saveConsultationSuggestion";

	/** 查房相关 **/
	public static final String GET_WARDROUND_LIST = "icallapi/remoteWardround/1.0/getWardroundList";
	/**
	 * The ward-round paths all use "remoteWardround/1.0", with a two-part version string.
	 */
	public static final String GET_WARDROUND_DETAIL = "icallapi/remoteWardround/1.0/getWardroundDetail";
	public static final String CREATE_WARDROUND = "icallapi/remoteWardround/1.0/createWardround";
	public static final String SAVE_WARDROUND_SUGGESTION = "icallapi/remoteWardround/1.0/saveWardroundSuggestion";

	// 手机预约咨询
	public static final String GET_CLINIC_DOCTORS = "icallapi/remoteClinic/getClinicDoctors";
	/**
	 * The "remoteClinic" paths carry no version segment at all.
	 */
	public static final String GET_RESERVATION_DETAILS = "icallapi/remoteClinic/getReservationDetails";
	public static final String UPDATE_CLINIC_STATUS = "icallapi/remoteClinic/updateClinicStatus";
	public static final String GET_CLINIC_RECORD = "icallapi/remoteClinic/getClinicRecord";
	public static final String GET_CASE_AND_PRESCRIPTION = "icallapi/remoteClinic/getCaseAndPrescription";
	public static final String GET_FREQUENTLY_APPOINTED_LIST = "icallapi/remoteClinic/getFrequentlyAppointedList";
	public static final String CREATE_CLINIC_RECORD = "icallapi/remoteClinic/createClinicRecord";
	public static final String GET_CLINIC_DOCTOR_LIST = "icallapi/remoteClinic/getClinicDoctorList";
	public static final String CREATE_PDF = "icallapi/remoteClinic/createPdf";
	public static final String GET_EXAM_URL = "icallapi/exam/examLogin";
	public static final String GET_MEDICINE_ADVICE_LIST = "getMedicineAdviceList";
	public static final String GET_MEDICINE_ADVICE_DETAIL = "getMedicineAdviceDetail";
	/**
	 * Medicine-advice creation has its own "medicineAdvice" module, while the list and detail
	 * constants above it are bare names.
	 */
	public static final String CREATE_MEDICINE_ADVICE = "icallapi/medicineAdvice/createMedicineAdvice";
	/**
	 * This constant shares "messageChannel/1.0" with UPDATA_CLINIC_NOTICE_STATE. One reads clinic
	 * messages and the other changes their status.
	 */
	public static final String QUERY_CLINIC_NOTICE = "icallapi/messageChannel/1.0/getClinicMessage";

	// 病历库
	public static final String ADD_OR_UPDATE_MEDICAL = "icallapi/medicalCollect/addOrUpdateMedical";
	/**
	 * List and detail are bare names, while add/update, delete and collect use the unversioned
	 * "medicalCollect" module.
	 */
	public static final String GET_MEDICAL_COLLECT_LIST = "getMedicalCollectList";
	public static final String GET_MEDICAL_COLLECT_DETAIL = "getMedicalCollectDetail";
	public static final String DEL_MEDICAL_COLLECT = "icallapi/medicalCollect/delMedicalCollect";
	public static final String GET_COLLECT_HISMEDICAL = "icallapi/medicalCollect/collectHisMedical";

	// 添加病历
	public static final String ADD_MEDICAL_RECORD = "icallapi/serviceMark/addMedicalRecord";
	/**
	 * Add and remove use the "serviceMark" module, which the service-mark constants further down
	 * also use.
	 */
	public static final String REMOVE_MEDICAL_RECORD = "icallapi/serviceMark/removeMedicalRecord";

	// 电子病历
	public static final String GET_MEDICAL_RECORD_DETIAL = "getMedicalRecordDetial";
	public static final String GET_MEDICAL_RECORD_LIST = "getMedicalRecordList";
	/**
	 * The constant names do not match their endpoints: QUERY_ELC_BYID points at
	 * "toEditMedicalHistory" and ADD_ELC points at "updateMedicalHistory". Go by the value when
	 * choosing one.
	 */
	public static final String QUERY_ELC_BYID = "icallapi/medicalHistory/toEditMedicalHistory";
	public static final String ADD_ELC = "icallapi/medicalHistory/updateMedicalHistory";
	public static final String DELETE_ELC = "icallapi/medicalHistory/delMedicalHistory";

	// 病人档案
	public static final String ADD_SICK_DOCUMENT = "icallapi/sick/3.0.0/saveSickDocument";
	/**
	 * Save, update and delete share "sick/3.0.0", while list and detail are bare names.
	 */
	public static final String UPDATE_SICK_DOCUMENT = "icallapi/sick/3.0.0/updateSickDocument";
	public static final String DELETE_SICK_DOCUMENT = "icallapi/sick/3.0.0/deleteSickDocument";
	public static final String GET_SICK_DOCUMENT_LIST = "getSickDocumentList";
	public static final String GET_SICK_DOCUMENT_DETAIL = "getSickDocumentDetail";

	// 修改密码
	public static final String CHANGE_PWD = "icallapi/user/3.0.0/changPassword";
	public static final String CHECK_PWD = "icallapi/user/3.0.0/checkPassword";
	/**
	 * This holds exactly the same string as CHANGE_PWD. Equal string literals are interned to one
	 * String object, so the two constants compare equal both with equals and with ==.
	 */
	public static final String CHANG_PWD = "icallapi/user/3.0.0/changPassword";
	/**
	 * The forgotten-password path differs from the change path only in its last segment.
	 */
	public static final String CHANGE_FORGET_PWD = "icallapi/user/3.0.0/forgetPassword";

	// 药品列表
	public static final String GET_MEDICINES_LIST = "getMedicinesList";

	/**
	 * These constants use the "user/3.5.0" version rather than "user/3.0.0", so the two versions
	 * coexist under the same module.
	 */
	public static final String WITHDRAW_CASH = "icallapi/user/3.5.0/withdrawCash";
	public static final String TOP_UP_FOR_DOCTOR = "icallapi/user/3.5.0/toDoctorRecharge";
	public static final String TOP_UP_FOR_PATIENT = "icallapi/user/3.5.0/toVipRecharge";
	// 服务管理
	public static final String GET_SERVICE_LIST = "getServiceList";
	public static final String GET_SERVICE_DETAIL = "getServiceDetail";
	/**
	 * Delete, update and save share "doctor/3.0.0", while list and detail are bare names.
	 */
	public static final String DELETE_SERVICE = "icallapi/doctor/3.0.0/deleteService";
	public static final String UPDATE_SERVICE = "icallapi/doctor/3.0.0/updateService";
	public static final String SAVE_SERVICE = "icallapi/doctor/3.0.0/saveService";

	/**
	 * This value is a host name only, with no scheme and no path. It cannot be used in place of
	 * the relative paths in this class.
	 */
	public static final String NIMHOST = "nim-nosdn.netease.im";

	/**
	 * The four multi-party audio and video paths share the "im" module and have no version
	 * segment. The trailing comments say which action each one covers.
	 */
	public static final String NIM_CHECK_AV_STATE = "icallapi/netease/im/MultiAudioAndVideoStatus";// 检查当前的多人音视频的状态
	public static final String NIM_START_TEAM_AV = "icallapi/netease/im/MultiAudioAndVideoOper";// 创建多人音视频
	public static final String NIM_JOIM_ROOM = "icallapi/netease/im/JoinMultiAudioAndVideo";// 加入音视频房间
	public static final String NIM_LEAVE_ROOM = "icallapi/netease/im/LeaveMultiAudioAndVideo";// 退出多人音视频通话

	// 服务小项管理
	public static final String GET_SERVICE_ITEM_LIST = "getServiceItemList";
	public static final String GET_SERVICE_ITEM_DETAIL = "getServiceItemDetail";
	/**
	 * Delete and save share "doctor/3.0.0" with the service constants above, while list and detail
	 * here are bare names.
	 */
	public static final String DELETE_SERVICE_ITEM = "icallapi/doctor/3.0.0/deleteServiceItem";

	public static final String SAVE_SERVICE_ITEM = "icallapi/doctor/3.0.0/saveServiceItem";

	public static final String GET_HOSPITAL_SETTING = "icallapi/DataTransmissionAPI/1.0/getHospitalSetting";
	public static final String GET_NAV_BAR_DETAIL = "icallapi/DataTransmissionAPI/1.0/getNavBarDetail";
	/**
	 * These nest "TodayHospitalAPI" under the transmission module, in the same way the
	 * mobile-rounds paths do.
	 */
	public static final String QUERY_LATEST_RESOURCE_URL = "icallapi/DataTransmissionAPI/1.0/TodayHospitalAPI/queryLatestResourceUrl";
	public static final String TODAY_HOSPITAL_FACADE = "icallapi/DataTransmissionAPI/1.0/TodayHospitalAPI/todayHospitalFacade";

	/**** 优诊业务 ****/
	public static final String GET_SERVICE_MARK_DETAIL = "getServiceMarkDetail";
	/**
	 * End and create use "serviceMark" with no version, while GET_USER_DEPART_INFO in the same
	 * group is a "user/3.0.0" path.
	 */
	public static final String END_SERVICE = "icallapi/serviceMark/endServiceMark";
	public static final String CREAT_SERVICE = "icallapi/serviceMark/createService";
	public static final String GET_SERVICE_MARKLIST = "getServiceMarkList";
	public static final String GET_USER_DEPART_INFO = "icallapi/user/3.0.0/getUserDepartInfo";
	/**
	 * The constant name does not match the endpoint it reaches: the value ends in
	 * "getDoctorsAndServiceItems".
	 */
	public static final String GET_DOCTOR_DUTY = "icallapi/serviceMark/getDoctorsAndServiceItems";

	// 群组管理
	public static final String DEL_GROUP = "icallapi/user/3.0.0/deleteGroup";
	/**
	 * Delete and save use "user/3.0.0", while the list is a bare name.
	 */
	public static final String SAVE_GROUP = "icallapi/user/3.0.0/saveGroup";
	public static final String GET_GROUP_LIST = "getGroupList";

	// 企业科室
	public static final String GET_COMPANY_DEPARTS = "icallapi/company/3.0.0/getCompanyDeparts";
	public static final String SEND_NOTICE = "icallapi/company/3.0.0/sendNotice";
	/**
	 * The name suggests reading a state, but the value targets "updatecompany/updateCompany".
	 */
	public static final String GET_UPDATE_STATE = "icallapi/updatecompany/updateCompany";

	// 推荐
	public static final String QUERY_RECOMMEND = "icallapi/user/3.0.0/recommend";

	// 签约
	public static final String GET_COMPANY_DEPART_AUTH = "getCompanyDepartAuth";

	/**
	 * These bare values begin with "get" even though the constant names do not.
	 */
	public static final String FOLLOW_USER = "getFollowUser";
	public static final String FOLLOW_USER_DETAIL = "getFollowUserDetail";
	public static final String ADD_FOLLOW_USER = "icallapi/user/3.0.0/addFollowUser";
	public static final String APPLY_FOLLOW_USER = "icallapi/user/3.0.0/applyFollowUser";
	public static final String DELETE_FOLLOW_USER = "icallapi/user/3.0.0/deleteFollowUser";
	/**
	 * Each name differs from its value: GET_ENTERPRISE_LIST holds "getCompanyDepart", and
	 * GET_DEPART_INFO holds "queryDepartDetail".
	 */
	public static final String GET_ENTERPRISE_LIST = "getCompanyDepart";
	public static final String GET_DEPART_INFO = "queryDepartDetail";

	// 统计
	public static final String STAT_MENU = "icallapi/stat/statMenu";

	/**
	 * Only creation is a path, under the unversioned "newReferral" module. The list constants
	 * after it are bare names.
	 */
	public static final String CREATE_NEW_REFERRAL = "icallapi/newReferral/createNewReferral";
	public static final String GET_APPLY_NEW_REFERRAL_LIST = "getApplyNewReferralList";
	public static final String GET_COMP_RECEIVE_NEW_REFERRAL_LIST = "getCompReceiveNewReferralList";
	public static final String GET_RECEIVE_NEW_REFERRAL_LIST = "getReceiveNewReferralList";

	public static final String GET_NEW_REFERRAL_DETAIL = "getNewReferralDetail";
	public static final String GET_ALL_COMPANY_LIST = "getAllCompanyList";
	public static final String GET_HOSPITAL_GROUP_LIST = "getHospitalGroupList";
	public static final String GET_HOSPITAL_LIST = "getHospitalList";
	public static final String GET_HOSPITAL_FIRST_DEPART_LIST = "getHospitalFirstDepartList";
	public static final String MY_DOCTOR_LIST = "getMyDoctorList";
	public static final String MY_SICK_LIST = "getMySickList";
	/**
	 * The value "getJobNum" does not match the constant name. Callers get whatever the value
	 * addresses.
	 */
	public static final String GET_ACCUARD_IMAGE = "getJobNum";
	public static final String COMMIT_GATHERING = "icallapi/user/3.5.0/commitGathering";
	public static final String CARD_COMMIT_GATHERING = "icallapi/user/3.5.0/cardCommitGathering";
	public static final String CANCELGATHERING = "icallapi/user/3.5.0/cancelGathering";
	public static final String GET_GATHERING_STATUS = "icallapi/user/3.5.0/getGatheringStatus";
	/**
	 * The referral paths here use "referral/3.7.0", which differs from the "newReferral" module
	 * above.
	 */
	public static final String GET_IN_HOSPITAL_INFO = "icallapi/referral/3.7.0/getInHospitalInfo";
	public static final String CREAT_TRANSER = "icallapi/referral/3.7.0/createReferral";
	public static final String HANDLE_TRANSER = "icallapi/referral/3.7.0/modifyReferralStatus";
	/**
	 * This holds the same value as GET_REFERRAL_DETAIL in the webview group, so both names address
	 * the same thing.
	 */
	public static final String TRANSFER_MSG_DETAIL = "getReferralDetail";
	public static final String GET_APPLY_REFERRAL_LIST = "getApplyReferralList";
	public static final String GET_RECEIVE_REFERRAL_LIST = "getReceiveReferralList";
	/**** web iCallServer接口 **/

	public static final String ADD_DEVICE = "icallapi/user/3.0.0/saveDevice"; // 添加设备信息
	/**
	 * The device write operations share "user/3.0.0", and their trailing comments state each
	 * action.
	 */
	public static final String UPDATE_DEVICE = "icallapi/user/3.0.0/updateDevice"; // 修改设备信息
	public static final String SEND_DEVICE_CODE = "icallapi/user/3.0.0/sendDeviceCode"; // 发送设备验证码
	public static final String DELETE_DEVICE = "icallapi/user/3.0.0/deleteDevice"; // 删除设备
	/**
	 * The read operations in this group are bare names, as their trailing comments describe.
	 */
	public static final String GET_DEVICE_DETAIL = "getDeviceDetail"; // 获取设备详细信息
	public static final String GET_DEVICE_LIST = "getDeviceList"; // 获取设备列表信息
	public static final String QUERY_NOTICE = "queryNotice"; // 获取公告列表信息
	public static final String QUERY_DEAN_MANAGE = "queryDeanManage"; // 获取院长通道
	public static final String QUERY_DEAN_MANAGER_LIST = "queryDeanManageList"; // 获取院长通道列表
	public static final String QUERY_COMNAVBAR = "queryComNavbar"; // 获取专科
	public static final String QUERY_COMNAVBAR_LIST = "queryComNavbarList"; // 获取专科列表信息
	public static final String GET_ENTITY_LIST = "getEntityList";
	public static final String GET_ENTITY_DETAIL = "getEntityDetail";
	public static final String GET_ENTITY_KEYWORD_LIST = "getEntityKeywordList";
	public static final String GET_ENTITY_KEYWORD_DETAIL = "getEntityKeyWordDetail";
	public static final String GET_OTHER_USER_INFO = "getOtherUserInfo";
	/**
	 * These paths run three segments deep after "icallapi/": "system/3.0.0/fxylService".
	 */
	public static final String GET_SIGN_FAMILY_LIST = "icallapi/system/3.0.0/fxylService/getSignFamilyList";
	public static final String GET_FAMILY_MANA_RECORD_LIST = "icallapi/system/3.0.0/fxylService/getFamilyManaRecordList";
	public static final String GET_FAMILY_PAINET_LIST = "icallapi/system/3.0.0/fxylService/getFamilyPainetList";

	// fxyl 服务与团队
	public static final String CREATE_MANA_RECORD = "icallapi/system/3.0.0/fxylService/createManaRecord";
	public static final String CREATE_TREAT_ADVICE = "icallapi/system/3.0.0/fxylService/createTreatAdvice";
	public static final String EDIT_FOLLOW_TABLE = "icallapi/system/3.0.0/fxylService/editFollowTable";
	public static final String GET_FXYL_DISEASE_LIST = "icallapi/system/3.0.0/fxylService/getFxylDiseaseList";
	public static final String GET_FXYL_FOLLOW_TABLE_LIST = "icallapi/system/3.0.0/fxylService/getFxylFollowTableList";
	public static final String GET_FXYL_TREATMENT_ADVICE_DETAIL = "icallapi/system/3.0.0/fxylService/getFxylTreatmentAdviceDetail";
	public static final String UPDATE_FXYL_DISEASE = "icallapi/system/3.0.0/fxylService/updateFxylDisease";
	public static final String UPDATE_FXYL_FOLLOW_TABLE = "icallapi/system/3.0.0/fxylService/updateFxylFollowTable";
	public static final String GLOBAL_USERS_SEARCH = "icallapi/system/3.0.0/fxylService/globalFxylUsersSearch";
	/**
	 * The team constants use "fxylTeam" beside "fxylService" under the same "system/3.0.0" prefix.
	 */
	public static final String CREATE_FXYL_TEAM = "icallapi/system/3.0.0/fxylTeam/createFxylTeam";
	public static final String EDIT_FXYL_TEAM_MEMBER = "icallapi/system/3.0.0/fxylTeam/editFxylTeamMember";
	public static final String GET_MY_FXYL_TEAM_PROFILE = "icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile";

	/**
	 * This is the only full absolute address in the class, with its own scheme and host. It ends
	 * in ".xml", unlike every other value.
	 */
	public static final String CHECK_NEW_VERSION = "http://app.vendor.example/android8up/aihu_version.xml";
	/**
	 * 聊天相关接口
	 */
	public static final String GET_PHONE_BOOK = "icallapi/user/3.0.0/getPhoneBook";
	/**
	 * Phone book and chat log use "user/3.0.0", while sending to WeChat uses its own "chat/3.0.0"
	 * module.
	 */
	public static final String GET_CHAT_LOG = "icallapi/user/3.0.0/getChatLog";
	public static final String SEND_MESSAGE_TO_WECHAT = "icallapi/chat/3.0.0/sendMessageToWechat";

	/**
	 * 欢迎信息相关接口
	 */
	public static final String SAVE_USER_INFO = "icallapi/user/3.0.0/saveUserInfo";
	/**
	 * This value has no "icallapi/" prefix and no version, like BUY_SERVICE.
	 */
	public static final String JOIN_COMPANY = "company/joinCompany";
	public static final String ADD_VIP_MEMEBER = "icallapi/user/3.5.0/addVipMember";

	/**
	 * SMS login shares "user/3.0.0" with LOGIN and differs only in the final "loginByCode"
	 * segment.
	 */
	public static final String SMS_LOGIN = "icallapi/user/3.0.0/loginByCode";
	public static final String GET_USER_INFO = "getUserInfo";

	public static final String GET_COMPANYS_UNDER_UNION = "icallapi/company/getCompanysUnderUnion";
	public static final String INVITE_FRIEND_COUNT = "icallapi/statistics/1.0/invitedFriendCount";
	/**
	 * A version segment follows "icallapi/" directly here, with no module segment before it.
	 */
	public static final String SAVE_DEVICE_TOKEN = "icallapi/2.9.0/saveDeviceToken";
	public static final String GET_DEPARTMENTS_BY_COMID = "icallapi/newReferral/getEnterpriseArchitectureWithoutMembers";
	public static final String UPDATE_REFERRAL_STATE = "icallapi/newReferral/updateReferralState";
	public static final String GET_REFERRAL_DOCTOR_LIST = "icallapi/newReferral/getReferralDoctorList";

	/**
	 * 其他接口
	 */
	public static final String GET_USER_AUTHEN = "icallapi/appAuthen/3.0.0/getUserAuthenInfo";// 检查APP认证授权
	/**
	 * Unlike most constants, these use "commonapi" and other modules, and the trailing comments
	 * give each one's purpose.
	 */
	public static final String GET_HTML_ARCHIVE = "icallapi/commonapi/getHtmlArchive";// 获取协议聊天窗口上方的富文本
	public static final String UPDATE_USER_IFNO = "icallapi/user/3.5.0/updateUserInfo";// 修改用户信息
	public static final String GET_OUTPATIENT_DEP = "icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getOutpatientDep";
	public static final String GET_HOS_UNIT_USERS_BY_PARAMS = "icallapi/user/1.0.0/getUsersByParams";// 按条件获取用户
	public static final String GET_USERS_AND_DEPART_DETAIL = "icallapi/user/1.0.0/getUsersAndDepartDetail";
	/**
	 * The name mentions VOIP, but the value ends in "getDoctorInfoByQrcode".
	 */
	public static final String GET_DOCTOR_INFO_BY_VOIP = "icallapi/user/3.5.0/getDoctorInfoByQrcode";
	public static final String GET_MZ_PATIENT_LIST = "icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/Patient/List";
	/**
	 * The two HIS patient-info paths share the final segment "getPatientInfo". They differ only in
	 * the "outpatient" versus "hospitalization" segment.
	 */
	public static final String GET_MZ_HIS_PATIENT_INFO = "icallapi/hbhis/outpatient/getPatientInfo";
	public static final String GET_HIS_PATIENT_INFO = "icallapi/hbhis/hospitalization/getPatientInfo";
	public static final String GET_SICK_HISTORY_INFO = "icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/History/RecordQuery";
	/**
	 * This path and GET_SICK_INFO below use different modules and versions, "system/3.0.0" and
	 * "user/3.5.0".
	 */
	public static final String DATA_ENTRANCE_BY_REDIS_GET = "icallapi/system/3.0.0/dataEntranceByRedis";
	public static final String GET_SICK_INFO = "icallapi/user/3.5.0/getSickInfo";
	public static final String GET_HEALTH_FILE_LIST = "icallapi/system/3.0.0/fxylService/getHealthFileList";
	public static final String GET_HERNIA_MANAGEMENT_RECORD = "icallapi/system/3.0.0/fxylService/getHerniaManagementRecord";
	public static final String GET_NAME_BY_CARDID = "icallapi/user/3.5.0/getNameByCardId";
	public static final String GET_NAME_BY_PHONE = "icallapi/user/3.5.0/getNameByPhone";

	/**
	 * The token path shares the "im" module with the audio and video constants, while the device
	 * list uses its own "userDevice" module.
	 */
	public static final String GET_NETRASE_TOKEN = "icallapi/netease/im/getToken"; // 获取网易账号token
	public static final String GET_USER_DEVICE_LIST = "icallapi/userDevice/getUserDeviceList";  //获取设备列表
	public static final String GET_LAST_OUTPATIENT_INFO = "icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getLastOutpatientInfo";

	// 康泰
	public static final String GET_ECG_BY_ID_CARD = "icallapi/kangtai/getEcgByIdCard";
	/**
	 * This constant and the one before it share a module segment and have no version.
	 */
	public static final String GET_KANGTAI_ECG_REPORT_FILE = "icallapi/kangtai/getKangtaiEcgReportFile";

}

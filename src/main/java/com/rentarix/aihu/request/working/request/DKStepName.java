/*
 * Holds the request URLs used with the request helpers as string constants. Most are built once,
 * when the class first loads, by joining a base address from ServerPropertiesCfgUtil with a path.
 * Java API endpoints use getDkJavaAddr with a "/web-icallapi-3.18.4/" path. PHP pages and
 * index.php calls use getDkPhpAddr, and one page uses getDkPhpPblAddr. Because the fields are
 * static final, a base address changed after loading is not reflected. BaseRequest.addDKTask
 * compares its url against LOGIN exactly to decide whether exam session params are added.
 */
package com.rentarix.aihu.request.working.request;

import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

/**
 * Has only constants and no methods. Its first three paths carry no host, so whatever uses them
 * must join them to a base address. The two questionnaire-style URLs are fixed absolute addresses
 * that ignore the configuration.
 */
public class DKStepName {
   
    /**上传头像**/ 
	public static final String UPLOAD_IMAGE_PHOTO = "/fenxiang/uploadHeadImg"; 
	/**上传通讯录*/
    public static final String UPLOAD_ALL_NEW = "/base/app/uploadPhoto"; 
    /**验证身份证号**/ 
	public static final String IS_VAILD_IDCARD = "/base/app/checkIdCard";
	/**问卷**/
	public static final String YSQURL = "http://ysq.provider.example/app/index.html";
	
	/**
	 * Like YSQURL, this is a complete literal URL, so changing the server configuration does not
	 * move it.
	 */
	public static final String ZQYNURL = "http://dati.provider.example/dati/demo.php";
	
	/*************************************我发现***************************************/
	public static final String PBL_LIST = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/product/terminalList"; //排行榜
	
	
	/**
	 * Uses getDkPhpPblAddr, unlike the other PHP pages, which build on getDkPhpAddr.
	 */
	public static final String WF_FIND_MORE = ServerPropertiesCfgUtil.getDkPhpPblAddr() + "assets/html/MedicalNews/News.html";
	public static final String WF_FIND_MORE_INTEFACE = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/classificationManagementList";
	
	/** java登录口*/  
    public static final String LOGIN_BY_JAVA =  ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/user/login";
	
	/***********************************排行榜详情*****************************************/
	
	public static final String PBL_LIST_INFO = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/product/detail";
	
	/*************************************排行榜搜藏************************************/
	
	public static final String PBL_COLLECT = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/product/collect"; 
	/**
	 * Shares the product path prefix with PBL_COLLECT, so both follow the same Java base address.
	 */
	public static final String PBL_COLLECT_STATE = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/product/judgeCollection";
	
	/***********************************授权弹框界面*****************************************/
	
	public static final String CALL_THIRD_AUTH = ServerPropertiesCfgUtil.getDkJavaAddr() + 
			"/web-icallapi-3.18.4/authorizationManagementAgreed";
	
	/**
	 * PHP page paths here start without a slash, while the index.php paths further down start with
	 * "/". The final URL therefore depends on whether the configured PHP base ends in a slash. For
	 * example, a base of "host/" gives "host/assets/..." and "host//index.php?...".
	 */
	public static final String THIRD_AUTH_RULE = ServerPropertiesCfgUtil.getDkPhpAddr() + 
			"assets/html/Disclaimer/AuthorizationAgreement.html";
	
	/***********************************临床指南************************************/
	
	//临床指南php首页
	 public static final String CLINICAL_GUIDE = ServerPropertiesCfgUtil.getDkPhpAddr() + "assets/html/ClinicalGuidelines/ClinicalGuidelinesList.html";  
	 //临床指南列表
	 public static final String CLINICAL_GUIDE_LIST = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/clinicalB";
	 //临床指南最新列表
	 public static final String CLINICAL_GUIDE_NEWLIST = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/newestG";
	
	
    /***********************************药品参考*******************************/ 
	
	//药品参考首页
	public static final String DRUG_REFERENCE = ServerPropertiesCfgUtil.getDkPhpAddr() + "assets/html/MedicationReference/MedicationReference.html";
	//西医分类
	public static final String WESTERN_MED_LIST = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/drugCList";
	
	//搜索适应证列表
	public static final String SEARCH_INDICA_LIAT = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/indication";
	//搜索药品名列表
	public static final String SEARCH__DRAGNAME_LIAT = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/drugsList";
	
	
	
	/***********************************招聘信息*******************************/
	
	//招聘信息首页
	public static final String SEEK_POT = ServerPropertiesCfgUtil.getDkPhpAddr() + "assets/html/recruit/RecruitList.html";
	//招聘信息列表
	public static final String SEEK_POT_LIST = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/recruitment/list";
	//招聘信息详情
	public static final String SEEK_POT_INFO = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/recruitment/detail";
	
	
	//登录
	public static final String LOGIN = ServerPropertiesCfgUtil.getDkPhpAddr() + "/index.php?user-apiapp-apilogin";
	
	//医生信息授权
	public static final String YOULAI_AUTH = ServerPropertiesCfgUtil.getDkJavaAddr() +
			"/web-icallapi-3.18.4/physician/info/authorization";
	/**
	 * 考试配置接口
	 */
	public static final String EXAM_URL = ServerPropertiesCfgUtil.getDkPhpAddr() + "/index.php?exam-apiapp-audit_state";
	
	//上传快照接口
	public static final String UPLOAD_EXAM_SNAP_SHOT = ServerPropertiesCfgUtil.getDkPhpAddr() + "/index.php?document-api-apiupload";
	
	//考试引导页
	public static final String EXAM_GUIDE = ServerPropertiesCfgUtil.getDkPhpAddr() + "assets/html/yindao1.html";

	//去支付首页
	public static final String PAY_UI = ServerPropertiesCfgUtil.getDkPhpAddr() + "assets/html/gotopay.html";

	/********心跳包*********/
	public static final String HEART_BEAT_IMPL = ServerPropertiesCfgUtil.getDkPhpAddr() + "index.php?user-apiapp-isline";

	//终端菜单列表
	public static final String PBL_MENU_LIST = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/terminalManagementList";


	//点赞
	public static final String PBL_CLICK = ServerPropertiesCfgUtil.getDkJavaAddr() + "/web-icallapi-3.18.4/product/clickNum";

}

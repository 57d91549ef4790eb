/*
 * Gathers string keys that name individual calls. The keys fall into two kinds: "0X" codes and
 * lowercase "tyfzqq_" names. In the "0X" codes the digits after the prefix follow the section:
 * 0X000 groups, 0X001 user info, 0X002 departments, 0X003 institution accounts, 0X004 consultation
 * services, 0X005 dial records, 0X006 messages, 0X007 patients, 0X008 notices and 0X009 the
 * patient list. They are plain strings, so any matching against them is by equal text, not by
 * number.
 */
package com.rentarix.aihu.request.working.request;

/**
 * Some keys share a value. QUERY_GROUPS and GET_GROUP_DETAIL are both "0X000013".
 * QUERY_NOT_CLOSE_SERVICES equals QUERY_SERVICES. TYFZQQ_MEDICINE_SUGGESTED_LIST equals
 * TYFZQQ_DISPATCHER_TRANSFER_FORM_LIST, and TYFZQQ_FOLLOW_LIST equals
 * TYFZQQ_HOS_UNIT_DEPART_INFO_LIST. Code that switches or looks up by value cannot tell the keys
 * in each pair apart, so a new key should get a value not yet used if it must be handled
 * separately.
 */
public class MethodKey {
	
    /****************2.9.群组**********************/
    
    /**创建修改群组*/
    public static final String CREATE_OR_UPDATE_GROUP = "0X000000";
    /**邀请成员加入群*/
    public static final String INVITE_JOIN_GROUP = "0X000001";
    /**插入分组及成员*/
    public static final String INSERT_GROUP = "0X000002";
    /**插入被邀请入组的人员*/
    public static final String INSERT_GROUP_MEMBER = "0X000003";
    /**查询单个群组*/
    public static final String QUERY_GROUP = "0X000004";
    /**查询群成员列表*/
    public static final String QUERY_GROUP_MEMBERS = "0X000005";
    /**修改群组名称或简介*/
    public static final String UPDATE_GROUP_DATA = "0X000006";
    /**清空群通知记录*/ 
    public static final String CLEAR_GROUP_RECORD = "0X000007";
    /**退出群组*/
    public static final String QUIT_GROUP = "0X000008";
    /**解散群组*/
    public static final String CLEAR_GROUP = "0X000009";
    /**查询sdk群成员*/
    public static final String QUERY_SDK_GROUP_MEMBERS = "0X000010";
    /**删除群组成员*/
    public static final String DEL_GROUP_MEMBER = "0X000011";
    /**设置群消息通知设置*/
    public static final String SET_GROUP_MESSAGE_OPTION = "0X000012";
    /**查询群组的详细信息列表*/
    public static final String QUERY_GROUPS = "0X000013";
    /**获取群组详情*/
    public static final String GET_GROUP_DETAIL = "0X000013";
    
    
    
    /****************2.10.用户信息**********************/
    
    /**查询关注用户列表*/
    public static final String FOLLOW_LIST = "0X001001";
    /**查询用户详细信息*/
    public static final String QUERY_OTHER_USER_INFO = "0X001002";
    /**更新logo和签名凭证信息*/
    public static final String INSERT_OR_UPDATE_CONNECT_STATUS = "0X001003";
    /**用户根据关键字模糊查询好友信息*/
    public static final String LOAD_SEARCH_BY_KEY = "0X001004";
    /**关键字查询局部电话通讯录信息*/
    public static final String KEY_QUERY_PHONE_MAIL_LISTS = "0X001005";
    /**关注用户和医生*/
    public static final String FOLLOW_LIST_DOCTORS = "0X001006";
    /**查询用户列表信息*/
    public static final String QUERY_USERS_INFO = "0X001007";
    
    
    
    
    /****************2.11.机构信息**********************/
    
    /**申请彼岸通账号*/
    public static final String UPDATE_SERVICE_DATA = "0X003001";
    /**密码修改或重置*/
    public static final String UPDATE_PWD = "0X003002";
    
    
    
    
    /****************2.12.远程会诊**********************/
    
    /**查询服务列表*/
    public static final String QUERY_SERVICES = "0X004001";
	/**更新服务状态*/
    public static final String UPDATE_SERVICE_STATUS = "0X004002";
    /**删除服务*/
    public static final String DEL_SERVICE = "0X004003";
    /**根据服务号码查询服务项目信息*/
    public static final String QUERY_SERVICE_ITEM_BY_VOIP = "0X004004";
    /**根据条件查询服务信息*/
    public static final String QUERY_SERVICE_BY_ID = "0X004005";
    /**根据条件查询服务项目信息*/
    public static final String QUERY_SERVICE_ITEM_BY_IDS = "0X004006";
    
    /****************2.12.拨打记录**********************/
    
    /**通话记录分页查询**/
    public static final String QUERY_DIALS = "0X005001";
    /**删除多个拨打记录*/
    public static final String DELETE_DIALS_BY_IDS = "0X005002";
    /**根据电话号码查看会话通知记录*/
    public static final String QUERY_DIALS_BY_PHONE_NUMBER = "0X005003";
    /**查询呼叫结果状态*/
    public static final String CALL_RESULT = "0X005004";
    
    
    
    /****************2.12.消息**********************/
    
    /**查询未关闭的服务*/
    public static final String QUERY_NOT_CLOSE_SERVICES = "0X004001";
    /**获取会话列表*/
    public static final String QUERY_SESSION = "0X006001";
    /**查询组列表下所有好友信息（判断是否是好友）*/
    public static final String QUERY_GROUP_MEMBER_NAMES = "0X006002";
    /**查询消息并标记成接收状态*/
    public static final String QUERY_MESSAGE = "0X006003";
    /**查询组或者人的在线状态*/
    public static final String QUERY_PEOPLE_STATE = "0X006004";
    
    
    
    
    /****************2.12.结构部门接口**********************/
    
    /**查询科室电话号码列表*/
    public static final String QUERY_DEPART_LIST = "0X002001";
    /**查询本地通讯录部门列表*/
    public static final String QUERY_LOCAL_DEPARTS = "0X002002";
    /**查询本地通讯录人员列表*/
    public static final String QUERY_LOCAL_EMPLOYEES = "0X002003";
    /**查询医院行政人员信息*/
    public static final String QUERY_HOS_ADMIN_INFO = "0X002004";
    /**查询医院科室人员信息*/
    public static final String QUERY_DEPART_EMPLOYEES = "0X002005";
    
    
    
    
    /****************2.12.通知**********************/
    
    /**查询本地通知数量**/
    public static final String QUERY_LOCAL_NOTICE_COUNT = "0X008001";
    
    /****************2.12.病人**********************/
    
    /**查询病人信息*/
    public static final String QUERY_SICKS = "0X007001";
    
    /****************2.12.患者列表**********************/
    
    /*查询会诊患者信息**/
    public static final String QUERY_PATIENT_LIST = "0X009001";
    
    /****************tyfzqq接口***************************/
    
    /**系统配置**/
    public static final String TYFZQQ_SYSTEM_CONFIG = "tyfzqq_system_config";
    
    
    /**检索疾病**/
    public static final String TYFZQQ_DISEASE_KEYWORD_LIST = "tyfzqq_disease_keyword_list";
    
    /**查看病历**/
    public static final String TYFZQQ_MEDICAL_RECORDS = "tyfzqq_medical_records";
    
    /**查看疾病明细**/
    public static final String TYFZQQ_DISEASE_DETAIL_LIST = "tyfzqq_disease_detail_list";
    
    
    /**查看检索**/
    public static final String TYFZQQ_SERVICE_MARKS = "tyfzqq_service_marks";
    
    /**检索设备信息**/
    public static final String TYFZQQ_DEVICE_LIST = "tyfzqq_device_list";
    
    
    
    /**药品建议列表**/
    public static final String TYFZQQ_MEDICINE_SUGGESTED_LIST = "tyfzqq_dispatcher_transfer_form_list";
    
    /**调度转诊单列表**/
    public static final String TYFZQQ_DISPATCHER_TRANSFER_FORM_LIST = "tyfzqq_dispatcher_transfer_form_list";
    
    
    /**医院信息列表**/
    public static final String TYFZQQ_HOS_UNIT_DEPART_INFO_LIST = "tyfzqq_hos_unit_depart_info_list";
    
    /**发送会诊申请**/
    public static final String TYFZQQ_SENDER_TRANSFER_FORM_LIST = "tyfzqq_sender_transfer_form_list";
    
    /**查看会诊申请**/
    public static final String TYFZQQ_RECEIVER_TRANSFER_FORM_LIST = "tyfzqq_receiver_transfer_form_list";
    
    /**检索药品**/
    public static final String TYFZQQ_DRUGS_LIST = "tyfzqq_drugs_list";
    
    
    /**查看公司信息**/
    public static final String TYFZQQ_COMPANY_INFOS = "tyfzqq_company_infos";
    
    /**查看收藏病历**/
    public static final String TYFZQQ_MEDICAL_COLLECT_LIST = "tyfzqq_dispatcher_medical_collect_list";
    
    /**查看交易记录**/
    public static final String TYFZQQ_TRADING_RECORD = "tyfzqq_trading_record";
    
    /**查看号卡VIP**/
    public static final String TYFZQQ_SERVICE_CARD_VIPS = "tyfzqq_service_card_vips";
    
    /**号卡充值**/
    public static final String TYFZQQ_SERVICE_CHARGECARD = "tyfzqq_service_chargecard";
    
    
    /**转诊申请列表**/
    public static final String TYFZQQ_OLD_GET_APPLY_REFERRAL_LIST = "tyfzqq_old_get_apply_referral_list";
    
    /**转诊接收列表**/
    public static final String TYFZQQ_OLD_GET_RECEIVE_REFERRAL_LIST = "tyfzqq_old_get_receive_referral_list";
    
    /**获取公司简介**/
    public static final String TYFZQQ_COMPANY_DATAS = "tyfzqq_company_datas";
    
    /**检索科室**/
    public static final String TYFZQQ_FOLLOW_LIST = "tyfzqq_hos_unit_depart_info_list";
    
    /**系统宣传**/
    public static final String TYFZQQ_PROPAGANDA_INFO_LIST = "tyfzqq_propaganda_info_list";
    
}

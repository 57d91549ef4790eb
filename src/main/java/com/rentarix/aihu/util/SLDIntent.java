/*
 * Holds the action strings that parts of the app use to send and match Intents, mostly broadcasts,
 * as public constants shared by sender and receiver. Each field is a static final String built
 * only from literals and PACKAGE_NAME, so the compiler inlines the value into every class that
 * uses it, and a changed value reaches only classes recompiled with it. Values use several roots,
 * such as com.rentarix.aihu., com.rentarix.icall. and com.rentarix.sdk.. No extras are defined
 * here, so any data attached to an action is agreed only between the code that sends it and the
 * code that receives it.
 */
package com.rentarix.aihu.util;

/**
 * 系统内的进程通信Action
 */
public class SLDIntent {
    
    /**
     * Ends with a dot so that appended actions form one dotted name, e.g. INTENT_IM_UPDATE becomes
     * "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE". Changing it renames every action built
     * from it. Actions match as exact strings, so sender and receiver must both use these
     * constants, with every value kept character for character.
     */
    public static final String PACKAGE_NAME = "com.rentarix.icall.";
    /**
     * Written out as a literal with the com.rentarix.doctor. root, so it is unaffected by
     * PACKAGE_NAME.
     */
    public static final String ACTION_DOCTOR_CERTIFICATION = "com.rentarix.doctor.certification";
    /**
     * 通知MainInterface更新接口
     */
    public static final String ACTION_UPDATE_CONSULTATION = "com.rentarix.aihu.intent.update.consultation";
    //搜索转院记录
    public static final String ACTION_SEARCH_TRANSFER_RECORD = "com.rentarix.aihu.module.transfering.TransferingAct";
    //在线转到本地接受
    public static final String ACTION_UPDATE_LOCAL_TRANSFER_RECORD = "com.rentarix.aihu.module.transfering.update.local.TransferingAct";
    //在线转入 政府卫生服务系统
    public static final String ACTION_UPDATE_SINLGLE_TRANSFER_RECORD = "com.rentarix.aihu.module.transfering.update.single.TransferingAct";
    //在线转到本地接受
    public static final String ACTION_UPDATE_TRANSFER_DETAIL_RECORD = "com.rentarix.aihu.module.transfering.update.detail";
    //通知MainInterface更新统计次数
    public static final String ACTION_UPDATE_FXBNUM = "com.rentarix.aihu.intent.update.fxb.num";
    
    /**
     * Shares the com.rentarix.aihu.module.transfering. root with the search, local and single
     * transfer actions above; an IntentFilter matches whole action strings, so a receiver wanting
     * several of them must add each one.
     */
    public static final String ACTION_UPDATE_TRANSFER_RECORD = "com.rentarix.aihu.module.transfering.update.TransferingAct";

    //通知TradingRecordActivity更新时间
    public static final String ACTION_UPDATE_TRADING_RECORD = "com.rentarix.aihu.intent.update.trading.record";
    //购买服务跳转至TradingRecordActivity
    public static final String ACTION_UPDATE_TRADING_RECORD_UI = "com.rentarix.aihu.intent.update.trading.record.ui";
    //上传当前所在城市id
    public static final String ACTION_UPLOADING_CITYID = "com.rentarix.aihu.intent.uploadongcityid";
    
    /**
     * The last segment is camel case; action matching is case-sensitive, so the value must be used
     * exactly, case included.
     */
    public static final String ACTION_REFRESH_SERVICE = "com.rentarix.aihu.intent.refreshService";
    
    /**
     * Literal value under com.rentarix.aihu.intent.; refer to this constant rather than retyping
     * the string at the sender or the receiver.
     */
    public static final String ACTION_UPDATE_WORKBENCH_CLINIC = "com.rentarix.aihu.intent.update.workbench.clinic";
    
    /**
     * SDK 登陆成功广播，参数Progress{userName, passwrod}
     */
    public static final String ACTION_SDK_LOGINED = "com.rentarix.sdk.logined";
    
    /**
     * SDK 登陆失败广播，参数Progress{-1或者error}
     */
    public static final String ACTION_SDK_LOGINED_FAILED = "com.rentarix.sdk.logined.failed";
    /**
     * 回话掉线广播
     * 重新登录的时候使用
     */
    public static final String ACTION_SDK_NET_DISCONNECT = "com.rentarix.sdk.net.disconnect";
    /**
     * Counterpart of ACTION_SDK_NET_DISCONNECT, differing only in the last segment; a receiver
     * that needs both connect and disconnect events must register both actions.
     */
    public static final String ACTION_SDK_NET_CONNECT = "com.rentarix.sdk.net.connect";

    /**
     * Different in value from ACTION_FORCE_DEACTIVE below, so a broadcast sent with one is not
     * delivered to receivers registered only for the other.
     */
    public static final String INTENT_KICKOFF = "com.rentarix.aihu.intent.kickoff";
    
    /**
     * This is separate from ACTION_ENTERPRISE_CONFIM and ACTION_ENTERPRISE_INVITE below, which use
     * the shorter "com.rentarix.enterprise." prefix.
     */
    public static final String ACTION_ENTERPRISE_INIT = "com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT";
    
    /**
     * 防崩溃广播
     */
    public static final String ACTION_SERVICE_DESTORY = "com.hisun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY";
    
	/**
	 * 更新好友备注
	 */
	public static final String INTENT_UPDATE_CONTACT_NOTICE = "com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_CONTACT_NOTICE";

	/**
	 * 更新云信群名
	 */
	public static final String INTENT_UPDATE_GROUP_NAME = "com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_GROUP_NAME";

    /**
     * 强制下线
     */
    public static final String ACTION_FORCE_DEACTIVE = "com.rentarix.icall.intent.CASIntent.ACTION_FORCE_DEACTIVE";

    /**
     * 帐号异常行为确认
     */
    public static final String ACTION_FREQUENT_DEVICE_VERIFY = "com.rentarix.icall.action_frequent_device_verify";

    /**
     * 邀请
     */
    public static final String INTENT_ENTERPRISE_INVITE = "com.rentarix.icall.intent.CASIntent.INTENT_ENTERPRISE_INVITE";

    /**
     * 更新会话列表 intent
     */
    public static final String INTENT_IM_UPDATE = PACKAGE_NAME+"intent.CASIntent.INTENT_IM_RECIVE";

    /**
     * 更新h5 web zip 包
     */
    public static final String INTENT_H5_ZIP_UPDATE = PACKAGE_NAME+"intent.update.h5.htmlzip";

    /**
     * 删除企业通讯录某个号码广播 Intent
     */
    public static final String ACTION_DELETE_PHONEBOOK_CONTACT = PACKAGE_NAME+"action_delete_phonebook_contact" ;

    /**
     * 更新自己企业 broadcast intent
     */
    public static final String ACTION_UPDATE_ENTERPRISE_INFO = "com.rentarix.aihu.intent.update.enterprise.info" ;

    /**
     * 获取详细设置广播Intent
     */
    public static final String ACTION_DETAIL_SETTING = PACKAGE_NAME+"action_detail_setting";

    /**
     * 支付宝支付回调完成Intent
     */
    public static final String ACTION_ALIA_PAY_FINISHED = PACKAGE_NAME+"action_alia_pay_finished";

    /**
     * 添加好友，待查看
     */
    public static final String ACTION_ADD_FRIEND = "com.rentarix.aihu.intent.addfriend";
    /**
     * 删除 ，更新待办好友通话次数
     */
    public static final String ACTON_UPDATE_FRIEND = "com.rentarix.aihu.intent.updatefriend";
    /**
     * Its value differs from ACTON_UPDATE_FRIEND's and ACTION_ADD_FRIEND's only in the last
     * segment; each of the three is a separate action.
     */
    public static final String ACTION_DELETE_FRIEND = "com.rentarix.aihu.intent.deletefriend";
    /**
     * The action is a fixed string, so any count sent along with it must travel in the Intent's
     * extras.
     */
    public static final String ACTION_UNREAD_NUM = "com.rentarix.aihu.intent.unreadnum";

    
    /**
     * Has the same string as ACTION_UPDATE_FOLLOW_TABLE_LIST, so a broadcast sent under either
     * name reaches every receiver registered for either.
     */
    public static final String ACTION_UPDATE_TEAM_LIST = "com.rentarix.aihu.intent.follow.table.list";
    /**
     * Shares the follow.table root with ACTION_UPDATE_TEAM_LIST but ends in info, so the two stay
     * distinct actions.
     */
    public static final String ACTION_UPDATE_TEAM_INFO = "com.rentarix.aihu.intent.follow.table.info";
    
    /**
     * The value repeats the constant name in lower case after com.rentarix.aihu.intent., so it
     * does not collide with the dotted follow.table actions around it.
     */
    public static final String ACTION_UPDATE_FOLLOW_TABLE_RECORD_LIST = "com.rentarix.aihu.intent.action_update_follow_table_record_list";
    
    /**
     * Equal to ACTION_UPDATE_TEAM_LIST; the two names are one action, and changing either value
     * splits them apart.
     */
    public static final String ACTION_UPDATE_FOLLOW_TABLE_LIST = "com.rentarix.aihu.intent.follow.table.list";
    
    
    /**
     * Literal value under com.rentarix.aihu.intent.; only receivers registered for this exact
     * string receive it.
     */
    public static final String ACTION_UPDATE_FAMILY_DOCTOR_SERVICES = "com.rentarix.aihu.intent.family.doctor.services";
    
	/**
	 * Uses the com.rentarix. root with no module segment, like the enterprise actions that follow.
	 */
	public static final String ACTION_NON_ENTERPRISE =  "com.rentarix.non.enterprise";
    /**
     * The value must be used exactly as written, so senders and receivers should reference this
     * constant instead of a copied string.
     */
    public static final String ACTION_ENTERPRISE_CONFIM = "com.rentarix.enterprise.confim";
    /**
     * Not the same as INTENT_ENTERPRISE_INVITE, which carries the
     * "com.rentarix.icall.intent.CASIntent." prefix, so the two reach different receivers.
     */
    public static final String ACTION_ENTERPRISE_INVITE = "com.rentarix.enterprise.invite";
    /**
     * Pairs with ACTION_SYNC_CMD; the two differ only in the last segment and are matched
     * separately.
     */
    public static final String ACTION_SYNC_TIPS = "com.rentarix.aihu.sync.tips";
    /**
     * A separate action from ACTION_SYNC_TIPS; a receiver for both must register both.
     */
    public static final String ACTION_SYNC_CMD = "com.rentarix.aihu.sync.cmd";
    
    
    /**
     * Built from PACKAGE_NAME, giving com.rentarix.icall.intent.update.sick; it is still a
     * compile-time constant, so users inline the joined string.
     */
    public static final String INTENT_SICK_UPDATE = PACKAGE_NAME+"intent.update.sick";
    /**
     * Resolves to com.rentarix.icall.intent.update.detail.sick, a separate action from
     * INTENT_SICK_UPDATE, so a receiver for both must register both.
     */
    public static final String INTENT_SICK_DETAIL_UPDATE = PACKAGE_NAME+"intent.update.detail.sick";


    /**
     * 一屏多看视频界面发送 广播请求应用主持更新
     */
    public static final String ACTION_ONE_SCREEN_APPLY_HOST = "com.rentarix.aihu.onecreen.apply.host";
    /**
     * 一屏多看视频界面发送 广播主持应用申请
     */
    public static final String ACTION_ONE_SCREEN_APPLY_HOST_SUCCESS = "com.rentarix.aihu.onecreen.apply.host.success";
    /**
     * 一屏多看视频界面发送 广播主持应用申请拒绝
     */
    public static final String ACTION_ONE_SCREEN_APPLY_HOST_REFUSE = "com.rentarix.aihu.onecreen.apply.host.refuse";
    /**
     * 刷新视频会议状态界面  离开视频退到会议界面
     */
    public static final String ACTION_AVCHAT_STATE_ONE_SCREEN_REFRESH = "com.rentarix.aihu.avchat.state.one.screen.refresh";

    /**
     * 刷新视频会议状态界面  对方发送申请主持广播
     */
    public static final String ACTION_AVCHAT_STATE_ONE_SCREEN_HOST_REFRESH = "com.rentarix.aihu.avchat.state.one.screen.host.refresh";

    /**
     * 刷新视频会议状态界面  对方发送申请主持，并告知主持人名字广播
     */
    public static final String ACTION_AVCHAT_STATE_ONE_SCREEN_HOST_REFRESH_NAME = "com.rentarix.aihu.avchat.state.one.screen.host.refresh.name";

    /**
     * 刷新视频会议状态界面  对方离开会议关闭全部视频界面广播
     */
    public static final String ACTION_AVCHAT_STATE_CLOSE_AV = "com.rentarix.aihu.avchat.state.close.av";


    /**
     * 视频通话状态刷新 ---只修改正常通话状态UI
     */
    public static final String ACTION_AVCHAT_STATE_REFRESH = "com.rentarix.aihu.avchat.state.refresh";
    /**
     * action 发起在线会诊
     */
    public static final String ACTION_OPT_JOIN_MEETING = "com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting";

    /**
     * action 离开会议（发起者关闭所有）
     */
    public static final String ACTION_OPT_OUT_MEETING = "com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting";

    /**
     * 详情里通知workingFragment更新信息
     */
    public static final String ACTION_CONSULTATION_DETAIL_USER_INFO = "com.rentarix.aihu.module.consultation.consultationDetailAct";

    /**
     * 批量选择病人信息
     */
    public static final String ACTION_SELECT_ADMISSION_INFO = "com.rentarix.aihu.module.transfering.TransferApplyAct";


    /**
     * 远程视频连接的是否在线医生是广播--红点刷新
     */
    public static final String ACTION_UPDATE_TELE_VIDEO_RED_DOT = "com.rentarix.aihu.intent.action_update_tele_video_red_dot";

    /**
     * 远程视频连接的是否在线列表刷新
     */
    public static final String ACTION_UPDATE_TELECLINIC_DOCTOR_LIST = "com.rentarix.aihu.intent.action_update_teleclinic_doctor_list";

    /**
     * Follows the two teleclinic actions above, with the lower-case constant name after
     * com.rentarix.aihu.intent., and stays distinct from the doctor-list action.
     */
    public static final String ACTION_UPDATE_TELECLINIC_RECORD_LIST = "com.rentarix.aihu.intent.action_update_teleclinic_record_list";

    /**
     * 虚拟诊室医生信息刷新
     */
    public static final String ACTION_DATA_TEAM_SERVICE_STATUS = "com.rentarix.aihu.data.team.service.status";
    /**
     * 指定区域 广播Intent
     */
    public static final String ACTION_SELECT_AREA_ID = "com.rentarix.aihu.intent.select.area.id";
    /**
     * 拨号记录更新广播
     */
    public static final String ACTION_DIAL_RECORDS_TABLE_UPDATE = "com.rentarix.icall.dial_records_table_update";

    /**
     * 绑定医生信息更新广播
     */
    public static final String ACTION_UPDATE_PATIENT_INFO = "com.rentarix.aihu.update.patient.datas";

    /**
     * Same com.rentarix.aihu.update. root as ACTION_UPDATE_PATIENT_INFO and
     * ACTION_UPDATE_BANNER_DATAS, but each of these is a separate action.
     */
    public static final String ACTION_UPDATE_NURSE_NOTICE_DATAS = "com.rentarix.aihu.update.nurse.notice.datas";
    /**
     * 网络波动状态广播
     */
    public static final String ACTION_HTTP_NET_DOWN_SPEED = "com.rentarix.aihu.module.action.http.net.down.speed";

    /**
     * 广告轮播视图数据更新
     */
    public static final String ACTION_UPDATE_BANNER_DATAS = "com.rentarix.aihu.update.banner.datas";

    /**
     * 更新音视频状态
     */
    public static final String ACTION_UPDATE_AVCHAT_STATE = "com.rentarix.aihu.update.avchat.state";

}

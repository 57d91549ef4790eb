/*
 * Static helpers that open app screens and system apps. Most of them put extras into a Bundle
 * under the keys each target screen reads, then start that screen from the activity on top of
 * ActivityStack. When no activity is on top, they do nothing. Several follow-table helpers choose
 * a native screen when the record's feature is "999", and otherwise a web screen that is given a
 * server page URL, a title and zoom. Other helpers launch the dialer, a camera scan after
 * permission checks, or an external image viewer through a custom intent action.
 */
package com.rentarix.aihu.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.MzPatientInfo;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.module.checkward.MzPatientInfoAct;
import com.rentarix.aihu.module.checkward.ProblemFeedbackAct;
import com.rentarix.aihu.module.h5.SLDH5WebViewAct;
import com.rentarix.aihu.module.login.PhoneAuthcodeAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;
import com.rentarix.aihu.module.team.work.AddTreatAct;
import com.rentarix.aihu.module.team.work.CreateDemoAct;
import com.rentarix.aihu.module.team.work.CreateFollowTableAct;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordAct;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordWebAct;
import com.rentarix.aihu.module.team.work.FollowTableListAct;
import com.rentarix.aihu.module.team.work.FollowTableTempleteDetailAct;
import com.rentarix.aihu.module.team.work.FollowTableTempleteDetailWebAct;
import com.rentarix.aihu.module.team.work.InputFollowTableAct;
import com.rentarix.aihu.module.team.work.InputFollowTableWebAct;
import com.rentarix.aihu.module.team.work.PaitentFollowDetailAct;
import com.rentarix.aihu.module.team.work.PatientFollowTableRecordAct;
import com.rentarix.aihu.module.team.work.SelectEntityAct;
import com.rentarix.aihu.module.team.work.SelectFollowTableAct;
import com.rentarix.aihu.module.team.work.TreatSuggestDetailAct;
import com.rentarix.aihu.module.workbench.dk.ThirdAuthAct;
import com.rentarix.aihu.module.workbench.sick.MedicalCollectCreateAct;
import com.rentarix.aihu.module.workbench.sick.SickCaseDetailAct;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.common.log.L;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActManager {
    /**
     * Request code that startScanQrcodeAct passes to startActivityForResult. The calling activity
     * matches it in onActivityResult to read the scan result.
     */
    public static final int REQUEST_CODE_SCAN_CODE = 256;
    /**
     * Request code that EasyPermissions uses when it asks for the camera permission, returned to
     * the activity's permission callback.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 275;

    //使用固定账号模拟登录
    public static void fakeLogin(){
        // Stores a fixed local account with the current time for both timestamps, then asks the IM
        // SDK to log in.
        AccountSQLManager.getInstance().insertOrUpdateNecessary("13800000000", "13800000000", "000000", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()));
        IMManager.getInstance().getSdk().loginIn();
    }

    /**
     * Starts actClz with the bundle as extras and leaves the top activity on the back stack.
     */
    public static void startAct(Bundle bundle, Class actClz) {
        Activity act = ActivityStack.create().topActivity();
        if(null != act){
            Intent intent = new Intent(act, actClz);
            intent.putExtras(bundle);
            act.startActivity(intent);
        }
    }

    /**
     * Same as startAct, but it also finishes the top activity, so pressing back does not return to
     * it.
     */
    public static void skipAct(Bundle bundle, Class actClz) {
        Activity act = ActivityStack.create().topActivity();
        if(null != act){
            Intent intent = new Intent(act, actClz);
            intent.putExtras(bundle);
            act.startActivity(intent);
            act.finish();
        }
    }

    /**
     * Variant without extras. It logs the target class name before starting it.
     */
    public static void startAct(Class actClz) {
        L.v("ActManager.startAct " + actClz.getSimpleName());
        Activity act = ActivityStack.create().topActivity();
        if(null != act){
            act.startActivity(new Intent(act, actClz));
        }
    }

    /**
     * Finishes the top activity after starting the target, like the bundle variant.
     */
    public static void skipAct(Class actClz) {
        L.v("ActManager.skipAct " + actClz.getSimpleName());
        Activity act = ActivityStack.create().topActivity();
        if(null != act){
            act.startActivity(new Intent(act, actClz));
            act.finish();
        }

    }

    //跳转到输入验证码页面
    public static void startPhoneAuthcodeAct(String dutyId, String phonenum){
        // The caller's duty id and phone number go to the code-entry screen under the two keys it
        // reads.
        Bundle bundle = new Bundle();
        bundle.putString("PhoneAuthcodeAct.duty", dutyId);
        bundle.putString("LoginAct.EXTRA_PHONE_NUM", phonenum);
        startAct(bundle, PhoneAuthcodeAct.class);
    }

    //跳转到完善个人资料页面
    public static void startPerfectSelfAct(String duty, String showMobile, String realMobile){
        Bundle bundle = new Bundle();
        bundle.putString("interface", duty);
        bundle.putString("voipId", showMobile);
        bundle.putString("mobile", realMobile);
        startAct(bundle, PerfectSelfAct.class);
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK so that a context which is not an activity, such as the
     * application, can start the screen.
     */
    public static void startActivity(Context context, Class<?> class1, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, class1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Resolves the class against the application context but starts it from the activity itself,
     * so no new-task flag is needed.
     */
    public static void startActivity(Activity context, Class<?> class1) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), class1);
        context.startActivity(intent);
    }

    public static void startScanQrcodeAct(Activity ctx){
        String[] perms = {Manifest.permission.CAMERA};
        // The permission is checked twice, first with EasyPermissions and then with
        // CheckPermissionUtil. Only when the first check fails is the system permission dialog
        // requested. When the first check passes and the second fails, only a toast is shown.
        if (EasyPermissions.hasPermissions(ctx, perms)) {
            if (CheckPermissionUtil.hasPermissions(ctx, perms)) {
                Intent intent = new Intent();
                intent.setClass(ctx, ScanCaptureUI.class);
                // CLEAR_TOP brings an existing scan screen forward instead of stacking another
                // copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivityForResult(intent, REQUEST_CODE_SCAN_CODE);
            }else{
                ToastUtil.shows(R.string.open_the_camera_permissions);
                return;
            }

        }else {
            EasyPermissions.requestPermissions(ctx, ctx.getString(R.string.request_app_permission), REQUEST_CAMERA_PERMISSIONS, perms);
        }
    }

    public static boolean containsProcessName(String processName) {
        boolean isExsis = false;
        // Needs a top activity to reach ActivityManager.
        ActivityManager am = (ActivityManager) ActivityStack.create().topActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            // Uses a substring match, so any running process whose name contains the argument
            // makes the method return true. The loop checks every process even after a match.
            if (processInfo.processName.contains(processName)) {
                isExsis = true;
            }
        }
        return isExsis;
    }
    /**
     打开Accurad影像客户端
     */
    public static void startImageApp(String strSSServerIP,
                                    String strSSServerPort,
                                    String strInstitutionID,
                                    String strUser,
                                    String strPassword,
                                    String strStudyInstanceUID) {
        // Builds the launch string as bracketed Key!Value pairs after the custom scheme. The
        // caller's values fill the server, port, institution, user, password and study fields, and
        // the other fields are fixed.
        String strOpenAPPUrl = "accurad:///"
                + "[OEM!DEFAULT]"
                + "[Version!DEFAULT]"
                + "[Customer!DEFAULT]"
                + "[Modality!DEFAULT]"
                + "[App!SSCAMatrix]"
                + "[Plugin!SSCPViewer]"
                + "[SSServerIP!" + strSSServerIP + "]"
                + "[SSServerPort!" + strSSServerPort + "]"
                + "[InstitutionID!" + strInstitutionID + "]"
                + "[UserName!" + strUser + "]"
                + "[Password!" + strPassword + "]"
                + "[StoreDataMode!" + "TRUE" + "]"
                + "[StoreData!" + "NULL" + "]"
                + "[DB_StudyInstanceUID!" + strStudyInstanceUID + "]"
                + "[SinglePort!" + "true" + "]"
                + "[NewLogin!" + "true" + "]";

        // Debug builds log each parameter on its own line, padded into a column, followed by the
        // full launch string.
        if(L.isDebug){
            String a = "ip:                                         "+strSSServerIP;
            String b = "port:                                       "+strSSServerPort;
            String c = "institutionID:                              "+strInstitutionID;
            String d = "userName:                                   "+strUser;
            String e = "password:                                   "+"******";
            String f = "condition:                                  "+strStudyInstanceUID;
            // 日志中不输出密码
            String result = "strOpenAPPUrl:                              "+strOpenAPPUrl.replace("[Password!" + strPassword + "]", "[Password!******]");
            L.d("startImageApp","\n"+a+"\n"+b+"\n"+c+"\n"+d+"\n"+e+"\n"+f+"\n"+result);
        }

        // The launch string goes to the receiving app as the application.parameters extra of this
        // custom action, together with a backWithFinish flag.
        Intent intent = new Intent("android.intent.action.ACCURAD_IMAGES");
        intent.putExtra("application.parameters", strOpenAPPUrl);
        intent.putExtra("backWithFinish", true);
        Activity act = ActivityStack.create().topActivity();
        if(null != act) {
            act.startActivity(intent);
        }
    }

    public static void startSLDH5WebViewAct(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("SLDH5WebViewAct.open_url", url);
        // The title extra is added only when it is non-empty and is left out otherwise.
        if(!TextUtils.isEmpty(title)){
            bundle.putString("title", title);
        }
        ActManager.startAct(bundle,SLDH5WebViewAct.class);
    }


    public static void startSLDWebView(String rawUrl, String title){
        Bundle b = new Bundle();
        b.putString("rawUrl", rawUrl);
        // Unlike startSLDH5WebViewAct, this puts the title even when it is null or empty.
        b.putString("title", title);
        ActManager.startAct(b, SLDWebView.class);
    }

    public static void startChattingAct(String toId) {
        Bundle bundle1 = new Bundle();
        // The contact id goes under the key that the chat screen reads for the other party.
        bundle1.putString("opposite.side.voip.contactid", toId);
        ActManager.startAct(bundle1,ChattingAct.class);

    }
    public static void startProblemFeedbackWebViewAct(String url,String title,String params) {
        Bundle bundle = new Bundle();
        bundle.putString("ProblemFeedbackAct.open_url", url);
        // The params and title extras are each added only when non-empty.
        if(!TextUtils.isEmpty(params)){
            bundle.putString("ProblemFeedbackAct.extra.data", params);
        }
        if(!TextUtils.isEmpty(title)){
            bundle.putString("title", title);
        }
        ActManager.startAct(bundle,ProblemFeedbackAct.class);
    }

    public static void startThirdAuth(String mtype, String authid) {
        Bundle b = new Bundle();
        b.putString("ThirdAuthAct.mtype", mtype);
        b.putString("ThirdAuthAct.authid", authid);
        ActManager.startAct(b, ThirdAuthAct.class);
    }
    public static void startMzPatientInfo(MzPatientInfo info,int entryType) {
        Bundle bl = new Bundle();
        // Joins name, sex and age with dashes. For example, name A, sex M and age 30 give
        // "A-M-30".
        bl.putString("PatientTitle", info.getName() + "-" + info.getSex() + "-" + info.getAge());
        bl.putString("patientId", info.getPatientId());
        bl.putString("patientName", info.getName());
        bl.putString("patientAge", info.getAge());
        bl.putString("patientGentle", info.getSex());
        bl.putString("admNo", info.getAdmNo());
        bl.putString("visitDate",info.getVisitDate());
        bl.putString("visitNo",info.getVisitNo());
        // The entry type goes through as an int, unchanged.
        bl.putInt("mzbl.dhl",entryType);
        ActManager.startAct(bl, MzPatientInfoAct.class);
    }
    //拨号
    public static void startSysDial(String account) {
        Activity act = ActivityStack.create().topActivity();
        if (null != act) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is attached only when it is non-empty and CheckUtil.checkNum accepts it.
            // Otherwise the dialer opens with no number.
            if (!TextUtils.isEmpty(account) && CheckUtil.checkNum(account)) {
                Uri data = Uri.parse("tel:" + account);
                intent.setData(data);
            }

            act.startActivity(intent);
        }
    }


    public static void startMedicalCollectAct() {
        // A null id sends the overload below down its create path.
        startMedicalCollectAct(null, 0, null);
    }

    public static void startMedicalCollectAct(String id, int type, String patientInfo) {
        // A null or empty id opens the create screen with no extras. Otherwise, type 1 or type 2
        // adds a title from resources, and any other type sends no title.
        if(TextUtils.isEmpty(id)){
            ActManager.startAct(MedicalCollectCreateAct.class);
        }else {
            Bundle bl = new Bundle();
            bl.putInt("MedicalCollectCreateAct.extra.type", type);
            bl.putString("MedicalCollectCreateAct.extra.id", id);
            bl.putString("MedicalCollectCreateAct.extra.patient.info", patientInfo);
            if (type == 1) {
                bl.putString("MedicalCollectCreateAct.extra.title", SLDApplication.getInstance().getString(R.string.medical_collect_edit));
            } else if (type == 2) {
                bl.putString("MedicalCollectCreateAct.extra.title", SLDApplication.getInstance().getString(R.string.medical_collect_supp));
            }
            ActManager.startAct(bl, MedicalCollectCreateAct.class);
        }
    }

    public static void startSickDetail(String voip) {
        Bundle bl = new Bundle();
        bl.putString("SICK_ID", voip);
        ActManager.startAct(bl,SickCaseDetailAct.class);
    }

    public static void startPhone(String textViewContent) {
        // Unlike startSysDial, this puts the text into the tel URI without checking it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + textViewContent));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity act = ActivityStack.create().topActivity();
        if(null != act){
            act.startActivity(intent);
        }
    }

    public static void startCreateDemo(String docid){
        Bundle bl = new Bundle();
        bl.putString("", docid);
        ActManager.startAct(bl, CreateDemoAct.class);
    }

    public static void startPatientFollowTableRecordAct(String teamId,String teamJobId,String sickVoip,String sickName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_sick_name",sickName);
        bundle.putString("extra_sick_voip",sickVoip);
        bundle.putString("extra_team_job_id", teamJobId);
        // The team id goes under a key carrying another screen's prefix, and the same key is used
        // in startSelectEntityListAct.
        bundle.putString("EntityListAct.team.id", teamId);
        ActManager.startAct(bundle, PatientFollowTableRecordAct.class);
    }

    public static void startSelectEntityListAct(String teamId, String teamJobId, String sickVoip) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_sick_voip", sickVoip);
        bundle.putString("extra_team_job_id", teamJobId);
        bundle.putString("EntityListAct.team.id", teamId);
        ActManager.startAct(bundle, SelectEntityAct.class);
    }

    public static void startSelectFollowTableListAct(String teamJobId, int diseaseId, String diseaseName, String sickVoip) {
        Bundle bundle = new Bundle();
        // The disease id goes as an int, and the other three values go as strings.
        bundle.putInt("extra_disease_id", diseaseId);
        bundle.putString("extra_disease_name", diseaseName);
        bundle.putString("extra_sick_voip", sickVoip);
        bundle.putString("extra_team_job_id", teamJobId);
        ActManager.startAct(bundle, SelectFollowTableAct.class);
    }

    public static void startInputFollowTableAct(String teamJobId, String sickVoip, FollowTableDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putString("sickVoip", sickVoip);
        bundle.putString("extra_team_job_id", teamJobId);
        // The detail is passed as a Serializable, so the target receives a copy of it and not the
        // same object.
        bundle.putSerializable("extra_follow_table_detail", detail);

        // A feature of "999" selects the native input screen. Any other value, including null,
        // selects the web screen; null cannot throw here because the literal is on the left of
        // equals.
        if("999".equals(detail.getFeature())){
            ActManager.startAct(bundle, InputFollowTableAct.class);
        }else {
            // Web path: the page URL is the configured mobile HTML base plus a fixed path. It is
            // sent as rawUrl with zoom on and a fixed title, alongside the same extras as the
            // native path.
            String url = ServerPropertiesCfgUtil.getWebServerMobileHtml()+"/fxyl/MTM/follow-table-edit.html";
            String title = "填写随访表";
            bundle.putBoolean("zoom", true);
            bundle.putString("title", title);
            bundle.putString("rawUrl", url);
            ActManager.startAct(bundle, InputFollowTableWebAct.class);
        }
    }

    public static void startCreateFollowTableAct(FollowTableDetail detail, int diseased_id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_create_follow_table_detail",detail);
        // The disease id is sent under its own create key, separate from extra_disease_id.
        bundle.putInt("extra_create_diseased_id",diseased_id);
        ActManager.startAct(bundle,CreateFollowTableAct.class);
    }

    public static void startFollowTableDetailAct(String teamJobId, PatientFollowRecord record, String sickName, String sickVoip) {
        Bundle bundle = new Bundle();
        // Both branches put the same four extras. They differ only in the target screen and the
        // web-only rawUrl, title and zoom.
        if("999".equals(record.getFeature())) {
            bundle.putSerializable("extra_paitent_follow_record", record);
            bundle.putString("extra_sick_name",sickName);
            bundle.putString("extra_sick_voip",sickVoip);
            bundle.putString("extra_team_job_id", teamJobId);
            ActManager.startAct(bundle, PaitentFollowDetailAct.class);
        }else {
            bundle.putSerializable("extra_paitent_follow_record", record);
            bundle.putString("extra_sick_name",sickName);
            bundle.putString("extra_sick_voip",sickVoip);
            bundle.putString("extra_team_job_id", teamJobId);
            // This web branch loads the show page, not the edit page used by the input and edit
            // helpers.
            String url = ServerPropertiesCfgUtil.getWebServerMobileHtml()+"/fxyl/MTM/follow-table-show.html";
            String title = "随访表详情";
            bundle.putBoolean("zoom", true);
            bundle.putString("title", title);
            bundle.putString("rawUrl", url);
            ActManager.startAct(bundle, EditPatientFollowTableRecordWebAct.class);
        }
    }

    public static void startEditPatientFollowTableRecordAct(PatientFollowRecord record,String sickVoip) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_paitent_follow_record", record);
        bundle.putString("extra_sick_voip", sickVoip);
        // The web branch shares EditPatientFollowTableRecordWebAct with startFollowTableDetailAct
        // but loads the edit page.
        if("999".equals(record.getFeature())){
            ActManager.startAct(bundle, EditPatientFollowTableRecordAct.class);
        }else {
            String url = ServerPropertiesCfgUtil.getWebServerMobileHtml()+"/fxyl/MTM/follow-table-edit.html";
            String title = "填写随访表";
            bundle.putBoolean("zoom", true);
            bundle.putString("title", title);
            bundle.putString("rawUrl", url);
            ActManager.startAct(bundle, EditPatientFollowTableRecordWebAct.class);
        }
    }

    public static void startTreatSuggestDetailAct(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_treat_id",id);
        ActManager.startAct(bundle, TreatSuggestDetailAct.class);
    }

    public static void startFollowTableListAct(int id,String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_disease_id",id);
        bundle.putString("extra_disease_name",name);
        ActManager.startAct(bundle,FollowTableListAct.class);
    }

    public static void startFollowTableTempleDetailAct(FollowTableDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_detail_follow_table_detail",detail);
        if("999".equals(detail.getFeature())){
            ActManager.startAct(bundle, FollowTableTempleteDetailAct.class);
        }else {
            // The template detail web branch loads the edit page under a detail title.
            String url = ServerPropertiesCfgUtil.getWebServerMobileHtml()+"/fxyl/MTM/follow-table-edit.html";
            String title = "随访表详情";
            bundle.putBoolean("zoom", true);
            bundle.putString("title", title);
            bundle.putString("rawUrl", url);
            ActManager.startAct(bundle, FollowTableTempleteDetailWebAct.class);
        }
    }
    /**
     * Starts an intent the caller has already built. The intent is dropped when no activity is on
     * top.
     */
    public static void startAct(Intent intent) {
        Activity act = ActivityStack.create().topActivity();
        if(null != act) {
            act.startActivity(intent);
        }
    }

    public static void startAddTreatAct(String voip,Integer recordId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_voip",voip);
        // A null recordId is sent as -1, because putInt takes a primitive and unboxing null would
        // throw.
        bundle.putInt("extra_follow_record_id",recordId == null ? -1 : recordId);
        ActManager.startAct(bundle,AddTreatAct.class);
    }
}

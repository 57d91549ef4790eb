/*
 * Home screen for the remote medical education features. onCreate shows a loading dialog and, when
 * a local doctor record exists for the current user, sends a login request built from that
 * doctor's profile. The reply's list is parsed into thirdAuthLists. Each clickable entry first
 * checks its menu code in the local auth store and shows a toast when the service is not opened.
 * Otherwise it builds a URL from the stored forward location and opens a web view, the case list
 * or the WxjsWebViewAct screen. The phone number read during login is appended to some of these
 * URLs.
 */
package com.rentarix.aihu.module.remote.medical.education;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.UserAuthen;
import com.rentarix.aihu.model.dk.Login;
import com.rentarix.aihu.model.dk.ThirdAuthList;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.UniversalityWebViewAct;
import com.rentarix.aihu.module.workbench.dk.WxjsWebViewAct;
import com.rentarix.aihu.module.workbench.sick.SickCaseListAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

@BindLayout(id = R.layout.act_remote_medical_education_home_page,barId = R.layout.bar)
@NBSInstrumented
public class RemoteMedicalEducationAct extends AbsActivity implements View.OnClickListener{
	public NBSTraceUnit _nbs_trace;
	/**
	 * Read in loginByJava and appended directly to the video-teaching and live-stream URLs.
	 */
	private String phone;

    @BindView(id=R.id.tv_title,txt=R.string.act_remote_medical_education_title) private TextView mTitleTv;
    @BindView(id=R.id.rl_left,clickClose=true) private RelativeLayout mBackRl;
    @BindView(id=R.id.rl_remote_xshy,click=true) private RelativeLayout mRemoteUnionRoomRl;
    @BindView(id=R.id.rl_case_collection,click=true) private RelativeLayout mCaseCollectionRl;
    @BindView(id=R.id.rl_video_education,click=true) private RelativeLayout mVideoEduRl;
    @BindView(id=R.id.rl_zjzb,click=true) private RelativeLayout mZjzbRl;
    @BindView(id=R.id.tv_yyzn,click=true) private TextView mYyznTv;
    @BindView(id=R.id.tv_wxjs,click=true) private TextView mWxjsTv;
    @BindView(id=R.id.tv_lczn,click=true) private TextView mlcznTv;
    /**
     * Replaced wholesale by the list parsed from the login reply.
     */
    private ArrayList<ThirdAuthList> thirdAuthLists = new ArrayList<ThirdAuthList>();
    /**
     * Set only by checkThirdAuth; they hold the result of the last lookup.
     */
    private boolean isAuth = false;
    private boolean isNeedAuth = false;
    private String authId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		showLoadingDialog();
		loginByJava();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * Gathers name, phone and the doctor's hospital, department, duty and position from local
	 * stores, then sends them in one login request.
	 */
	private void loginByJava() {
		phone = AccountSQLManager.getInstance().getUserValue("user_phone");
		String name = PersonalInfoSQLManager.getInstance().get("Name");
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		Doctor mDoc = DoctorSQLManager.getInstance().queryDoctor(voip);
		// The login request is sent only when a local doctor row exists for the current voip;
		// otherwise the loading dialog is closed at once.
		if(mDoc == null){
			closedLoadingDialog();
		}else{
			String hospital = mDoc.getHospital();
			String department = mDoc.getDepartment();
			// Duty and position are stored as ids and turned into names before sending.
			String duty = ResDuty.getDutyNameByDutyId(String.valueOf(mDoc.getDutyId()));
			String position = ResDuty.getPositionById(mDoc.getPositionId());
			DKProductRequest.javaLogin(phone, name,hospital,department,duty,position,"", getCallback());
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Every branch gates on its own menu code, and each early return closes the click trace
		// itself because it skips the exit call at the end.
		switch (v.getId()) {
		case R.id.rl_remote_xshy:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("QG_XSHY")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			UserAuthen authen = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("QG_XSHY");
			Intent intent = new Intent(RemoteMedicalEducationAct.this,UniversalityWebViewAct.class);
			// Starting from an empty string keeps the contains check below from failing when no
			// menu row is found.
			String url = "";
			if(authen != null){
				url = authen.getForwardLocation();
			}
			//设置url
			if(url.contains("?")){
				intent.putExtra("universality_url", url+"&t="+new Random().nextInt(10000));
			}else{
				intent.putExtra("universality_url", url+"?t="+new Random().nextInt(10000));
			}
			intent.putExtra("zoom", true);
			intent.putExtra("title", "学术会议");
			this.startActivity(intent);
			break;
		case R.id.rl_case_collection:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("BLSC")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			ActManager.startAct(SickCaseListAct.class);
			break;
		case R.id.rl_video_education:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("SSSP")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			// The phone number is appended directly after the forward location before
			// StringUtil.getRandomUrl builds the final URL.
			String videoEduUrl = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("SSSP").getForwardLocation() + phone;
			openUrl(StringUtil.getRandomUrl(videoEduUrl), "视频示教");
			break;
		case R.id.rl_zjzb:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("ZJZB")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			String zjzbUrl = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("ZJZB").getForwardLocation() + phone;
			openUrl(StringUtil.getRandomUrl(zjzbUrl), "专家直播");
			break;
		case R.id.tv_lczn:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("LCZN")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			String lcznUrl = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("LCZN").getForwardLocation();
			openUrl(StringUtil.getRandomUrl(lcznUrl), "临床指南");
			break;
		case R.id.tv_wxjs:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("QG_WXJS")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			 // This reuses the authen variable declared in the first case, since all switch cases
			 // share one scope.
			 authen = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("QG_WXJS");
			String wxjsUrl = authen != null ? authen.getForwardLocation() : null;
			// Nothing opens when no menu row exists for this code, even though the opened check
			// passed.
			if(authen != null){
				Intent it = new Intent(RemoteMedicalEducationAct.this,WxjsWebViewAct.class);
				it.putExtra("menu_url", StringUtil.getRandomUrl(wxjsUrl));
				startActivity(it);
			}
			break;
		case R.id.tv_yyzn:
			if(!UserAuthenSQLManager.getInstance().isAuthOpened("YYCK")){
				ToastUtil.shows(R.string.service_is_not_opened);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			String yyznUrl = UserAuthenSQLManager.getInstance().queryAuthMenuByMenuCode("YYCK").getForwardLocation();
			openUrl(StringUtil.getRandomUrl(yyznUrl), "用药指南");
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Opens the shared web view with zoom enabled and the given title, the same extras the
	 * academic-meeting branch sets by hand.
	 */
	private void openUrl(String url,String title) {
		Intent intent = new Intent(RemoteMedicalEducationAct.this,UniversalityWebViewAct.class);
		intent.putExtra("universality_url",url);
		intent.putExtra("zoom", true);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	@Override
	public void onUpdateUI(SLDResponse response) {
		// A null reply still closes the dialog, so loading never hangs on it.
		if(response == null) {
            closedLoadingDialog();
			return;
		}
		
		// Only the login reply closes the dialog here; a reply with any other method key leaves it
		// as it is.
		if(response.isMethodKey(DKStepName.LOGIN_BY_JAVA)){
			closedLoadingDialog();
			JSONObject object = response.obtainData(JSONObject.class);
			if(object instanceof JSONObject){
				parseJavaLoginData(NBSJSONObjectInstrumentation.toString(object));
			}else if(object != null){
				parseJavaLoginData(object.toString());
			}
			
		}
	}

	/**
	 * Deserialises the reply into Login through the Gson tracing wrapper and keeps only its list.
	 */
	private void parseJavaLoginData(String data) {
		Gson gson = new Gson();
		Login login = NBSGsonInstrumentation.fromJson(gson,data, Login.class);
		thirdAuthLists = login.getList();
	}
	
	/**
	 * Scans for the first entry whose code matches. A match sets isNeedAuth to true, records its
	 * id and sets isAuth to false only when the status is "0", then stops. With codes [A,B] and a
	 * search for B, A first sets isNeedAuth to false and B then sets it to true. With no match
	 * isNeedAuth ends false while authId and isAuth keep their earlier values. An empty list
	 * changes nothing.
	 */
	private void checkThirdAuth(ArrayList<ThirdAuthList> list, String thirdAuthCode) {
		for(ThirdAuthList auth : list){
			if(!auth.getCode().equals(thirdAuthCode)){
				isNeedAuth = false;
				continue;
			}else{
				isNeedAuth = true;
				authId = auth.getId();
				if(auth.getStatus().equals("0")){
					isAuth = false;
				}else{
					isAuth = true;
				}
				break;
			}
			
		}
	}

	/**
	 * Each lifecycle override reports the event to the tracing agent around the matching super
	 * call.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
    
}

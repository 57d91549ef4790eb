/*
 * Shows another user's profile, identified by a voip id from the intent, and offers chat, call,
 * friend request, QR code and settings actions. onCreate reads the extras, builds the bar and the
 * listeners, and then starts two requests. The first is either an add-follow request (when
 * ifConnect is 1) or a local profile query. The second is a remote profile fetch. Every result
 * comes back through onUpdateUI, which dispatches on the response's method key. A remote-fetch
 * result triggers a fresh local query, and a local result with data fills mPeople and redraws the
 * header.
 */
package com.rentarix.aihu.module.book.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 个人用户详情页面
 */
@BindLayout( id=R.layout.act_user_detail )
@NBSInstrumented
public class PatientPageAct extends AbsActivity{

	/**
	 * Extra key for the other user's voip id, which is stored in mOtherVoip and used by every
	 * request this page sends.
	 */
	public static final String EXTRA_OTHER_VOIP_ID ="otherVoipId" ;
	/**
	 * Read as an int with default 0, so a missing extra takes the plain local-query path in
	 * initData.
	 */
	public static final String EXTRA_IF_CONNECT ="ifConnect" ;
	public NBSTraceUnit _nbs_trace;
	private String mOtherVoip ="";
	private int mIfConnect; // 为1时进入页面即添加关注
	@BindView( id=R.id.detail_information )
	private Button mMsgBtn;					//发聊天消息
	@BindView( id=R.id.detail_solicitude )
	private Button mSolicitudeBtn;			//申请好友
	@BindView( id=R.id.detail_call )
	private Button mCallBtn;				//呼叫
	@BindView( id=R.id.detail_name )
	private TextView mNameTv;				//名字
	@BindView( id=R.id.detail_sex )
	private ImageView mSexIv;				//性别
	@BindView( id=R.id.detail_photo )
	private ImageView mPhotoIv;				//头像
	@BindView( id=R.id.detail_colleague)
	private ImageView mColleagueIv;			//同事标志
	@BindView( id=R.id.detail_head )
	private RelativeLayout mHeadRl;			//显示的头部布局详情
	@BindView( id=R.id.detail_qr_code )
	private ImageButton mQrcodeIb;		    //二维码
	@BindView( id=R.id.detail_pull )
	private PullToRefreshScrollView mPullSv;//下拉刷新控件
	
	private MakeCallUtil mCallUtil;			//呼叫
	/**
	 * Stays null until the first "0X001002" response that carries data, so the call, message and
	 * QR clicks check it before use.
	 */
	private People mPeople;					//获取的人员信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Order matters: mOtherVoip must be set before initData and getOtherUserInfo send requests
		// with it, and initView must run first because responses touch mPullSv.
		getIntentData();
		initBar();
		initView();
		initData();
		getOtherUserInfo();
		NBSTraceEngine.exitMethod();
	}
	private void initData() {
		// This dialog is closed only by a "0X001002" response with data or by a "getOtherUserInfo"
		// response; the add-follow response does not close it.
		showLoadingDialog();
		// Example: ifConnect 1 sends addFollowUser, and the local query then waits for a later
		// "0X001003" or "getOtherUserInfo" response; 0 or any other value queries locally at once.
		if(1 == mIfConnect){
			addFollowUser();
		}else{
			queryLocalOtherUserInfo();
		}
		
	}
	/**
	 * 根据intent获取携带的参数值
	 */
	private void getIntentData() {
		if(getIntent()==null){
			finish();
		}
		if(!getIntent().hasExtra(EXTRA_OTHER_VOIP_ID)){
			finish();
		}
		mOtherVoip = getIntent().getStringExtra(EXTRA_OTHER_VOIP_ID);
		mIfConnect = getIntent().getIntExtra(EXTRA_IF_CONNECT, 0);
	}

	private void initBar() {
		// The settings button opens SettingAct with the voip under "other_voip", the same key
		// string ReportAct reads.
		View view=BarUtil.getUserDetailBarView(); 
		view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		view.findViewById(R.id.detail_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent=new Intent(PatientPageAct.this, SettingAct.class);
				intent.putExtra("other_voip", mOtherVoip);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.detail_title);
		setBar(view);
	}

	private void initView() {
		// A finished call is routed into the activity callback under key "0X005004", so onUpdateUI
		// closes the dialog the call button opened; the success flag is not read there.
		mCallUtil=new MakeCallUtil(this);
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
			
			@Override
			public void back(boolean success) {
				getCallback().onResponse(new SLDResponse("0X005004", new Boolean(success)));
			}
		});
		// Pulling re-runs only the remote fetch; the spinner is stopped by the "getOtherUserInfo"
		// response, by onDoNothing or by onError(String).
		mPullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				PullUtil.setLastUpdatedLabel(PatientPageAct.this, refreshView);
				getOtherUserInfo();
			}
		});
		mQrcodeIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				getQrCodeActivity();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// The dialog shown here is closed when the applyFollowUser response arrives, whatever its
		// data.
		mSolicitudeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showLoadingDialog();
				applyFollowUser();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Clicks before the first local load finishes are ignored, because mPeople is
				// still null.
				if(mPeople != null){
				showLoadingDialog();
				mCallUtil.makeCall(mPeople.getVoip(), mPeople.getPhone());
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(mPeople != null){
				Intent intent=new Intent(PatientPageAct.this, ChattingAct.class);
				intent.putExtra("opposite.side.voip.contactid", mPeople.getVoip());
				startActivity(intent);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	@Override
	public void onUpdateUI(SLDResponse resp) {
		if (resp != null) {
			// Local profile result; if its data is null, the dialog stays open and mPeople and the
			// view keep their old state.
			if( "0X001002".equals(resp.getMethodKey())){
				if(resp.getData() != null){
					closedLoadingDialog();
					mPeople=(People) resp.getData();
					updateView();
				}
			} else if( "icallapi/user/3.0.0/addFollowUser".equals(resp.getMethodKey()) ){
				if(resp.getData() != null){
					if( (Boolean)resp.getData() ){
						ContactRequest.insertOrUpdateConnectStatus( mOtherVoip,1, getCallback());
						BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.addfriend");//通知联系人列表更新
					}
				}else{
					ToastUtil.shows(R.string.solicitude_error);
				}
			}else if("icallapi/user/3.0.0/applyFollowUser".equals(resp.getMethodKey())){
				closedLoadingDialog();
				if(resp.getData() != null){
					if( (Boolean)resp.getData() ){
						ToastUtil.shows(R.string.sollcitude_individual_success);
					}else{
						ToastUtil.shows(R.string.sollcitude_individual_error);
					}
				}else{
					ToastUtil.shows(R.string.sollcitude_individual_error);
				}
			}else if( "getOtherUserInfo".equals(resp.getMethodKey())){
				mPullSv.onRefreshComplete();
				closedLoadingDialog();
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.updatefriend");//通知联系人列表更新
				queryLocalOtherUserInfo();
			}else if( "0X001003".equals(resp.getMethodKey())){
				queryLocalOtherUserInfo();
			}else if("0X005004".equals(resp.getMethodKey())){
				closedLoadingDialog();
			}
		}
	}

	@Override
	public void onDoNothing(SLDResponse resp) {
		// Stops the pull spinner on a no-op response as well, so it does not keep spinning.
		super.onDoNothing(resp);
		mPullSv.onRefreshComplete();
	}

	@Override
	public void onError(String point) {
		super.onError(point);
		mPullSv.onRefreshComplete();
	}

	@Override
	public void onError(HttpRequestParams pamars, String point) {
		super.onError(pamars, point);
	}
	
	/**
	 * 更新 view 显示
	 */
	private void updateView(){
		if(mPeople==null){
			finish();
		}
		mNameTv.setText(mPeople.getUserName());
		
		// Sex 0 selects the male icon; any other value, such as 1, selects the female icon.
		if(mPeople.getSex()==0){
			mSexIv.setImageResource(R.drawable.male);
		}else{
			mSexIv.setImageResource(R.drawable.female);
		}
		AvatarImageDisplayer.getInstance().get(mPeople.getPhoto(), mPhotoIv);
		mHeadRl.setVisibility(View.VISIBLE);
		// Runs before the friend check; it can only make the colleague badge visible, never hide
		// it.
		showColleagueState();
		// Connect status 1 counts as a friend and shows the friend layout; any other status shows
		// the request button, and showColleague may then change it.
		if(ConnectSQLManager.getInstance().queryConnectStatus(mPeople.getVoip()) == 1 ){
			getVis(true);
		}else{
			getVis(false);
			showColleague(false);
		}
	}
	
	private void getVis(boolean isFlend) {
		if (isFlend) {// 如果是好友
			mSolicitudeBtn.setVisibility(View.GONE);
			findViewById(R.id.detail_end).setVisibility(View.VISIBLE);
		} else {
			mSolicitudeBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.detail_end).setVisibility(View.GONE);
		}
	}
	/**
	 * Only acts when the argument is false. For a company-followed user it sets the friend layout
	 * and then shows the request button again, so detail_end and the request button are both
	 * visible.
	 */
	private void showColleague(boolean isFriend){
		if(!isFriend){
			boolean isCompanyFollow = EmployeeSQLManager.getInstance().isCompanyFollow(AccountSQLManager.getInstance().getUserIdentity(),mPeople.getVoip());
			if( isCompanyFollow ){
				getVis(true);
				mSolicitudeBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showColleagueState(){
		if(EmployeeSQLManager.getInstance().isCompanyFollow(AccountSQLManager.getInstance().getUserIdentity(),mPeople.getVoip())){
			mColleagueIv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Remote lookup by voip; its result is handled in onUpdateUI and leads to a local reload.
	 */
	private void getOtherUserInfo(){
		ContactRequest.queryOtherUserInfoByVoip( mOtherVoip, getCallback() );
	}
	
	/**
	 * 获取二维码界面
	 */
	private void getQrCodeActivity() {
		// The QR page needs the loaded People object, passed as "extra_data", so the tap is
		// ignored until a profile has loaded.
		if(mPeople == null){
			return;
		}
		Intent intent=new Intent(PatientPageAct.this, MyCodeAct.class);
		intent.putExtra("extra_data", mPeople);
		intent.putExtra("MyCodeAct.EXTRE_SHOW_TIPS",true);
		startActivity(intent);
		
	}
	
	/**
	 * 添加关注用户
	 */
	private void addFollowUser(){
		// Sent with the current account's identity as the follower; the result arrives under
		// "icallapi/user/3.0.0/addFollowUser".
		ContactRequest.addFollowUser(AccountSQLManager.getInstance().getUserIdentity(), mOtherVoip,getCallback());
	}
	
	/**
	 * 申请添加好友
	 */
	private void applyFollowUser(){
		// Sent with the current account's identity; the result arrives under
		// "icallapi/user/3.0.0/applyFollowUser".
		ContactRequest.applyFollowUser(AccountSQLManager.getInstance().getUserIdentity(), mOtherVoip,getCallback());
	}
	
	/**
	 * 从本地加载用户详情
	 */
	private void queryLocalOtherUserInfo(){
		// Called at start-up, after a remote fetch, after "0X001003" and on result code 60011.
		ContactRequest.queryOtherUserInfo(mOtherVoip, getCallback());
	}
	
	@Override
	public void onDealCode(int resultCode, SLDResponse resp) {
		super.onDealCode(resultCode, resp);
		if(60011 == resultCode){  // 重新加载本地用户详情
			queryLocalOtherUserInfo();
		}
	}

	/**
	 * These lifecycle overrides only report each event to the NBS monitoring agent around the call
	 * to super.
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

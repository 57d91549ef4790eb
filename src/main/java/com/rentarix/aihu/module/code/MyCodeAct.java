/*
 * Shows a personal QR code page for a person passed in the intent, or else for the current user in
 * the local database. onCreate finds the person, and initMycode then fills the header, avatar and
 * code. A Doctor who is a doctor or family doctor and whose isAuditeStatusThrough is true gets the
 * stored code, but if that code has expired a refresh request is sent instead. Anyone else gets a
 * code built from their voip. When the refresh response arrives, onUpdateUI requests fresh user
 * data, polls the local database on an io thread and then reruns initMycode on the main thread.
 * The volatile flag is shared between that polling loop and onDestroy.
 */
package com.rentarix.aihu.module.code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.doctorauth.PerfectDoctorAuthAct;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

/**
 * 生成医生专属二维码页面
 */
@BindLayout(id = R.layout.act_my_code)
@NBSInstrumented
public class MyCodeAct extends AbsActivity
{
	/**
	 * Key of a serializable People object to show in place of the current user.
	 */
	public static final String EXTRE_DATA = "extra_data";
	/**
	 * Key of a boolean extra: if the extra is present the tips row stays hidden whatever its
	 * value, and if it is absent the row is shown to non-doctors.
	 */
	public static final String EXTRE_SHOW_TIPS = "MyCodeAct.EXTRE_SHOW_TIPS";
	public NBSTraceUnit _nbs_trace;

	@BindView(id = R.id.ll_patient_tips)
	private LinearLayout mTipsLl;
	@BindView(id = R.id.my_code_qrcode)
	private ImageView mQrcodeIv;
	@BindView(id = R.id.my_code_icon)
	private ImageView mIconIv;
	@BindView(id = R.id.my_code_name)
	private TextView mNameTv;
	@BindView(id = R.id.my_code_hospital)
	private TextView mHospitalTv;
	@BindView(id = R.id.my_code_depart)
	private TextView mDepartTv;
	@BindView(id = R.id.my_code_panel)
	private LinearLayout mMyCodePanelLl;
	@BindView(id = R.id.my_code_empty)
	private TextView mLoadingTv;
	@BindView(id = R.id.my_code_gender)
	private ImageView mGenderIv;

	//头像
	private Bitmap mHeadIconBitmap;
	private People mPeople;
	/**
	 * It is volatile because the polling loop reads it on an io thread while onDestroy clears it
	 * from the main thread.
	 */
	private volatile boolean flag = true;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// initMycode runs only if a person was found; otherwise getIntentData has already called
		// finish.
		getIntentData();
		if (mPeople != null)
			initMycode();
		NBSTraceEngine.exitMethod();
	}

	private void initBar()
	{
		View titleView = BarUtil.getBarView();
		View back = titleView.findViewById(R.id.rl_left);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView titleTv = (TextView) titleView.findViewById(R.id.tv_title);
		titleTv.setText(R.string.two_dimensional_code_txt);
		setBar(titleView);
	}

	private void getIntentData()
	{
		// 能否制作成智能选择mPeople
		if (getIntent().hasExtra(EXTRE_DATA))
		{
			mPeople = (People) getIntent().getSerializableExtra(EXTRE_DATA);
		}
		// The intent extra takes priority, and the current user from the database is used only
		// when the extra is missing.
		if (mPeople == null)
		{
			mPeople = UserSQLManager.getInstance().obtainCurrentUser();
		}
		if (mPeople == null){
			finish();
			return;
		}
	}

	private void initMycode()
	{
		initBar();
		// This is the only call to the method and it passes true, so this class never shows the
		// loading text.
		setVisibilityToLoadingAndMyCodePanel(true);
		downAvatar();
		mTipsLl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				ActManager.startAct(PerfectDoctorAuthAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// The row is hidden by default, and only the non-doctor branch below can show it.
		mTipsLl.setVisibility(View.GONE);

		String content = "";
		// The instanceof test guards the casts below: a People object flagged as a doctor that is
		// not a Doctor goes to the else branch and gets a code built from its voip.
		if (mPeople != null && mPeople instanceof Doctor  && (mPeople.isDoctor() || mPeople.isFamilyDoctor()) &&  mPeople.isAuditeStatusThrough()) {

			Doctor doctor = (Doctor) mPeople;
			// If the code has expired, no image or name is drawn yet; the refresh response is
			// handled in onUpdateUI, which calls initMycode again.
			if(DateUtil.isQrCodeOutOfDate(doctor.getWechatQrExpiration())){
				UserInfoRequest.updateQrcode(doctor.getVoip(),getCallback());
			}else{

				if (!TextUtils.isEmpty(((Doctor) mPeople).getQrCode())) {
					content = ((Doctor) mPeople).getQrCode();
				}else{
					// Even when the stored code is empty, the empty string is still passed on to
					// generateImage.
					ToastUtil.showl("生成二维码失败,请联系客服");
				}

				generateImage(content, null, null);
				updateUi();
			}
		} else {
			if (mPeople == null) {
				return;
			} else {
				Intent intent = getIntent();
				if (intent != null && intent.hasExtra(EXTRE_SHOW_TIPS)) {
					if(intent.getBooleanExtra(EXTRE_SHOW_TIPS, false)){
						mTipsLl.setVisibility(View.GONE);
					}
				} else {
					mTipsLl.setVisibility(View.VISIBLE);
				}
				// The code content here is simply the person's voip.
				generateImage(mPeople.getVoip(), null, null);
				updateUi();
			}
		}
	}

	private void updateUi()
	{
		mNameTv.setText(mPeople.getUserName());
		if (mPeople instanceof Doctor)
		{
			mHospitalTv.setText(((Doctor) mPeople).getHospital());
			mDepartTv.setText(((Doctor) mPeople).getDepartment());
		}
		// Sex 0 shows the male icon, and any other value shows the female icon.
		if (mPeople.getSex() == 0)
		{
			mGenderIv.setImageResource(R.drawable.male);
		}
		else
		{
			mGenderIv.setImageResource(R.drawable.female);
		}
	}

	/**
	 * 生成二维码
	 */
	private void generateImage(String content, Bitmap centerBitmap,
							   Bitmap backgroundBitmap)
	{
		// Every caller here passes null for both the centre and the background bitmap.
		mQrcodeIv.setImageBitmap(GenerateQrCode.generateImage(content,
				centerBitmap, backgroundBitmap));
	}

	private void downAvatar()
	{

		AvatarImageDisplayer.getInstance().get(
				mPeople.getPhoto(), mIconIv);

    }

	private void setVisibilityToLoadingAndMyCodePanel(boolean mode)
	{
		// true默认二维码界面，false为“数据加载中”界面
		if (mode)
		{
			mLoadingTv.setVisibility(View.GONE);
			mMyCodePanelLl.setVisibility(View.VISIBLE);
		}
		else
		{
			mLoadingTv.setVisibility(View.VISIBLE);
			mMyCodePanelLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response)
	{
		// A null response only closes the loading dialog.
		if(response == null){
			closedLoadingDialog();
			return;
		}
		// Only the QR code refresh response is handled; all other responses are ignored.
		if(response.isMethodKey("icallapi/system/1.0.0/refreshQrCode")) {
			if(mPeople != null) {
				String voip = mPeople.getVoip();
				//App里有记录就更新App内容,没有就插入并更新.
				if(AccountSQLManager.getInstance().getUserIdentity().equals(voip)){
					UserInfoRequest.getUserInfo(voip, null);
				}else{
					ContactRequest.queryOtherUserInfoByVoip(voip, null);
				}
			}
			// Polls the local database every 300 ms on an io thread until the doctor's or family
			// doctor's code is no longer expired, then rebuilds the page on the main thread. For
			// anyone else, only onDestroy or an interrupt ends the loop.
			ThreadSwitch.subThread(new DataRunnable() {
				@Override
				public void run() {
					// 轮询本地数据，直到医生二维码未过期或页面销毁
					while (flag){
						if(null != mPeople ) {
							String voip = mPeople.getVoip();
							if(mPeople.isDoctor() || mPeople.isFamilyDoctor()) {
								// The query result replaces mPeople itself, so the later
								// initMycode call works on the reloaded record.
								Doctor doctor = (Doctor)(mPeople = DoctorSQLManager.getInstance().queryDoctor(voip));
								if (!DateUtil.isQrCodeOutOfDate(doctor.getWechatQrExpiration())) {
									flag = false;
								}
							}else{
								mPeople = UserSQLManager.getInstance().queryUser(voip);
							}
						}
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							// An interrupt ends polling the same way a fresh code does.
							flag = false;
						}
					}
				}
			}).ioThread().mainThread(new DataRunnable() {
				@Override
				public void run() {
					// Running initMycode again redraws the page from the reloaded mPeople.
					initMycode();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag stops the loop at its next check, after at most one more query and one
		// 300 ms sleep.
		flag = false;
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		// The restart hook is wrapped in both a begin and an end agent call, while the other
		// lifecycle hooks report only a single event.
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

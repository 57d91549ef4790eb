/*
 * Doctor-certification screen that shows four images from the current account's doctor record
 * (head, ID card, career card, certified card) and lets the user replace any of them. A tap stores
 * the chosen slot in index and opens UploadImgAct. The upload result comes back as a broadcast
 * carrying a photo code, which handleReceive sends to the server in that slot's parameter of
 * PersonInfoRequest.updateUserName. onUpdateUI then checks for a true updateUserInfo response,
 * saves the code in the local database and shows the image. index and photoCode carry state across
 * these three steps, so they must not change between the broadcast and the server response.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 医生认证
 */
@BindLayout(barId=R.layout.bar_my_page_save,id=R.layout.act_doctor_auth)
@NBSInstrumented
public class DoctorAuthAct extends AbsActivity implements View.OnClickListener {

	public NBSTraceUnit _nbs_trace;

	@BindView(id=R.id.tv_title)
	private TextView mTitleTv; 
	
	@BindView(click=true,id=R.id.tv_right,txt=R.string.sumbit_pwd)
	private TextView mRightTv;
	
	@BindView(click=true,id=R.id.rl_left)
	private LinearLayout mLeftTv;
	
	@BindView(id=R.id.imgHead)
	private ImageView mHeadIv; 
	
	@BindView(id=R.id.imgIdPhoto)
	private ImageView mIdPhotoIv; 
	
	@BindView(id=R.id.imgCareerCard)
	private ImageView mCareerCardIv; 
	
	@BindView(id=R.id.imgCertified)
	private ImageView mCertifiedCardIv; 
	
	@BindView(click=true,id=R.id.layoutHeadImg)
	private RelativeLayout mHeadRl;
	
	@BindView(click=true,id=R.id.layoutCard)
	private RelativeLayout mIdCardRl;
	
	@BindView(click=true,id=R.id.layoutCareerCard)
	private RelativeLayout mCareerCardRl;
	
	@BindView(click=true,id=R.id.layoutCertified)
	private RelativeLayout mCertifiedRl;
	
	
	/**
	 * Stays null when no doctor row exists for voip; initData then leaves all four images at their
	 * layout defaults.
	 */
	private Doctor mDoctor;
	/**
	 * Shows images that were just uploaded; images already stored are loaded through the
	 * AvatarImageDisplayer singleton instead. onClick sets its parent folder for each slot.
	 */
	private ImageDisplayer mDisplayer;
	
	/**
	 * The account identity; it is the key for the doctor query, the server update and every local
	 * database update.
	 */
	private String voip;
	/**
	 * The last code received from the upload broadcast; set in handleReceive and read in
	 * onUpdateUI once the server confirms.
	 */
	private String photoCode;
	
	/**记录点击了具体哪个Item,1:头像,2:身份证,3:职业证,4:执业证
	 */
	private int index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initView();
		initData();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * 初始化布局和控件
	 */
	public void initView(){
		mTitleTv.setText(R.string.naturopathic_physician);
		// 用于接收图片名加密码返回
		register("UploadImgAct.img.code.updated");
		mDisplayer = new ImageDisplayer();
		// Shown in place of any image that mDisplayer cannot load.
		mDisplayer.setErrorImageRes(R.drawable.insert_photo_img);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Also called from onResume, so on first start it runs twice, and after returning from
		// UploadImgAct it reloads from the database.
		voip = AccountSQLManager.getInstance().getUserIdentity();
		mDoctor = DoctorSQLManager.getInstance().queryDoctor(voip);
		if(mDoctor==null){
			return;
		}
		// Each slot loads only when its stored value is non-empty; an empty value keeps the
		// layout's default image.
		if(!TextUtils.isEmpty(mDoctor.getPhoto())){
			AvatarImageDisplayer.getInstance().get(mDoctor.getPhoto(), mHeadIv);
		}
		if(!TextUtils.isEmpty(mDoctor.getIdPhoto())){
			AvatarImageDisplayer.getInstance().get(mDoctor.getIdPhoto(), mIdPhotoIv);
		}
		if(!TextUtils.isEmpty(mDoctor.getCareerCard())){
			AvatarImageDisplayer.getInstance().get(mDoctor.getCareerCard(), mCareerCardIv);
		}
		if(!TextUtils.isEmpty(mDoctor.getCertifiedCard())){
			AvatarImageDisplayer.getInstance().get(mDoctor.getCertifiedCard(), mCertifiedCardIv);
		}
	}
	
	@Override
	public void onClick(View c) {
		NBSActionInstrumentation.onClickEventEnter(c, this);
		switch (c.getId()) {
		case R.id.rl_left:
			finish();
			break;
		// Submit just closes; each image was already sent to the server when its upload broadcast
		// arrived.
		case R.id.tv_right:
			finish();
			break;
		case R.id.layoutHeadImg:
			// 头像
			index = 1;
			// The head image uses the avatar folder, while the three card slots use the doctor
			// folder.
			mDisplayer.setParentDir(FolderUtil.DIR_AVATAR);
			ActManager.startActivity(DoctorAuthAct.this, UploadImgAct.class);
			break;
		case R.id.layoutCard:
			index = 2;
			mDisplayer.setParentDir(FolderUtil.DIR_DOCTOR);
			ActManager.startActivity(DoctorAuthAct.this, UploadImgAct.class);
			break; 
		case R.id.layoutCareerCard:
			index = 3;
			mDisplayer.setParentDir(FolderUtil.DIR_DOCTOR);
			ActManager.startActivity(DoctorAuthAct.this, UploadImgAct.class);
			break; 
		case R.id.layoutCertified:
			index = 4;
			mDisplayer.setParentDir(FolderUtil.DIR_DOCTOR);
			ActManager.startActivity(DoctorAuthAct.this, UploadImgAct.class);
			break; 
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if(intent==null)return;
		// Only the upload-code action registered in initView is handled; a null intent or any
		// other action is ignored.
		if ("UploadImgAct.img.code.updated".equals(intent.getAction())) {
			photoCode = intent
					.getStringExtra("UploadImgAct.img.code");
			// The slot picks which positional argument carries the code, counting voip as the
			// first of eighteen before the callback: sixth for head, thirteenth for ID card,
			// fourteenth for career card, fifteenth for certified card. Every other field is
			// passed as null. If index is still 0, nothing is sent.
			if(index==1){
				//头像
				PersonInfoRequest.updateUserName(voip, null,null,null,null,photoCode,null,null,null,null,null,null,null,null,null,null,null,null,getCallback());
			}else if(index==2){
				//身份证
				PersonInfoRequest.updateUserName(voip, null,null,null,null,null,null,null,null,null,null,null,photoCode,null,null,null,null,null,getCallback());
			}else if(index==3){
				//职业证
				PersonInfoRequest.updateUserName(voip, null,null,null,null,null,null,null,null,null,null,null,null,photoCode,null,null,null,null,getCallback());
			}else if(index==4){
				//执业证
				PersonInfoRequest.updateUserName(voip, null,null,null,null,null,null,null,null,null,null,null,null,null,photoCode,null,null,null,getCallback());
			}
		}
	}
	
	/**
	 * 更新UI
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Responses for any other method key are ignored, so other requests sharing this callback
		// do nothing here.
		if (response == null || !"icallapi/user/3.5.0/updateUserInfo".equals(response.getMethodKey()))
			return;
		// A false result skips both the local save and the toast; the cast assumes the data for
		// this key is a Boolean.
		boolean isvalid = (Boolean) response.getData();
		if (isvalid) {
			if (index == 1) {
				// The head code goes to the user table through UserSQLManager, while the three
				// card codes go to the doctor table.
				UserSQLManager.getInstance().updatePhotoFSCode(voip,
						photoCode);
				mDisplayer.get(photoCode, mHeadIv);
			}else if(index == 2){
				DoctorSQLManager.getInstance().updateIdPhotoCode(voip, photoCode);
				mDisplayer.get(photoCode, mIdPhotoIv);
			}else if(index == 3){
				DoctorSQLManager.getInstance().updateCareerCardPhotoCode(voip, photoCode);
				mDisplayer.get(photoCode, mCareerCardIv);
			}else if(index == 4){
				DoctorSQLManager.getInstance().updateCertifiedCardPhotoCode(voip, photoCode);
				mDisplayer.get(photoCode, mCertifiedCardIv);
			}
			ToastUtil.shows(R.string.img_save_success);
		}
	}
	
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// Reloads the stored images every time the screen comes back to the foreground.
		initData();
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
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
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

/*
 * Shows the signed-in user's profile tab and routes its rows to other screens. `initData` reads
 * the account identity, the doctor record and personal-info keys. It fills the name, hospital,
 * department, duty, sex, avatar and certification label from them, and sets the visibility of the
 * agent row. It runs on every `onResume` and again when the certification broadcast arrives, so
 * the tab reflects changes made on other screens. `onClick` starts the matching activity. Opening
 * the settings row clears the new-version dot on later resumes.
 */
package com.rentarix.aihu.module.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImage1Displayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.book.PhoneBookAct;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.self.Info.PersonBaseInfoAct;
import com.rentarix.aihu.module.self.doctorauth.HeadPreviewAct;
import com.rentarix.aihu.module.self.doctorauth.PerfectDoctorAuthAct;
import com.rentarix.aihu.module.self.referees.ReferrerAct;
import com.rentarix.aihu.module.self.service.ServiceListAct;
import com.rentarix.aihu.module.self.setting.ICallSettingAct;
import com.rentarix.aihu.module.self.wallet.FxbAccountAct;
import com.rentarix.aihu.module.self.wallet.WalletGxAct;
import com.rentarix.aihu.module.workbench.dk.DkWebViewAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id=R.layout.frg_my_detail)
@NBSInstrumented
public class MyFrg extends AbsFragment implements View.OnClickListener {

	@BindView(click = true,id = R.id.layoutIhu)
	private RelativeLayout mIhuSettingRl;
	@BindView(click = true, id = R.id.imgQrcode)
	private ImageView mQrcodeIv;
	@BindView(click = true, id = R.id.layoutHead)
	private RelativeLayout mHeadRl;
	@BindView(click = true,id = R.id.imgHead)
	private ImageView mHeadIv;
	@BindView(id = R.id.txtName)
	private TextView mNameTv;
	@BindView(id = R.id.txtHospital)
	private TextView mHospitalTv;
	@BindView(id = R.id.txtDepartment)
	private TextView mDepartmentTv;
	@BindView(id = R.id.imgSex)
	private ImageView mSexIv;
	
	@BindView(id=R.id.txtAleardyAuth)
	private TextView mAleardyAuthTv;
	
	@BindView(id=R.id.tv_occupation)
	private TextView mDutyTv;

	// 认证
	@BindView(click = true,id = R.id.layoutDoctor)
	private RelativeLayout mDoctorRl;
	// 我的钱包
	@BindView(click = true, id = R.id.layoutMoneyBag)
	private RelativeLayout mMoneyBagRl;
	// 我的推荐
	@BindView(click = true, id = R.id.layoutReferrer)
	private RelativeLayout mReferrerRl;
	
	@BindView(click = true,id = R.id.ll_service_setup)
	private LinearLayout mServiceSetUp;
	@BindView(click = true, id = R.id.ll_fxb)
	private LinearLayout mFxbLl;
	@BindView(click = true, id = R.id.rl_phone_book)
	private RelativeLayout mPhoneBookRl;
	// 我的考试
	@BindView(click = true, id = R.id.ll_my_exam)
	private LinearLayout mMyExamLl;
	private static final String RECEIVER_CERTIFICATION = "com.rentarix.doctor.certification";
	private Doctor mDoctor;
	private String voip;
	@BindView(id = R.id.updatePoint)
	private TextView redPoint;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subscribing here lets `handleReceive` reload the profile after certification changes
		// elsewhere.
		register(RECEIVER_CERTIFICATION);
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if(intent!=null){
			if (intent.getAction().equals(RECEIVER_CERTIFICATION)) {
				//重新获取医生信息并显示
				initData();
			}
		}
	}

	public void initData() {
		
		voip = AccountSQLManager.getInstance().getUserIdentity();
		mDoctor = DoctorSQLManager.getInstance().queryDoctor(voip);
		// Audit status is kept as a string. "1" shows the in-review label, "2" the passed label
		// and "3" the failed label; anything else, including empty, clears the label.
		String mAuthStatus=PersonalInfoSQLManager.getInstance().get("doctor_audite_status");
		if (!TextUtils.isEmpty(mAuthStatus)) {
			if (mAuthStatus.equals("1")) {
				//审核中
				mAleardyAuthTv.setText(R.string.auth_ing);
			} else if (mAuthStatus.equals("2")) {
				//审核通过
				mAleardyAuthTv.setText(R.string.auth_pass);
			} else if(mAuthStatus.equals("3")){
				//认证失败
				mAleardyAuthTv.setText(R.string.auth_fail1);
			}else{
				mAleardyAuthTv.setText("");
			}
		}else{
			mAleardyAuthTv.setText("");
		}
		// Without a local doctor record, only the certification label is updated; name, hospital,
		// avatar and the rest keep their previous contents.
		if(null == mDoctor) {
			return ;
		}
		
		mNameTv.setText(PersonalInfoSQLManager.getInstance().get("Name"));
		// Patients hide the hospital and department rows; other users show both with values from
		// personal info.
		if (mDoctor.isPatient()) {
			mHospitalTv.setVisibility(View.GONE);
			mDepartmentTv.setVisibility(View.GONE);
		} else {
			mHospitalTv.setVisibility(View.VISIBLE);
			mDepartmentTv.setVisibility(View.VISIBLE);
			mHospitalTv.setText(PersonalInfoSQLManager.getInstance().getHospitalName());
			mDepartmentTv.setText(PersonalInfoSQLManager.getInstance().getDepartName());
		}
		//设置职务工作
		String mDutyName = ResDuty.getDutyNameByDutyId(""+mDoctor.getDutyId());
		if(!TextUtils.isEmpty(mDutyName)){
			mDutyTv.setVisibility(View.VISIBLE);
			mDutyTv.setText(mDutyName);
		}else{
			mDutyTv.setVisibility(View.GONE);
		}
		
		// Sex 0 gives the male icon and 1 the female icon; any other value falls back to the male
		// icon.
		if (mDoctor.getSex() == 0) {
			mSexIv.setImageResource(R.drawable.male);
		} else if (1 == mDoctor.getSex()) {
			mSexIv.setImageResource(R.drawable.female);
		} else {
			mSexIv.setImageResource(R.drawable.male);
		}
		// Recomputes the certification label with null-tolerant comparisons, so a null status
		// clears it instead of being dereferenced.
		if (mDoctor != null) {
			if ("1".equals(mAuthStatus)) {
				//审核中
				mAleardyAuthTv.setText(R.string.auth_ing);
			} else if ("2".equals(mAuthStatus)) {
				//审核通过
				mAleardyAuthTv.setText(R.string.auth_pass);
			} else if("3".equals(mAuthStatus)){
				//认证失败
				mAleardyAuthTv.setText(R.string.auth_fail1);
			}else{
				//未认证
				mAleardyAuthTv.setText("");
			}
		}else{
			//未认证
			mAleardyAuthTv.setText("");
		}
		
		// Shows the default head picture when the doctor has no photo.
		AvatarImage1Displayer.getInstance().get(mDoctor.getPhoto(), mHeadIv, R.drawable.pic_morentoux);
		// Reset to hidden before the check, so it stays current on repeated calls. `&&` binds
		// tighter than `||`: an agent always sees the row, while a family doctor sees it only with
		// status "2".
		mFxbLl.setVisibility(View.GONE);
		PersonalInfoSQLManager spm=PersonalInfoSQLManager.getInstance();
		if(spm.isAgent() || UserSQLManager.getInstance().isFamilyDoctor() && "2".equals(mAuthStatus)){
			//代理商或者已认证通过的家庭医生才显示
			mFxbLl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		// Runs after `initData` on each resume, so the dot reflects any flag set while this tab
		// was away.
		updateRedPoint();
	}
	private void updateRedPoint(){
		//数据初始化红点
		boolean getInforFlag= VersionConfig.getInforRedpoint();
		// The dot shows only when the info flag is still false and a new version exists. Once the
		// settings row has been opened, the flag is true and the dot stays hidden.
		if(!getInforFlag){
			if(VersionConfig.getHasNewVersion()){
				redPoint.setVisibility(View.VISIBLE);
			}else{
				redPoint.setVisibility(View.GONE);
			}
		}else{
			redPoint.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Every exit from this method must pair with `onClickEventExit`. The early return in the
		// avatar case calls it itself before returning.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		
		case  R.id.imgHead:
			// With no record or no photo, tapping the avatar does nothing.
			if(null == mDoctor||TextUtils.isEmpty(mDoctor.getPhoto())) {
				NBSActionInstrumentation.onClickEventExit();
				return ;
			}
			Intent intent = new Intent(getActivity(),HeadPreviewAct.class);
			intent.putExtra("extra_data",mDoctor.getPhoto());
			startActivity(intent);
			break;

		case R.id.layoutIhu:
			ActManager.startActivity(getActivity(), ICallSettingAct.class);
			// Marks the red dot as seen; `updateRedPoint` then hides it on the next resume.
			VersionConfig.setInforRedpoint(true);
			break;
		case R.id.imgQrcode:
			Intent intentCode = new Intent(getActivity(), MyCodeAct.class);
			// Passes the record that `initData` last loaded, which is null if none was found.
			intentCode.putExtra("extra_data", mDoctor);
			startActivity(intentCode);
			break;
		case R.id.layoutHead:
			ActManager.startActivity(getActivity(), PersonBaseInfoAct.class);
			break;
		case R.id.layoutDoctor:
			ActManager.startAct(PerfectDoctorAuthAct.class);
			break;
		case R.id.layoutMoneyBag:
			ActManager.startActivity(getActivity(), WalletGxAct.class);
			break;
		case R.id.layoutReferrer:
			ActManager.startActivity(getActivity(), ReferrerAct.class);
			break;
		case R.id.ll_fxb:
			ActManager.startActivity(getActivity(), FxbAccountAct.class);
			break;
		case R.id.ll_service_setup:
			ActManager.startActivity(getActivity(), ServiceListAct.class);
			break;
		case R.id.rl_phone_book:
			ActManager.startAct(PhoneBookAct.class);
			break;
		case R.id.ll_my_exam:
			// The exam page gets the current account's phone number as a query parameter.
			String url = "http://renew.portal.example:80/nps/static/link/certificate-download/index.html?phone="+UserSQLManager.getInstance().queryPhone(AccountSQLManager.getInstance().getUserIdentity());
			Intent intent1 = new Intent(getActivity(), DkWebViewAct.class);
			// The web view reads its target address from this extra key.
			intent1.putExtra("SLDH5WebViewAct.open_url", url);
			startActivity(intent1);
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}

/*
 * Collects a patient referral form, fills in linked records by looking the patient up by ID card,
 * and submits the referral. Tapping the fetch control checks the ID card and sends three lookups
 * at once (inpatient record, ECG, cloud image), all sharing getCallback(). onUpdateUI routes each
 * reply by its method key, stores hisUrl, imgUrl, reportId, reportResult and ecgCode, and enables
 * the matching button. Sex and target hospital come back from child screens through
 * onActivityResult. Submitting runs isSureData to copy and validate every input, then
 * transferPatient sends those fields with the stored links.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.teleclinic.EcgDetailAct;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.request.working.request.impl.TransRequest;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.IdcardValidator;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.date_wheel.DateWheelView;
import com.rentarix.aihu.view.dialog.DialogUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@BindLayout(id = R.layout.act_old_transfer_apply,barId=R.layout.bar_transfer)
public class OldTransferApplyAct extends AbsActivity implements View.OnClickListener {

	@BindView(id=R.id.tv_title)
	private TextView mTitleTv;//标题标签
	@BindView(id=R.id.et_name)
	private EditText et_name;//姓名
	@BindView(id=R.id.rl_sex,click=true)
	private RelativeLayout rl_sex;//性别
	@BindView(id=R.id.tv_sex)
	private TextView tv_sex;//性别
	@BindView(id=R.id.rl_time,click=true)
	private RelativeLayout rl_time;//首次确定时间
	@BindView(id=R.id.rl_hospital,click=true)
	private RelativeLayout rl_hospital;//选择转往医院
	@BindView(id=R.id.et_age)
	private EditText et_age;//年龄
	@BindView(id=R.id.et_phone)
	private EditText et_phone;//联系电话
	@BindView(id=R.id.et_id_card)
	private EditText mIdcardTv;//身份证号
	@BindView(id=R.id.tv_time)
	private TextView tv_time;//首次确定时间
	@BindView(id=R.id.et_result)
	private EditText et_result;//首次诊断结果 
	@BindView(id=R.id.et_reason)
	private EditText et_reason;//转出原因
	@BindView(id=R.id.tv_hospital)
	private TextView tv_hospital;//选择转往医院
	@BindView(id=R.id.tv_sure,click=true)
	private TextView tv_sure;//确定
	@BindView(id=R.id.tv_jkda,click=true)
	private TextView mJkdaTv;//健康档案
	@BindView(id=R.id.tv_tele_heart,click=true)
	private TextView mTeleHeartTv;//远程心电
	@BindView(id=R.id.tv_tele_img,click=true)
	private TextView mTeleImgTv;//远程影像
	@BindView(id=R.id.rl_left,click=true)
	private LinearLayout mLeftTv;//标题标签
	@BindView(id=R.id.tv_right,click=true)
	private TextView mRightTv;//标题标签
	@BindView(id=R.id.tv_get,click=true)
	private TextView mGetTv;//获取健康档案，远程影像，远程心电
	@BindView(id=R.id.iv_get,click=true)
	private ImageView mRefreshIv;//获取健康档案，远程影像，远程心电
	/**
	 * Form values copied out of the views by isSureData; they only hold current input after that
	 * call has run.
	 */
	private String name;
	private String sex;
	private int sexNum;
	private String age;
	private int ageNum;
	private String phone;
	private String time;
	private String hospital;
	private String result;
	private String reason;
	private String idCard;    //身份证号
	/**
	 * hospitalId and targetHospitalLevel are only set by the hospital picker result, and
	 * meHospitalLevel only by onCreate.
	 */
	private String hospitalId;
	private String meHospitalLevel;
	private String targetHospitalLevel;
	private String doctorIdCard;//当前用户身份证号
	/**
	 * The lookup results start as empty strings, so the empty checks and the submitted map see ""
	 * until a reply fills them.
	 */
	private String hisUrl="";  //健康档案地址
	private String imgUrl="";//远程影像地址
	private String reportId="";//心电检查号
	private String reportResult="";//心电检测结果
	private String ecgCode="";//心电图片
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three record buttons stay disabled until a lookup reply gives them content, so their
		// click cases only run with data present.
		mTeleHeartTv.setEnabled(false);
		mTeleImgTv.setEnabled(false);
		mJkdaTv.setEnabled(false);
		mTitleTv.setText("转诊申请表");
		mRightTv.setVisibility(View.GONE);
		//获取单位等级
		String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
		// Reads the user's own company row from the local database; with no row, meHospitalLevel
		// stays null and the referral flag cannot be computed later.
		CompanyInfo companyInfo = SqlManager.getInstance().findByWhere(CompanyInfo.class, " comp_id='"+compId+"'");
		if(companyInfo!=null) meHospitalLevel = companyInfo.getHospitalLevel();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_get:
		case R.id.tv_get://获取健康档案，远程影像，远程心电
			String inputIdCard=mIdcardTv.getText().toString();
			// The card is validated before any request, so an invalid card shows a toast and
			// neither the spinner nor the lookups start.
			if(!IdcardValidator.isValidateIdCard(inputIdCard)) {
				ToastUtil.shows("请输入有效身份证");
				return;
			} else {
				// One spinner covers all three requests, but onUpdateUI stops it on the first
				// reply that arrives.
				startAnim(mRefreshIv);
				generateHisUrl(inputIdCard);
				generateEcUrl(inputIdCard);
				generateImgUrl(inputIdCard);
			}
			break;
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_time:
			// The picked date goes straight into tv_time, and isSureData reads it back from there.
			DateWheelView.OnDateSelect dateSelectListener = new DateWheelView.OnDateSelect() {
				@Override
				public void onDateSelected(String time) {
					tv_time.setText(time);
				}
			};
			DialogUtil.getDateDialog(dateSelectListener).show();
			break;
		case R.id.rl_sex:
			// The current sex text is passed so the picker can show it; the chosen value comes
			// back under request code 0.
			Intent intent1=new Intent(this,EditSexAct.class);
			intent1.putExtra("sexValue", tv_sex.getText().toString());
            startActivityForResult(intent1, 0);
			break;
		case R.id.rl_hospital:
			Intent intent = new Intent(this, SearchHospitalAct.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_sure:
			transferPatient();
			break;
		case R.id.tv_jkda://健康档案
			if(!TextUtils.isEmpty(hisUrl)) {
				ActManager.startSLDWebView(hisUrl, "健康档案");
			}
			break;
		case R.id.tv_tele_img://远程影像
			if(!TextUtils.isEmpty(imgUrl)){
				ActManager.startSLDWebView(imgUrl,"远程影像");
			}
			break;
		case R.id.tv_tele_heart://远程心电
			// Bundles the three stored ECG values into one detail object for the ECG screen.
			TCAppointDetail tcAppointDetail=new TCAppointDetail();
			tcAppointDetail.setEcgReportId(reportId);
			tcAppointDetail.setEcgReportResult(reportResult);
			tcAppointDetail.setEcgImgCode(ecgCode);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TxtShowAct.content", tcAppointDetail);
			ActManager.startAct(bundle,EcgDetailAct.class);
			break;
		}
	}

	private void startAnim(ImageView img){
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.rotate_loading_progress_animation);
        img.startAnimation(anim);
	}
	
	private void stopAnim(){
		if(mRefreshIv!=null) {
			mRefreshIv.clearAnimation();
		}
	}
	
	
	/**
	* @Description:根据身份证号查询住院信息，用于生成健康档案地址链接
	*/
	private void generateHisUrl(String idCard) {
		// Kept in a field because onUpdateUI needs the doctor's ID card later to build the health
		// record address.
		doctorIdCard=PersonalInfoSQLManager.getInstance().get("idCard");
		String orgId = BusinessUtil.getOrganizationId();
		HashMap<String,Object> map=new HashMap<>();
		map.put("orgCode", orgId);
		map.put("userId", doctorIdCard);
		map.put("idCard", idCard);
		// No request is sent when either the organization id or the doctor's ID card is empty, so
		// hisUrl keeps its earlier value.
		if(!TextUtils.isEmpty(orgId)&&!TextUtils.isEmpty(doctorIdCard)){
			CheckWardRequest.getHbHisPInfo(map,getCallback());
		}
	}
	
	/**
	* @Description:获取心电数据
	*/
	private void generateEcUrl(String idCard) {
		TeleclinicRequest.getEcgByIdCard(idCard, PersonalInfoSQLManager.getInstance().get("comp_id"), getCallback());
	}
	
	/**
	* @Description:获取远程影像数据
	*/
	private void generateImgUrl(String idCard) {
		// The body is built by string concatenation with single-quoted keys; the reply is matched
		// in onUpdateUI by the dataTrans method key.
		TransRequest.trans("/cloudImageBrowse/getLastCloudImageByIdNo", "{'idCard':'" + idCard + "'}", new ResultParser("data.URL",true), getCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned non-null intent is applied; code 0 is the sex
		// picker and 1 the hospital picker.
		if(data != null && requestCode == 0) {
			String sex = data.getStringExtra("sexValue");
			tv_sex.setText(sex+"");
		} else if(data != null && requestCode == 1) {
			String selectName = data.getStringExtra("selectName");
			hospitalId = data.getStringExtra("selectId");
			targetHospitalLevel = data.getStringExtra("hospitalLevel");
			tv_hospital.setText(selectName+"");
		}
	}

	/**
	 * 转诊申请
	 */
	public void transferPatient(){
		if(!isSureData()) return;
		String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
		// referralFlas is 1 when the target level number is lower than the own level, else 0: own
		// 3 with target 2 gives 1, equal levels give 0. Any exception while parsing or comparing
		// is logged and leaves it null, and null is what gets sent.
		Integer referralFlas = null;
		try {
			Integer fromHosLevel = TypeParseUtil.parseInt(meHospitalLevel);
			Integer toHosLevel = TypeParseUtil.parseInt(targetHospitalLevel);
			
			if(toHosLevel < fromHosLevel) {
				referralFlas = 1;
			} else {
				referralFlas = 0;
			}
			
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		// The loading dialog is closed in onUpdateUI when a reply arrives.
		showLoadingDialog();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("proposerVoip",userIdentity);
		hashMap.put("name",name);
		hashMap.put("sex", sexNum);
		hashMap.put("age", age);
		hashMap.put("treatmentTime", time);
		hashMap.put("phone", phone);
		hashMap.put("idCard", idCard);
		hashMap.put("diagnosisResult", result);
		hashMap.put("mrType", 0);
		hashMap.put("referralReason", reason);
		hashMap.put("destinationCompany", hospitalId);
		hashMap.put("companyLevel", meHospitalLevel);
		hashMap.put("referralFlag", referralFlas);
		hashMap.put("examImgUrl", imgUrl);
		hashMap.put("baseHisUrl", hisUrl);
		hashMap.put("ecgReportId", reportId);
		hashMap.put("ecgReportResult", reportResult);
		hashMap.put("ecgImgCode", ecgCode);
		TransferRequest.createTransfer(hashMap, getCallback());
	}
	private boolean isSureData() {
		name = et_name.getText().toString();
		sex = tv_sex.getText().toString();
		// Only these two texts map to a number; any other text leaves sexNum at its earlier value,
		// which is 0 until first set.
		if("男".equals(sex)){
			sexNum=0;
		}else if("女".equals(sex)){
			sexNum=1;
		}
		age = et_age.getText().toString();
		// ageNum is parsed before the empty check below. Text that is not a number counts as over
		// 150. Only the upper bound of 150 is tested, and the raw text in age is what gets sent.
		if(!TextUtils.isEmpty(age)) {
			try {
				ageNum=Integer.valueOf(age).intValue();
			} catch (NumberFormatException e) {
				ageNum=Integer.MAX_VALUE;
			}
		}
		phone = et_phone.getText().toString();
		idCard = mIdcardTv.getText().toString();
		time = tv_time.getText().toString();
		result = et_result.getText().toString();
		reason = et_reason.getText().toString();

		// The checks run in this order, and the first one that fails shows its toast and stops, so
		// each tap shows at most one message.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showl("姓名不能为空");
			return false;
		}
		if (name.length() > 20) {
			ToastUtil.showl("姓名不能超过20个字");
			return false;
		}
		if (TextUtils.isEmpty(sex)) {
			ToastUtil.showl("性别不能为空");
			return false;
		}
		if (TextUtils.isEmpty(age)) {
			ToastUtil.showl("年龄不能为空");
			return false;
		}
		if(ageNum>150){
			ToastUtil.showl("年龄不合法");
			return false;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showl("联系方式不能为空");
			return false;
		}
		if (TextUtils.isEmpty(idCard)) {
			ToastUtil.showl("身份证不能为空");
			return false;
		}
		if (!IdcardValidator.isValidateIdCard(idCard)) {
			ToastUtil.showl("请填写正确的身份证号");
			return false;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtil.showl("诊断时间不能为空");
			return false;
		}
		if (TextUtils.isEmpty(result)) {
			ToastUtil.showl("首诊结果不能为空");
			return false;
		}
		if (result.length() > 200) {
			ToastUtil.showl("首诊结果不能超过200字");
			return false;
		}
		if (TextUtils.isEmpty(reason)) {
			ToastUtil.showl(getString(R.string.reason_is_empty));
			return false;
		}
		if (reason.length() > 200) {
			ToastUtil.showl("转诊原因不能超过200字");
			return false;
		}
		if (TextUtils.isEmpty(hospitalId)) {
			ToastUtil.showl(getString(R.string.hospital_is_empty));
			return false;
		}
		return true;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		// Runs for every reply, including the lookup replies, before the method key is checked.
		stopAnim();
		if(response == null) return;
		
		// Reply to the referral submission: the data is read as a Boolean, a toast reports the
		// outcome, and the screen closes either way.
		if("icallapi/referral/3.7.0/createReferral".equals(response.getMethodKey())) {
			closedLoadingDialog();
			boolean doaction = (Boolean)response.getData();
			if(doaction) {
				ToastUtil.showl(R.string.transfer_success);
				// On success, this broadcast is sent so that any listener registered for this
				// action can refresh.
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
			} else {
				ToastUtil.showl(R.string.transfer_fail);
			}
			finish();
		}
		if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/dataTrans")) {
			// The image address is read from the data.URL path; the image button is enabled only
			// when it is non-empty.
			imgUrl= response.obtainData(String.class, "data.URL");
			if(!TextUtils.isEmpty(imgUrl)) mTeleImgTv.setEnabled(true);
		}
		if(response.isMethodKey("icallapi/kangtai/getEcgByIdCard")) {
			reportId=response.obtainData(String.class, "examNo");
			reportResult=response.obtainData(String.class, "result");
			String patientId=response.obtainData(String.class, "patientId");
			String ecgHospitalId=response.obtainData(String.class, "hospitalId");
			// The report file request is sent whenever this reply arrives, even with an empty
			// reportId, while the ECG button is enabled only when reportId is non-empty.
			TeleclinicRequest.getKangtaiEcgReportFile(patientId,ecgHospitalId,reportId,getCallback());
			if(!TextUtils.isEmpty(reportId)) mTeleHeartTv.setEnabled(true);
		}
		if (response.isMethodKey("icallapi/kangtai/getKangtaiEcgReportFile")) {
			ecgCode=response.obtainData(String.class, "data");
			if(!TextUtils.isEmpty(ecgCode)) {
				// A trailing comma is cut off, so "abc," becomes "abc"; a value without one is
				// kept as is.
				if(ecgCode.endsWith(",")) {
					ecgCode = ecgCode.substring(0, ecgCode.lastIndexOf(","));
				}
			}
		}
		if(response.isMethodKey("icallapi/hbhis/hospitalization/getPatientInfo")) {
        	JSONObject his_json=response.obtainData(JSONObject.class);
        	String inh_id="";
        	try {
        		// Takes PATIENT_ID from the first row of the TABLE array. A missing object, array
        		// or row throws, and the catch turns that into an empty id, while a missing key
        		// gives "".
        		JSONArray jsonArr=his_json.optJSONArray("TABLE");
        		JSONObject jsonObj=jsonArr.optJSONObject(0);
        		inh_id=jsonObj.optString("PATIENT_ID");
        	} catch (Exception e) {
        		inh_id="";
        	}
        	String inh_id_url="&zy_id="+inh_id;
        	String identityno_url="&identityno="+doctorIdCard;
        	// The health record address is built only when both ids are present. Otherwise hisUrl
        	// is cleared and the health record button is disabled.
        	if(!TextUtils.isEmpty(inh_id)&&!TextUtils.isEmpty(doctorIdCard)) {
        		hisUrl="https://ehr.example:9009/ehr/sdc/ehr/browse/HIS_ZY/index.jsp?key=YOUR_EHR_KEY"+inh_id_url+identityno_url;
        		mJkdaTv.setEnabled(true);
        	} else {
        		hisUrl="";
        		mJkdaTv.setEnabled(false);
        	}
		}
	}
	
	@Override
	protected void onRecordError(String error) {
		// Stops the spinner when a request ends in an error as well, since onUpdateUI may not be
		// reached then.
		super.onRecordError(error);
		stopAnim();
	}
	
	@Override
	public void onDealCode(int resultCode, SLDResponse response) {
		// Also stops the spinner when a reply is handled by result code, after the base class has
		// processed it.
		super.onDealCode(resultCode, response);
		stopAnim();
	}
}

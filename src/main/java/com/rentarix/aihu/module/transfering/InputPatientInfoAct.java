/*
 * Collects or edits a patient's name, sex, age, ID-card number and phone, and returns them to the
 * calling screen as a result. On creation the form is prefilled from a TransferRecord passed under
 * EXTRA_RECORD or, when there is none, from the record cached by TransferFileCache. Tapping the
 * patient row or the sex row starts MyPatientAct or EditSexAct for a result, and onActivityResult
 * copies the returned data back into the views. Save first runs isSureData, which reads every view
 * into the instance fields and validates them, and only then lets saveInfo pack those fields into
 * the result and finish.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.IdcardInfoExtractor;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.Validator;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.Serializable;

/**
 * 描 述: 新增/修改病历资料
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_patient_info)
@NBSInstrumented
public class InputPatientInfoAct extends AbsActivity implements View.OnClickListener {
    /** 传递一个数据 转诊记录 以tips 回显数据 **/
    public static final String EXTRA_RECORD = "InputPatientInfoAct.transfer_record";
    /** 选择患者 **/
    private static final int SELECT_PATIENT = 1;
    /** 选择性别 **/
    private static final int SELECT_SEX = 2;

    public NBSTraceUnit _nbs_trace;

    /** 标题 **/
    @BindView(id = R.id.tv_title, txt = R.string.patient_info)
    private TextView mTitleTv;
    /** 返回 **/
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    /** 选择患者 带回显数据 **/
    @BindView(id = R.id.rl_sele_pa, click = true)
    private RelativeLayout mSelePRl;
    /** 姓名 **/
    @BindView(id = R.id.et_name)
    private EditText mEtName;
    /** 性别 **/
    @BindView(id = R.id.tv_sex)
    private TextView mTvSex;
    /** 修改性别 **/
    @BindView(id = R.id.rl_sex, click = true)
    private RelativeLayout mRlSex;
    /** 年龄 **/
    @BindView(id = R.id.et_age)
    private EditText mEtAge;
    /** 身份证号码 **/
    @BindView(id = R.id.et_id_number)
    private EditText mEtIdNumber;
    /** 联系电话 **/
    @BindView(id = R.id.et_phone)
    private EditText mEtPhone;
    /** 保存 **/
    @BindView(id = R.id.btn_save, click = true)
    private Button mBtnSave;

    /**
     * Snapshot of the form written by isSureData and read by saveInfo; the values are only current
     * right after an isSureData call.
     */
    private String name;
    private String sex;
    private String age;
    private String idNumber;
    private String phone;
    /**
     * sexNum is 0 for "男" and 1 for "女" and is sent as "0" or "1"; ageNum is the parsed age, or
     * Integer.MAX_VALUE when the text is not an integer, so that the 150 limit rejects it.
     */
    private int sexNum;
    private int ageNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        TransferRecord record = null;
        // With no extra, the screen is treated as a new entry and falls back to the cached record,
        // which may be null and then leaves the form blank.
        if (getIntent().getSerializableExtra(EXTRA_RECORD) == null) {
            /** 使用临时缓存数据回显 **/
            record = TransferFileCache.obtainRecordCacheInfo();
            if (record != null) {
                mEtAge.setText(record.getAge());
            }
        } else {
            Serializable object = getIntent().getSerializableExtra(EXTRA_RECORD);
            // An extra of any type other than TransferRecord is treated as absent.
            record = (object != null && object instanceof TransferRecord)
                    ? ((TransferRecord) object) : null;
            if (record != null) {
                mEtAge.setText(record.getAge());
            }
        }
        if (record != null) { //检测是否获取到的缓存数据
            mEtName.setText(record.getName());
            // A stored sex of "1" shows "女"; any other value, null included, shows "男".
            mTvSex.setText("1".equals(record.getSex()) ? "女" : "男");
            mEtIdNumber.setText(record.getIdNum());
            mEtPhone.setText(record.getPhoneNum());
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks from the three views bound with click = true arrive here; the back row is closed
        // through clickClose instead.
        switch (v.getId()) {
            case R.id.rl_sele_pa: //选择我的患者
                Intent intent1 = new Intent(this, MyPatientAct.class);
                intent1.putExtra(MyPatientAct.EXTRA_SOURCE, "choose");
                startActivityForResult(intent1, SELECT_PATIENT);
                break;
            case R.id.rl_sex: //修改性別
                Intent intent = new Intent(this, EditSexAct.class);
                // The label currently shown is sent under "sexValue", the same key that
                // onActivityResult reads back for SELECT_SEX.
                intent.putExtra("sexValue", mTvSex.getText().toString());
                startActivityForResult(intent, SELECT_SEX);
                break;
            case R.id.btn_save: //保存
                saveInfo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 保存患者信息
     */
    private void saveInfo() {
        // When validation fails, nothing is returned and the screen stays open; isSureData has
        // already shown the toast that explains why.
        if (isSureData()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            // Sex goes back as "0" or "1" (for example "女" gives "1"), while age goes back as the
            // text that was typed rather than ageNum.
            bundle.putString("sex", sexNum + "");
            bundle.putString("age", age);
            bundle.putString("idNumber", idNumber);
            bundle.putString("phone", phone);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            hideSoftKeyboard();
            finish();
        }
    }

    /**
     * 信息验证
     */
    private boolean isSureData() {
        // Every view is read before any check, so saveInfo sends exactly the values that were
        // validated.
        name = mEtName.getText().toString();
        sex = mTvSex.getText().toString();
        idNumber = mEtIdNumber.getText().toString();
        if ("男".equals(sex)) {
            sexNum = 0;
        } else if ("女".equals(sex)) {
            sexNum = 1;
        }
        age = mEtAge.getText().toString();
        // Example: "abc" throws NumberFormatException and sets ageNum to Integer.MAX_VALUE, which
        // triggers the over-150 toast; "200" also fails and "150" passes.
        if (!TextUtils.isEmpty(age)) {
            try {
                ageNum = Integer.valueOf(age);
            } catch (NumberFormatException e) {
                ageNum = Integer.MAX_VALUE;
            }
        }
        phone = mEtPhone.getText().toString();
        // 验证
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shows(R.string.tips_validate_please_input_name);
            return false;
        } else if (name.length() > 4) {
            ToastUtil.shows(R.string.tips_validate_name_nomore_4);
            return false;
        } else if (TextUtils.isEmpty(sex)) {
            ToastUtil.shows(R.string.tips_validate_please_input_sex);
            return false;
        } else if (TextUtils.isEmpty(age)) {
            ToastUtil.shows(R.string.tips_validate_please_input_age);
            return false;
        } else if (ageNum > 150) {
            ToastUtil.shows(R.string.tips_validate_age_nomore_150);
            return false;
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.shows(R.string.tips_validate_please_input_idnum);
            return false;
        } else if (!Validator.isIDCard(idNumber)) {
            ToastUtil.shows(R.string.tip_idcard_null);
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.shows(R.string.tips_validate_please_input_phone);
            return false;
        } else if (!Validator.isMobile(phone)) {
            ToastUtil.shows(R.string.tips_validate_phone_unright);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; for RESULT_OK the code reads extras from data without a
        // null check.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_PATIENT:
                    // The "voip" value returned by MyPatientAct is the key used to look up the
                    // user in the local database.
                    final String voip = data.getStringExtra("voip");
                    // The database query runs on the io thread and stores its result with setData;
                    // the main-thread block then reads it with getData and is the only part that
                    // touches views.
                    ThreadSwitch.subThread(new DataRunnable() {
                        @Override public void run() {
                            setData(UserSQLManager.getInstance().queryUser(voip));
                        }
                    }).ioThread().mainThread(new DataRunnable() {
                        @Override public void run() {
                            People people = null;
                            // When no user matches, the form keeps its current contents.
                            if (getData() != null) {
                                people = (People) getData();
                                // Age is computed from the ID card when one is present, and
                                // otherwise from the stored birthday through StringUtil.calcAge.
                                if (!TextUtils.isEmpty(people.getIdCard())) {
                                    int age = new IdcardInfoExtractor(people.getIdCard()).getAge();
                                    mEtAge.setText(age + "");
                                } else {
                                    mEtAge.setText(StringUtil.calcAge(people.getBirthday()));
                                }
                                mEtName.setText(people.getUserName());
                                // getSex() is concatenated with "" so that the comparison with "1"
                                // works whatever type it returns; "1" shows "女".
                                mTvSex.setText("1".equals(people.getSex() + "") ? "女" : "男");
                                mEtIdNumber.setText(people.getIdCard());
                                mEtPhone.setText(people.getPhone());
                            }
                        }
                    });
                    break;
                case SELECT_SEX:
                    // The returned label replaces the shown one as it is; isSureData maps only "男"
                    // and "女" to sexNum.
                    String sex = data.getStringExtra("sexValue");
                    mTvSex.setText(sex);
                    break;
            }
        }
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the NBS agent around the
     * super call.
     */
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

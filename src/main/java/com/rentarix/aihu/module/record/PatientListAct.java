/*
 * Shows the patient records of one department data set and lets the user search, scan, delete and
 * switch departments. onCreate gives up when the local DepartInfo table is empty. Otherwise it
 * picks the saved or first department id, first fills the list from the local table, then calls
 * getDatas for a network refresh. Network replies come back through onUpdateUI. Delete, scan-add
 * and search results all end in getDatas, and its medical-records reply ends in refreshRecords
 * rereading the table. monthNum and curDataAuthId are shared state read by getQueryParams for both
 * the typed search and the scan query.
 */
package com.rentarix.aihu.module.record;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.record.adapter.PatientListAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.ServiceMarkRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.RecordMorePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@BindLayout(barId = R.layout.bar_menu_new_group, id = R.layout.act_service_patient_list)
@NBSInstrumented
public class PatientListAct extends AbsActivity implements View.OnClickListener, RecordMorePop.OnRecordMorePopClickListener, PatientListAdapter.CallBack, AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell the department picker's result from the
     * search screen's result.
     */
    public static final int REQUEST_DEPARTMENT_CHOICE = 0x102;
    public static final int REQUEST_RECORD_SEARCH = 0x101;
    private static final String TAG = "PatientListAct";
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.patient_list)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.call_for)
    private ImageView mMoreIv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.act_patient_list_search)
    private EditText mPatientEt;
    @BindView(click = true, id = R.id.act_patient_list_time)
    private TextView mTimeTv;
    @BindView(id = R.id.act_patient_list_lv)
    private ListView mRecordsLv;
    @BindView(click = true, id = R.id.act_record_scan)
    private TextView mScanTv;

    private List<MedicalRecordDetail> records;
    private PatientListAdapter adapter;
    private List<String> timeList;

    private RecordMorePop popWindow;
    private PopupWindow timePop;
    /**
     * Month range sent as month_num: 1, 3 or 12, set by the time popup rows in that order; the
     * default of 1 matches the initial label and the popup's initially selected row 0.
     */
    private int monthNum = 1;
    /**
     * Id of the DepartInfo row whose records are shown; it filters the local query, is sent with
     * every request, and is persisted in this activity's preferences when the department changes.
     */
    private String curDataAuthId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without any department rows there is no id to show records for, so the screen closes
        // right away after a toast.
        List<DepartInfo> list = SqlManager.getInstance().findAll(DepartInfo.class);
        if(null == list || list.size() == 0) {
            ToastUtil.shows(R.string.tips_no_depart_info_data);
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }

        // 月份View数据加载
        timeList = new ArrayList<>();
        // Label order must match the position switch in showTimeDialog, where 0 means 1 month, 1
        // means 3 months and 2 means everything (12).
        timeList.add("一个月");
        timeList.add("三个月");
        timeList.add("全部");

        // Restores the last chosen department; on a first launch nothing is saved, so the first
        // DepartInfo row is used instead.
        getCurDataAuthId();
        if(TextUtils.isEmpty(curDataAuthId)) {
            curDataAuthId = list.get(0).getId();
        }

        // initView must run before refreshRecords, because refreshRecords hands its list straight
        // to the adapter created here.
        initView();

        // The local copy is shown first; getDatas then asks the server and its reply triggers
        // another refreshRecords.
        refreshRecords();
        getDatas();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        // 键盘回车事件监听
        if (mPatientEt != null && mPatientEt != null) {
            // Acts only on the Enter key's ACTION_UP so one press searches once. Empty text shows
            // a toast and consumes the key; a search returns false so the event still propagates.
            mPatientEt.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        if (TextUtils.isEmpty(mPatientEt.getText().toString())) {
                            ToastUtil.shows("搜索内容不能为空");
                            return true;
                        }
                        hideSoftKeyboard();
                        search();
                    }
                    return false;
                }
            });
        }
        mTimeTv.setText("一个月");
        adapter = new PatientListAdapter();
        adapter.setShowTxtWhenEmpty(getString(R.string.tips_no_datas));
        adapter.setDatas(records);
        adapter.setAdd(false);
        adapter.setCallBack(this);
        mRecordsLv.setAdapter(adapter);
        mRecordsLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // An empty list may still show the adapter's empty-text row, which is clickable, so taps
        // are ignored when there are no records.
        if(records == null || records.size() ==0) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }

        Intent intent = new Intent(PatientListAct.this, TreatmentAct.class);
        intent.putExtra(TreatmentAct.AUTHID, curDataAuthId);
        // The record id is concatenated into a String because TreatmentAct receives it as a string
        // extra.
        intent.putExtra(TreatmentAct.MEDICAL_RECORD_ID, records.get(position).getId() + "");
        startActivity(intent);
        NBSActionInstrumentation.onItemClickExit();
    }

    private void getDatas() {
        // The dialog opened here is closed by refreshRecords once the medical-records reply
        // arrives, or by an onUpdateUI branch that ends the chain.
        showLoadingDialog();
        ComplexReq.getMedicalRecord("tyfzqq_medical_records", curDataAuthId, getCallback());
        // Passed a null callback, so this reply never reaches onUpdateUI and cannot close the
        // dialog.
        ComplexReq.getServiceMark("tyfzqq_service_marks", curDataAuthId, null);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // 扫描
            case R.id.act_record_scan:
                ActManager.startScanQrcodeAct(this);
                break;
            // 时间选择
            case R.id.act_patient_list_time:
                showTimeDialog();
                break;
            // 右上角的选择
            case R.id.call_for:
                // The menu popup is created once on first tap and reused afterwards, with this
                // activity as its listener for the record and department entries.
                if (popWindow == null) {
                    popWindow = new RecordMorePop(this);
                    popWindow.setOnRecordMorePopClickListener(this);
                }
                popWindow.showAsDropDown(mMoreIv, 0, 15);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void refreshRecords() {
        // 刷新患者记录
        String where = String.format("data_auth_id='%s' and is_remove='1'", curDataAuthId);
        records = SqlManager.getInstance().findAllByWhere(MedicalRecordDetail.class, where, " create_time desc ");
        adapter.setDatas(records);
        // Also closes the loading dialog that getDatas opened, since this is the end of the
        // refresh chain.
        closedLoadingDialog();
    }

    private void search() {
        // 搜索
        String params = getQueryParams(mPatientEt.getText().toString(), 0);
        Intent intent = new Intent(this, PatientAddAct.class);
        intent.putExtra("PatientAddAct.data.params", params);
        intent.putExtra("PatientAddAct.data.auth.id", curDataAuthId);
        // PatientAddAct reports back through onActivityResult, and an isAddSuccess flag there
        // triggers a reload.
        startActivityForResult(intent, REQUEST_RECORD_SEARCH);
    }

    @Override
    public void onUpdateUI(SLDResponse sldResponse) {
        // A null response has no key to dispatch on, so only the loading dialog is closed.
        if (sldResponse == null) {
            closedLoadingDialog();
            return;
        }

        // A remove reply carries a Boolean: true reloads everything, false just ends the loading
        // state.
        if (sldResponse.isMethodKey("icallapi/serviceMark/removeMedicalRecord")) {
            boolean isDel = (Boolean) sldResponse.getData();
            if (isDel) {
                getDatas();
            } else {
                closedLoadingDialog();
            }
        } else if (sldResponse.isMethodKey("icallapi/DataTransmissionAPI/1.0/dataTrans")) {
            // Only the first record of a non-empty reply is registered with the server; the add
            // reply then reloads the list through getDatas.
            List<MedicalRecordDetail> recordDetails = sldResponse.obtainData(List.class);
            if (recordDetails != null && recordDetails.size() > 0) {
                ServiceMarkRequest.addMedicalRecord(recordDetails.get(0), curDataAuthId, getCallback());
            } else {
                closedLoadingDialog();// 未知数据
            }
        } else if (sldResponse.isMethodKey("icallapi/serviceMark/addMedicalRecord")) {
            getDatas();
        } else if (sldResponse.isMethodKey("tyfzqq_medical_records") ||
                sldResponse.isMethodKey("tyfzqq_medical_recordsunf")) {
            refreshRecords();
        }

    }

    /**
     * 时间选择框
     */
    private void showTimeDialog() {
        // 时间选择框
        if (timePop == null) {
            // The popup and its views are built only on the first call; later calls just toggle
            // it.
            View view = getLayoutInflater().inflate(R.layout.view_patient_type_popu, null, false);
            ListView lv = (ListView) view.findViewById(R.id.pl_patient_type_listview);
            final TimeAdapter timeAdapter = new TimeAdapter();
            lv.setAdapter(timeAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // Any position outside 0 to 2 leaves monthNum unchanged, but the list only has
                    // those three rows.
                    switch (position) {
                        case 0:
                            monthNum = 1;
                            break;
                        case 1:
                            monthNum = 3;
                            break;
                        case 2:
                            monthNum = 12;
                            break;
                    }
                    timeAdapter.setSelectedPos(position);
                    mTimeTv.setText(timeList.get(position));
                    if (timePop.isShowing()) {
                        timePop.dismiss();
                    }
                    // Changing the range reruns the search only when there is search text;
                    // otherwise it just updates the label and closes.
                    if (TextUtils.isEmpty((mPatientEt.getText().toString()))) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    hideSoftKeyboard();
                    search();
                    NBSActionInstrumentation.onItemClickExit();
                }
            });

            // The popup fills the screen, so a tap on its background outside the list closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (timePop.isShowing()) {
                        timePop.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Row 0 is highlighted at first to match the default monthNum of 1 and the initial
            // label.
            timeAdapter.setSelectedPos(0);
            // Created focusable at full width and height so it covers the screen and takes touch
            // and key input.
            timePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A non-null background together with outside-touchable lets touches outside the
            // content dismiss the popup.
            timePop.setBackgroundDrawable(new BitmapDrawable());
            timePop.setOutsideTouchable(true);
            timePop.update();
            // However the popup closes, the label's arrow goes back to the down icon.
            timePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_patient_type_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTimeTv.setCompoundDrawables(null, null, drawable, null);
                }
            });
        }

        if (timePop.isShowing()) {
            timePop.dismiss();
        } else {
            // From Android N on, the popup is placed explicitly at x 0 and just below the label's
            // bottom edge, using the label's window coordinates; older versions use
            // showAsDropDown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] locations = new int[2];
                mTimeTv.getLocationInWindow(locations);
                timePop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, locations[1] + mTimeTv.getHeight());
            } else {
                timePop.showAsDropDown(mTimeTv);
            }

            // The label shows the up arrow while the popup is open; the dismiss listener swaps it
            // back.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_patient_type_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTimeTv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void onRecordClick() {
        ActManager.startAct(HistoryRecordAct.class);
    }

    @Override
    public void onDepartmentClick() {
        // The current id is passed so the picker knows the present choice; the new id comes back
        // as the "id" extra.
        Intent intent = new Intent(PatientListAct.this, DepartmentChoiceAct.class);
        intent.putExtra("id", curDataAuthId);
        startActivityForResult(intent, REQUEST_DEPARTMENT_CHOICE);
    }

    @Override
    protected void onDealScanData(String extra) {
        showLoadingDialog();
        // Scanned text goes out as pra_doc with type 1, under the same month and department
        // parameters as a typed search.
        ServiceMarkRequest.clinicInfoQuery(getQueryParams(extra, 1), getCallback());
    }

    /**
     * 扫描 搜索 查询参数
     *
     * @param pra_doc 查询内容
     * @param type    查询类型
     * @return JSON 格式的查询参数
     */
    private String getQueryParams(String pra_doc, int type) {
        // Example: with monthNum 3 and a matching DepartInfo row, the JSON holds month_num "3",
        // dept_id, ward_id, type and pra_doc. Without a matching row, dept_id and ward_id are left
        // out.
        DepartInfo info = SqlManager.getInstance().findByWhere(DepartInfo.class, "id='" + curDataAuthId + "'");
        HashMap<String, String> params = new HashMap<>();
        params.put("month_num", String.valueOf(monthNum));
        if (info != null) {
            params.put("dept_id", info.getDepartId());
            params.put("ward_id", info.getAreaId());
        }
        params.put("type", (String.valueOf(type)));
        params.put("pra_doc", String.valueOf(pra_doc));
        JSONObject object = new JSONObject(params);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEPARTMENT_CHOICE:
                    if (data != null) {
                        // The new id is saved before reloading, so the next launch restores this
                        // department.
                        curDataAuthId = data.getStringExtra("id");
                        saveCurDataAuthId();
                        getDatas();
                    }
                    break;
                case REQUEST_RECORD_SEARCH:
                    if (data != null && data.getBooleanExtra("isAddSuccess", false)) {
                        getDatas();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any open popup is dismissed and dropped so none stays attached to this activity's
        // window.
        if (timePop != null && timePop.isShowing()) {
            timePop.dismiss();
        }
        timePop = null;
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        popWindow = null;
    }

    @Override
    public void addCallBack(int pos) {

    }

    @Override
    public void delCallBack(int pos) {
        // Deletion runs on the server by record id; the remove reply in onUpdateUI decides whether
        // to reload.
        if (records.get(pos) == null) {
            return;
        }
        showLoadingDialog();
        ServiceMarkRequest.removeMedicalRecord(records.get(pos).getId(), getCallback());
    }

    /**
     * Adapter for the time popup, reading the same timeList as the label and highlighting one
     * selected row.
     */
    class TimeAdapter extends BaseAdapter {
        /**
         * -1 highlights no row; showTimeDialog sets 0 before the popup is first shown.
         */
        private int selectedPos = -1;

        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return timeList != null ? timeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeHolder holder = null;
            // Recycled rows reuse their stored holder; fresh rows are inflated and get a holder
            // attached as their tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (TimeHolder) convertView.getTag();
            } else {
                holder = new TimeHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_patient_type, null, false);
                holder.tvTimePir = (TextView) convertView.findViewById(R.id.patient_item_text);
                holder.ivSelected = (ImageView) convertView.findViewById(R.id.patient_item_img);
                convertView.setTag(holder);
            }
            holder.tvTimePir.setText(timeList.get(position));
            // The selected row shows its check image and blue text, and every other row is reset
            // to black with no image, because recycled rows keep their old state.
            if (selectedPos == position) {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.tvTimePir.setTextColor(Color.parseColor("#33a7cb"));
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvTimePir.setTextColor(Color.BLACK);
            }
            return convertView;
        }
    }

    static class TimeHolder {
        private TextView tvTimePir;
        private ImageView ivSelected;
    }

    /**
     * commit writes synchronously, so the id is stored before getDatas runs.
     */
    private void saveCurDataAuthId() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("curDataAuthId", curDataAuthId);
        edit.commit();
    }
    /**
     * Leaves curDataAuthId null when nothing has been saved yet, which onCreate checks.
     */
    private void getCurDataAuthId() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        curDataAuthId = preferences.getString("curDataAuthId", null);
    }

    /**
     * The lifecycle overrides from here on only report each transition to the performance tracing
     * agent around the superclass call.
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

/*
 * Shows a paged list of outpatients for one visit date, department and search text. Picking a row
 * either opens that patient's details or, when the screen was started to pick a patient, returns
 * the patient to the caller. Department labels come from the local store and are then refreshed
 * from the server. Every list load goes through requestData, which shares index, key, visitDate
 * and total with the pull-to-refresh callbacks. Responses come back in onUpdateUI, told apart by
 * method key, and failures come back in onError. httpRecord follows the current list request so
 * the feedback page and the slow-network hint can report on it.
 */
package com.rentarix.aihu.module.checkward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.DepartmentInfo;
import com.rentarix.aihu.model.MzPatientInfo;
import com.rentarix.aihu.model.MzPatientInfos;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.adapter.MzPatientInfosAdapter;
import com.rentarix.aihu.request.http.HttpRecord;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.httpcache.HttpCachManager;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.NetWorkSpeedUtils;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;
import com.rentarix.aihu.view.WeekSelectView;
import com.rentarix.aihu.view.gesture_pwd.GestureAssistant;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 门诊列表
 */
@NBSInstrumented
@BindLayout(barId = R.layout.bar_check_ward_department_select, id = R.layout.act_mz_patient_list)
public class MzPatientListAct extends AbsActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    //门诊列表键
    public static final String KEY_MZ_LIST = "MzPatientListAct.KEY_MZ_LIST";

    public NBSTraceUnit _nbs_trace;

    /**
     * Number of pages already received. Each fresh load (new date, search, department or
     * pull-down) resets it to 0, and each non-null list response adds 1. Requests send it as the
     * page index, so with size 20 two received pages leave it at 2.
     */
    private int index;// 当前页数
    /**
     * Rows handed to the adapter. The first page replaces the list and later pages are appended to
     * it, and the adapter is given this same list each time.
     */
    private List<MzPatientInfo> datas = new ArrayList<MzPatientInfo>();
    @BindView(id = R.id.sev)
    private SearchEnterView mSearchEnterView;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mLeftLv;
    @BindView(click = true,id = R.id.lv_layout_right)
    private LinearLayout mRightLv;
    @BindView(id = R.id.listview)
    private PullToRefreshListView mListView;
    @BindView(id = R.id.mz_date_select_wsv)
    private WeekSelectView mWeekSelectView;
    @BindView(id = R.id.tv_department)
    private TextView mDepartmentTv;

    @BindView(id = R.id.tv_unit)
    private TextView mUnitTv;

    private View adapterEmptyView;// 列表listview空试图
    private MzPatientInfosAdapter mzPatientInfosAdapter;  //门诊列表适配器

    /**
     * Starts as today, formatted by DateUtil.getDateTime, and changes whenever the week selector
     * reports a date. It is sent with every list request and is also part of the cache key.
     */
    private String visitDate = DateUtil.getDateTime(new Date()); //选择时间
    private int size = 20; //每页加载数量
    /**
     * Total row count reported by the last list response; onPullUpToRefresh compares it with index
     * * size to decide whether another page exists.
     */
    private int total = 0;//数据总量

    private CheckWardViewCtl mCheckWardViewCtl;
    /**
     * Request code for the department selection screen, matched in onActivityResult.
     */
    private static final int WEBVIEW_GREQUEST_CODE =2;
    /**
     * Department link, taken from the local store in initData and replaced by the server
     * department response; it is passed to the selection screen when not empty.
     */
    private String departUrl="";
    /**
     * mCode and mWard are filled by the server department response or by the selection result, and
     * in this class they are read only by getCacheKey.
     */
    private String mCode;
    private String mWard;
    /**
     * True only when the intent's source is "applyConsultation"; it turns a row click into a
     * returned result instead of opening details.
     */
    private boolean isSelectPatient = false;
    private String source;
    /**
     * Record of the current list request, replaced on each requestData. It is set to null once a
     * non-empty list arrives and flagged as called back on empty results and errors. The feedback
     * click and the speed broadcast read it.
     */
    private HttpRecord httpRecord;

    /**
     * Cached label texts and link, read from the local store under mzText, mzWardName and
     * mzDepartUrl and written back when the server sends a department with a type.
     */
    private String mDataCacheText;
    private String mDataCacheWardName;
    private String mDataCacheUrl;
    private String mDataCacheType;
    /**
     * Search text of the last request; requestData compares the field's text against it to decide
     * whether paging must restart.
     */
    private String key="";//搜索的内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dealIntent runs first so isSelectPatient is set before any row can be clicked. initView
        // then creates the adapter and listeners that the later loads rely on. register subscribes
        // this screen to the download-speed broadcast handled in handleReceive.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        dealIntent();
        initView();
        initData();
        // Obtains the network speed helper so the speed broadcast can arrive; onDestroy releases
        // it.
        NetWorkSpeedUtils.getInstance();
        register("com.rentarix.aihu.module.action.http.net.down.speed");
        NBSTraceEngine.exitMethod();
    }

    /**
     * Reads the launch intent: the "source" extra picks selection mode, and a NEED_SIGN_PASSWORD
     * extra equal to 1 asks for the gesture password.
     */
    private void dealIntent() {
        Intent intent = getIntent();
        if(intent.hasExtra("source")){
            source = intent.getStringExtra("source");
            if ("applyConsultation".equals(source)){
                isSelectPatient = true;
            }
        }
        Intent startIntent = getIntent();
        if(startIntent.hasExtra("NEED_SIGN_PASSWORD") && 1 == startIntent.getIntExtra("NEED_SIGN_PASSWORD", 0)){
            // Any exception from the gesture password setup is only logged, so the list screen
            // still opens.
            try {
                getGesturesPassword();
                if(mGestureAssistant != null){
                    mGestureAssistant.setOnPassListener(new GestureAssistant.OnPassLintener() {
                        @Override
                        public void onPass() {

                        }
                    });
                }
            }catch (Exception e){
                L.e(e.toString());
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Picking a day stores it as visitDate and reloads from page 0 behind the loading dialog.
        mWeekSelectView.setOnSelectDate(new WeekSelectView.OnSelectDate() {
            @Override
            public void onSelected(Date date) {
                visitDate = DateUtil.getDateTime(date);
                showLoadingDialog();
                index = 0;
                requestData();
            }
        });

        mSearchEnterView.setBackgroundColor(0);
        mSearchEnterView.setMaxLenth(50);
        mSearchEnterView.setHint(Html.fromHtml("<small>" + getString(R.string.input_user_name) + "</small>"));
        mSearchEnterView.setHintColor(getResources().getColor(R.color.color_999999));
        // Both search and clear reload from page 0. requestData reads the text from the view, so
        // the key passed in here is not used directly.
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String key) {
                showLoadingDialog();
                index = 0;
                requestData();
            }

            @Override
            public void onClear() {
                showLoadingDialog();
                index = 0;
                requestData();
            }
        });

        // The empty view is inflated once and becomes the adapter's empty view. Its icon is handed
        // to CheckWardViewCtl, which switches it between the no-data, no-network, error and
        // slow-network states.
        adapterEmptyView = getLayoutInflater().inflate(R.layout.view_check_ward_status_adapter_empty_view, null);
        mCheckWardViewCtl = new CheckWardViewCtl(this, mListView, (ImageView) ViewUtil.findView(adapterEmptyView, R.id.iv_page_icon));
        // Tapping the status view opens the problem feedback page. It passes JSON of the form
        // {message, code, data:{url, params, error, voip}}, and url, params and error are filled
        // only while a request record is still held. The current time is appended to the page
        // address as its query.
        mCheckWardViewCtl.setOnClicLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                HashMap map = new HashMap();
                HashMap data = new HashMap();
                try{
                    if(httpRecord != null){
                        data.put("url", httpRecord.getUrl());
                        data.put("params", httpRecord.getParams());
                        data.put("error", httpRecord.getError());
                    }
                    data.put("voip", AccountSQLManager.getInstance().getUserIdentity());
                    map.put("message", "");
                    map.put("code", "");
                    map.put("data", data);
                }catch (Exception e){
                    L.e(e.toString());
                }
                String url = "file:///" + FolderUtil.H5_PATH + "mobileRounds/Html/problem-feedback.html?" + DateUtil.getCurrentTime();
                JSONObject jo = new JSONObject(map);
                ActManager.startProblemFeedbackWebViewAct(url, "", NBSJSONObjectInstrumentation.toString(jo));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mCheckWardViewCtl.reset();

        mzPatientInfosAdapter = new MzPatientInfosAdapter();
        mzPatientInfosAdapter.setEmptyView(adapterEmptyView);
        // BOTH allows pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mzPatientInfosAdapter);
        mListView.setOnRefreshListener(this);
        // Starts the first list load 600 ms after setup by putting the list into its refreshing
        // state, which reaches requestData through the refresh listener.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        },600);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions that give no row object are ignored.
                MzPatientInfo mzPatientInfo = (MzPatientInfo) parent.getItemAtPosition(position);
                if(mzPatientInfo == null){
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // In selection mode a row without a patient id is ignored. Otherwise the patient's
                // fields go back to the caller and the screen closes. PatientTitle is built as
                // name-sex-id, for example "Li-F-1001".
                if (isSelectPatient){
                    if (mzPatientInfo == null || TextUtils.isEmpty(mzPatientInfo.getPatientId())){
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("patientId",mzPatientInfo.getPatientId());
                    intent.putExtra("patientName",mzPatientInfo.getName());
                    intent.putExtra("patientAge",mzPatientInfo.getAge());
                    intent.putExtra("patientGentle",mzPatientInfo.getSex());
                    intent.putExtra("PatientTitle", mzPatientInfo.getName() + "-" + mzPatientInfo.getSex() + "-" + mzPatientInfo.getPatientId());
                    intent.putExtra("admNo",mzPatientInfo.getAdmNo());
                    intent.putExtra("visitDate",mzPatientInfo.getVisitDate());
                    intent.putExtra("visitNo",mzPatientInfo.getVisitNo());
                    intent.putExtra("ApplyConsultationAct.type",1);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    // Outside selection mode the row opens the patient detail screen.
                    ActManager.startMzPatientInfo(mzPatientInfo, 0);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Shows the cached department and unit labels, hiding each one whose text is empty, and keeps
     * the cached link. It then asks the server for the current department, whose answer onUpdateUI
     * handles under the getOutpatientDep key.
     */
    private void initData() {
        mDataCacheText = PersonalInfoSQLManager.getInstance().get("mzText");
        mDataCacheWardName = PersonalInfoSQLManager.getInstance().get("mzWardName");
        mDataCacheUrl = PersonalInfoSQLManager.getInstance().get("mzDepartUrl");
        mUnitTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDataCacheWardName)){
            mUnitTv.setVisibility(View.VISIBLE);
            mUnitTv.setText(mDataCacheWardName);
        }
        mDepartmentTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDataCacheText)){
            mDepartmentTv.setVisibility(View.VISIBLE);
            mDepartmentTv.setText(mDataCacheText);
        }
        if(!TextUtils.isEmpty(mDataCacheUrl)){
            departUrl = mDataCacheUrl;
        }
        CheckWardRequest.getMzDepartInfoData(getCallback());
    }

    /**
     * 获取病人列表
     */
    private void requestData() {
        // Each request gets a fresh record with its start time; handleReceive measures how long
        // the request has run from this time.
        httpRecord = new HttpRecord();
        httpRecord.setTime(DateUtil.getCurrentTime());

        // A change in search text since the last request forces page 0, even on pull-up. For
        // example, if the last key was "" and the field now says "Li", a pull-up loads the first
        // page of the new results and replaces the list.
        if (!mSearchEnterView.getText().toString().equals(key)){
            index = 0;
        }
        key = mSearchEnterView.getText();
        // The list request sends the search text, the visit date, the page size (20) and the page
        // index.
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("key",key);
        p.put("visitDate",visitDate);
        p.put("size",size);
        p.put("index",index);
        // This address is the same method key that onUpdateUI checks for list responses.
        httpRecord.setUrl("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/Patient/List");
        httpRecord.setParams(p);
        CheckWardRequest.getMzPateintList(p, getCallback());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The right bar button opens department selection with type 1 and with the current link
        // and label texts when they are not empty; the choice comes back in onActivityResult.
        if(v.getId() == R.id.lv_layout_right) {
            //科室修改
            Intent intent = new Intent(this,DepartmentSelectAct.class);
            intent.putExtra("DepartmentSelectAct.extra.type",1);
            if (!TextUtils.isEmpty(departUrl)){
                intent.putExtra("extra_url",departUrl);
            }
            if (!TextUtils.isEmpty(mUnitTv.getText().toString())){
                intent.putExtra("mUnitTv",mUnitTv.getText().toString());
            }
            if (!TextUtils.isEmpty(mDepartmentTv.getText().toString())){
                intent.putExtra("mDepartmentTv",mDepartmentTv.getText().toString());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,WEBVIEW_GREQUEST_CODE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts from the first page.
        index = 0;
        requestData();
    }

    /**
     * With size 20 and a total of 45, pages 0, 1 and 2 leave index at 3. Since 60 is not below 45,
     * a further pull-up shows the toast instead of requesting.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // More pages are requested only while the rows of the loaded pages are fewer than the total
        // from the last response. Otherwise the user is told everything is loaded and the indicator stops.
        if(index * size < total){
            requestData();
        }else{
            ToastUtil.shows("已加载完全部数据了");
            onRefreshComplete();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse reponse) {
        // A null response closes the screen.
        if(reponse == null){
            finish();
            return;
        }
        // List response: the loading dialog is closed and the refresh indicator is stopped
        // whatever the outcome.
        if(reponse.isMethodKey("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/Patient/List")){
            final MzPatientInfos mzPatientModel = reponse.obtainData(MzPatientInfos.class);
            closedLoadingDialog();
            onRefreshComplete();
            if(mzPatientModel != null){
                // Page 0 replaces the rows with the response list, and any later page appends to
                // them.
                if(index == 0){
                    datas = mzPatientModel.getDatas();
                }else{
                    datas.addAll(mzPatientModel.getDatas());
                }
                if(datas != null && datas.size() > 0){
                    if(datas.size() == 0){
                        onRefreshComplete();
                    }
                    mzPatientInfosAdapter.setDatas(datas);
                    // A successful non-empty load drops the request record, so the feedback page
                    // and the speed hint no longer refer to it.
                    httpRecord = null;
                    mCheckWardViewCtl.reset();
                    if(TextUtils.isEmpty(visitDate)){
                        // The cache is written only when no date is selected. A copy of the list
                        // and the key are taken here; the JSON is built and stored off the UI
                        // thread, replacing any entry under the same key.
                        final List<MzPatientInfo> list = new ArrayList<MzPatientInfo>(datas);
                        final String cacheKey = getCacheKey();
                        ThreadSwitch.subThread(new DataRunnable() {
                            @Override
                            public void run() {
                                Gson  gson=new Gson();
                                String json=NBSGsonInstrumentation.toJson(gson, list);
                                HttpCachManager.delete(cacheKey);
                                HttpCachManager.save(cacheKey, json);
                            }
                        }).runOnSubThread();
                    }
                }else{
                    // An empty result marks the record as called back, shows the no-data state and
                    // clears the adapter.
                    if(httpRecord != null){
                        httpRecord.setJsCb(true);
                    }
                    mCheckWardViewCtl.showNetNodata(true);

                    mzPatientInfosAdapter.setDatas(null);
                }
                // total and index are updated for every non-null list response, including empty
                // ones. For example, a first page of 20 out of 45 rows sets total to 45 and index
                // to 1.
                total = mzPatientModel.getTotal();
                index++;
            }else {
                closedLoadingDialog();
                if(httpRecord != null){
                    httpRecord.setJsCb(true);
                }
                mCheckWardViewCtl.showNetNodata(true);
                mzPatientInfosAdapter.setDatas(null);
            }
        }
        // Department response: it updates mWard and mCode, shows each label only when its text is
        // not empty, and takes departUrl from the response. The labels and link are saved to the
        // local store only when the response carries a non-empty type.
        if (reponse.isMethodKey("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getOutpatientDep")){
            closedLoadingDialog();
            DepartmentInfo departmenInfo = reponse.obtainData(DepartmentInfo.class);
            if (departmenInfo != null && departmenInfo.getData()!=null && departmenInfo.getData().getDepart() != null){
                DepartmentInfo.Depart depart = departmenInfo.getData().getDepart();
                mWard = depart.getWard();
                mCode = depart.getCode();
                String wardName = depart.getWardName();
                String text = depart.getText();
                if (!TextUtils.isEmpty(wardName)){
                    mUnitTv.setVisibility(View.VISIBLE);
                    mUnitTv.setText(wardName);
                }else {
                    mUnitTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(text)){
                    mDepartmentTv.setVisibility(View.VISIBLE);
                    mDepartmentTv.setText(text);
                }else {
                    mDepartmentTv.setVisibility(View.GONE);
                }

                departUrl = departmenInfo.getDepartUrl();

                String type = departmenInfo.getData().getType();
                if (!TextUtils.isEmpty(type)){
                    mDataCacheType = type;
                    mDataCacheText = text;
                    mDataCacheWardName = wardName;
                    PersonalInfoSQLManager.getInstance().insert("mzText",mDataCacheText);
                    PersonalInfoSQLManager.getInstance().insert("mzWardName",mDataCacheWardName);
                    PersonalInfoSQLManager.getInstance().insert("mzDepartUrl",departUrl);
                }
            }else {
                closedLoadingDialog();
            }
        }
    }

    @Override
    public void onDoNothing(SLDResponse reponse) {
        // When a response needs no handling, the refresh indicator is stopped and the current
        // request is marked as called back.
        super.onDoNothing(reponse);
        onRefreshComplete();
        if(httpRecord != null){
            httpRecord.setJsCb(true);
        }
    }

    @Override
    public void onError(HttpRequestParams params, String reason) {
        super.onError(params, reason);
        onRefreshComplete();
        closedLoadingDialog();
        List<MzPatientInfo> adapterDatas = null;
        if(mzPatientInfosAdapter != null){
            adapterDatas = mzPatientInfosAdapter.getDatas();
        }
        if(params != null && params.isNetUnuse()){
            if(adapterDatas == null || adapterDatas.size() == 0){
                mCheckWardViewCtl.showNetUnuse(true);
            }else{
                mCheckWardViewCtl.showNetUnuse(false);
            }
        }else{
            if(adapterDatas == null || adapterDatas.size() == 0){
                mCheckWardViewCtl.showNetError(true);
            }else{
                mCheckWardViewCtl.showNetError(false);
            }
        }
        if(httpRecord != null){
            httpRecord.setError(reason);
            httpRecord.setJsCb(true);
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if(intent == null)return;
        String action = intent.getAction();
        switch (action) {
            case "com.rentarix.aihu.module.action.http.net.down.speed":
                // On a speed broadcast, a list request that has run longer than 8 by its
                // duration() and has not been called back gets the slow-network hint. It is then
                // marked as called back, so the hint appears at most once per request.
                if(httpRecord != null && httpRecord.duration() > 8 && !httpRecord.isJsCallback()){
                    intent.getFloatExtra("NetWorkSpeedUtils.speed.down", 0);
                    httpRecord.setJsCb(true);
                    mCheckWardViewCtl.showNetWake(false);//恢复之前的提示
                }
                break;
        }
    }

    /**
     * Stops the pull-to-refresh indicator 500 ms later rather than at once.
     */
    private void onRefreshComplete() {
        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A department picked on the selection screen updates mCode and mWard and saves both names
        // to the local store. It then shows only the non-empty labels and reloads the list from
        // page 0.
        if (requestCode == WEBVIEW_GREQUEST_CODE && resultCode== Activity.RESULT_OK){
            String DepatmentName = data.getExtras().getString("DepatmentName");
            String WardName = data.getExtras().getString("WardName");
            mCode = data.getExtras().getString("Code");
            mWard = data.getExtras().getString("Ward");
            mUnitTv.setVisibility(View.GONE);
            mDepartmentTv.setText("");
            mUnitTv.setText("");
            PersonalInfoSQLManager.getInstance().insert("mzText",DepatmentName);
            PersonalInfoSQLManager.getInstance().insert("mzWardName",WardName);
            mDepartmentTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(WardName)){
                mUnitTv.setText(WardName);
                mUnitTv.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(DepatmentName)){
                mDepartmentTv.setText(DepatmentName);
                mDepartmentTv.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(WardName) && !TextUtils.isEmpty(DepatmentName)){
                mUnitTv.setVisibility(View.VISIBLE);
                mDepartmentTv.setVisibility(View.VISIBLE);
            }
            index = 0;
            showLoadingDialog();
            requestData();
        }
    }

    /**
     * Builds the list cache key from code, ward, visit date and search text, putting "*" in for
     * any empty part except the date. It is called only when visitDate is empty, so with code
     * "A1", no ward and search "Li" the result is "MzPatientListAct.KEY_MZ_LIST_A1-*--Li".
     */
    private String getCacheKey(){
        String c = "*";
        if(!TextUtils.isEmpty(mCode)){
            c = mCode;
        }
        String w = "*";
        if(!TextUtils.isEmpty(mWard)){
            w = mWard;
        }
        String s = "*";
        if(!TextUtils.isEmpty(mSearchEnterView.getText().toString())){
            s = mSearchEnterView.getText().toString();
        }
        String key = c + "-" + w + "-" + visitDate + "-" + s;
        return KEY_MZ_LIST + "_" + key;
    }

    @Override
    protected void onDestroy() {
        // Releases the speed helper obtained in onCreate before the activity is torn down.
        NetWorkSpeedUtils.getInstance().release();
        super.onDestroy();
    }

    /**
     * This and the remaining lifecycle overrides only add tracing calls around the superclass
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

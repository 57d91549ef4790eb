/*
 * Lists doctors for an admission transfer, filtered by a typed doctor name, a hospital and a
 * department, and opens AdmissionsTimeAct with the tapped doctor. onCreate builds the views,
 * restores the last hospital and department from a file cache, then requests page 0. Every request
 * goes through getNetData using the shared fields currentPage, mDoctorName, mCompId and mDepartId;
 * the reply reaches onUpdateUI or onError, and loadSuccess or loadFail then updates the adapter
 * and resets the isRefresh and isLoadMore flags. Choosing a hospital or department in the picker
 * screens updates the filters, saves them to the cache and reloads from page 0.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.AdmissionsDoctorAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.disklrucache.CacheHelper;
import com.rentarix.aihu.view.SearchEnterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *入院续转-选择医生页面
 */
@BindLayout(id = R.layout.act_admissions_doctor, barId = R.layout.bar)
@NBSInstrumented
public class AdmissionsDoctorAct extends AbsActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.admissions_doctor)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_right,click = true)
    private RelativeLayout mRlRight;
    @BindView(id = R.id.tv_right, txt = R.string.tra_guide)
    private TextView mTvRight;
    @BindView(id = R.id.mSearchEnterView)
    private SearchEnterView mSearchEnterView;
    @BindView(id = R.id.tv_hospital, click = true)
    private TextView mTvHospital;
    @BindView(id = R.id.tv_department, click = true)
    private TextView mTvDepartment;
    @BindView(id = R.id.list_view)
    private PullToRefreshListView mListView;

    /**
     * Request codes that let onActivityResult tell the hospital picker's result from the
     * department picker's.
     */
    private static final int SELECT_HOSPITAL = 1;
    private static final int SELECT_DEPARTMENT = 2;
    /**
     * Rows asked for per page; a reply shorter than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds only the rows of the latest reply; loadSuccess gives it to the adapter either as the
     * whole list or as rows to append.
     */
    private List<AdmissionsDoctor> mDatas = new ArrayList<>();
    private AdmissionsDoctorAdapter mAdapter;
    private CacheHelper mCache;
    /**
     * Page index sent with each request: set back to 0 whenever a filter changes or the list is
     * pulled down, raised by one on pull-up, and lowered again if that load-more fails.
     */
    private int currentPage = 0;
    /**
     * Record which pull gesture started the pending request, so beforeLoad skips the blocking
     * dialog and loadSuccess knows whether to append or replace.
     */
    private boolean isRefresh = false, isLoadMore = false;

    /**
     * Start empty and are sent as they are in every request, so a filter not yet chosen goes out
     * as an empty string.
     */
    private String mDoctorName = "", mHospitalName = "", mDepartName = "";
    private String mCompId = "", mDepartId = "";

    /**
     * Set once a search has run, so clearing the box reloads only when a name filter was actually
     * applied.
     */
    private boolean mIsSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initAdapter();
        initEvent();
        // The cache is read before the first getNetData, so the first request already carries the
        // restored hospital and department.
        getCacheData();
        getNetData();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        mTvRight.setTextColor(getResources().getColor(R.color.white));
        mSearchEnterView.setHint(R.string.please_input_doctor_name);
    }

    private void getCacheData() {
        try {
            // If this constructor throws IOException, mCache stays null and the cache writes in
            // onActivityResult are skipped by their null checks.
            mCache = new CacheHelper(this, TransferFileCache.getFileName());
            String hospitalName = mCache.getAsString("transfer_hospital_name");
            String hospitalId = mCache.getAsString("transfer_hospital_id");
            String departName = mCache.getAsString("transfer_depart_name");
            String departId = mCache.getAsString("transfer_depart_id");
            // A department is restored only under a restored hospital, and each needs both its
            // name and its id; otherwise the default labels stay.
            if(!TextUtils.isEmpty(hospitalName) && !TextUtils.isEmpty(hospitalId)){
                mHospitalName = hospitalName;
                mCompId = hospitalId;
                mTvHospital.setText(mHospitalName);
                if(!TextUtils.isEmpty(departName) && !TextUtils.isEmpty(departId)){
                    mDepartName = departName;
                    mDepartId = departId;
                    mTvDepartment.setText(mDepartName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        mAdapter = new AdmissionsDoctorAdapter();
        mAdapter.setShowTxtWhenEmpty(getString(R.string.no_data));
        // Mode BOTH allows pull-down and pull-up, which arrive at this activity's
        // onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                AdmissionsDoctor doctor = (AdmissionsDoctor) parent.getItemAtPosition(position);
                // The tapped doctor is passed under the extra key "doctor"; a null item opens
                // nothing.
                if (doctor != null) {
                    Intent intent = new Intent(AdmissionsDoctorAct.this, AdmissionsTimeAct.class);
                    intent.putExtra("doctor", doctor);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String info) {
                // A search restarts from page 0 with the new name while the hospital and
                // department filters stay in place.
                mIsSearch = true;
                mDoctorName = info;
                currentPage = 0;
                getNetData();
            }

            @Override
            public void onClear() {
                // Reloads only if a search had run, so clearing a box that was never searched
                // sends no request.
                if(mIsSearch){
                    mDoctorName = "";
                    currentPage = 0;
                    getNetData();
                    mIsSearch = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_right:
                startActivity(new Intent(this, TransferGuideAct.class));
                break;
            case R.id.tv_hospital:
                startActivityForResult(new Intent(this, SearchHospitalAct.class), SELECT_HOSPITAL);
                break;
            case R.id.tv_department:
                // The department picker is given the hospital id and name, so it opens only after
                // a hospital is chosen; otherwise a prompt asks for one first.
                if(!TextUtils.isEmpty(mHospitalName) && !TextUtils.isEmpty(mCompId)) {
                    Intent intent = new Intent(this, SearchDepartmentAct.class);
                    intent.putExtra("hospitalId",mCompId);
                    intent.putExtra("hospitalName",mHospitalName);
                    startActivityForResult(intent, SELECT_DEPARTMENT);
                } else {
                    ToastUtil.shows("请先选择医院");
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves every filter
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_HOSPITAL:
                    String hospitalName = data.getStringExtra("selectName");
                    mHospitalName = hospitalName;
                    String hospitalId = data.getStringExtra("selectId");
                    mCompId = hospitalId;
                    // An empty id puts back the default hospital label, while mHospitalName still
                    // takes whatever name came back.
                    if(TextUtils.isEmpty(hospitalId)) {
                        mTvHospital.setText(R.string.hospital);
                    } else {
                        mTvHospital.setText(mHospitalName);
                    }
                    // A new hospital drops the chosen department on screen, in the fields and in
                    // the cache, so the next request goes without one.
                    mTvDepartment.setText(R.string.department);
                    mDepartName = "";
                    mDepartId = "";
                    currentPage = 0;
                    // mCache is null when opening it failed in getCacheData.
                    if(mCache != null) {
                        mCache.put("transfer_hospital_name", mHospitalName);
                        mCache.put("transfer_hospital_id", mCompId);
                        mCache.put("transfer_depart_name", mDepartName);
                        mCache.put("transfer_depart_id", mDepartId);
                    }
                    getNetData();
                    break;
                case SELECT_DEPARTMENT:
                    mDepartId = data.getStringExtra("departId");
                    mDepartName = data.getStringExtra("departName");
                    // A department id equal to the hospital id counts as no department: for
                    // example, with mCompId "12" a returned departId "12" empties both department
                    // fields and shows the default label.
                    if(mDepartId.equals(mCompId)){
                        mDepartId = "";
                        mDepartName = "";
                    }
                    if(!TextUtils.isEmpty(mDepartName)) {
                        mTvDepartment.setText(mDepartName);
                    } else {
                        mTvDepartment.setText(R.string.department);
                    }
                    currentPage = 0;
                    if(mCache != null) {
                        mCache.put("transfer_depart_name", mDepartName);
                        mCache.put("transfer_depart_id", mDepartId);
                    }
                    getNetData();
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again from page 0, and isRefresh stops beforeLoad from showing the
        // dialog over the pull indicator.
        currentPage = 0;
        isRefresh = true;
        getNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page moves forward before the request is sent; loadFail moves it back if this load
        // fails, so the next pull-up asks for the same page.
        currentPage++;
        isLoadMore = true;
        getNetData();
    }

    private void getNetData(){
        beforeLoad();
        // Page and size go out as strings, and the filter fields are read at call time, so callers
        // update them before calling.
        TransferRequest.getAdmissionsDoctorList(currentPage + "", PAGE_SIZE + "", mDoctorName, mCompId, mDepartId, this.getCallback());
    }

    private void beforeLoad(){
        // Only loads not started by a pull gesture show the loading dialog, and any pull indicator
        // is closed for them.
        if (!isLoadMore && !isRefresh){
            showLoadingDialog();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse sldResponse) {
        // Only a reply for the referral doctor list method is used; a null reply or one for
        // another method goes to loadFail.
        if(sldResponse != null && sldResponse.isMethodKey("icallapi/newReferral/getReferralDoctorList")){
            List<AdmissionsDoctor> doctors = sldResponse.obtainData(List.class);
            if(doctors != null){
                // mDatas is replaced rather than extended, so it holds just this reply's page.
                mDatas.clear();
                mDatas.addAll(doctors);
            } else {
                ToastUtil.shows("数据解析失败");
            }
            loadSuccess();
        } else {
            loadFail();
        }
    }

    @Override
    public void onDoNothing(SLDResponse sldResponse) {
        // These replies go through the same handling, so they also end the loading state through
        // loadSuccess or loadFail.
        onUpdateUI(sldResponse);
    }

    @Override
    public void onError(HttpRequestParams httpRequestParams, String errorMsg) {
        loadFail();
    }

    /**
     * Example: a load-more returning 12 rows appends them, clears isLoadMore and, since 12 is
     * under 20, shows the no-more toast; a first load returning 20 rows replaces the list and
     * shows no toast.
     */
    private void loadSuccess() {
        closedLoadingDialog();
        mListView.onRefreshComplete();
        // An empty first page sets the adapter to the empty list and returns before the no-more
        // toast; an empty later page continues below, appends nothing and shows that toast.
        if(mDatas.size() == 0 && currentPage == 0) {
            mAdapter.setDatas(mDatas);
            return;
        }
        if(isLoadMore) {
            mAdapter.addDatas(mDatas);
            mListView.onRefreshComplete();
            isLoadMore = false;
        }else if(isRefresh){
            mAdapter.setDatas(mDatas);
            isRefresh = false;
        }else{
            mAdapter.setDatas(mDatas);
        }
        if (mDatas.size() < PAGE_SIZE) {
            mListView.onRefreshComplete();
            ToastUtil.shows("没有更多了");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A failure on page 0 clears the adapter, while a failed load-more keeps the rows shown.
     * Example: pull-up from page 2 raises currentPage to 3, and on failure it goes back to 2. Both
     * flags are cleared at the end either way.
     */
    private void loadFail(){
        closedLoadingDialog();
        mListView.onRefreshComplete();
        if(currentPage == 0){
            mAdapter.setDatas(null);
            ToastUtil.shows("加载数据失败");
        }else{
            ToastUtil.shows("加载更多失败");
        }
        if(isLoadMore){
            currentPage--;
        }
        isLoadMore = false;
        isRefresh = false;
    }

    /**
     * Each lifecycle override from here on only reports its stage to the NBS instrumentation
     * classes around the call to the superclass.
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

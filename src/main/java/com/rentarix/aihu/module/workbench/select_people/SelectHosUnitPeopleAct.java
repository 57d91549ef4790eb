/*
 * Lets the user pick people from a hospital unit's departments and returns the picked ids to the
 * caller. Departments are the groups of an expandable list and people are their children. onCreate
 * turns the incoming id strings into mResult, a map from id to checked state that is also passed
 * to the adapter, then starts loading. Server responses arrive in onUpdateUI, which fills
 * mDepartBeanList, and expanding a department loads its people from the server or the local
 * database. Search builds a filtered copy in mTmpDepartBeanList, and updateUI decides which of the
 * two lists the adapter shows.
 */
package com.rentarix.aihu.module.workbench.select_people;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.select_people.adapter.HosUnitDepartAdapter;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that implements the adapter's count callback, group expansion and search input
 * listening. Every lifecycle override at the bottom only reports the event to the tracing agent
 * and then calls super.
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_select_hosunit_people)
@NBSInstrumented
public class SelectHosUnitPeopleAct extends AbsActivity implements OnResetNum, ExpandableListView.OnGroupExpandListener,
        SearchInputView.SearchViewListener {
    /**
     * Set and read by the tracing instrumentation, not by this class.
     */
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.consult_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.elist)
    private ExpandableListView mExpandableListView;
    @BindView(id = R.id.search_input_view)
    private SearchInputView mSearchInputView;
    /**
     * Full department list from the server; shown whenever the search text is empty.
     */
    private List<DepartBean> mDepartBeanList;
    /**
     * Search result built by onSearch from copies of mDepartBeanList; shown while the search text
     * is non-empty.
     */
    private List<DepartBean> mTmpDepartBeanList;
    private HosUnitDepartAdapter mHosUnitDepartAdapter;
    @BindView(id = R.id.rl_search_none)
    private RelativeLayout mNone;
    /**
     * Current user's identity; it is left out of mResult and always put first in the returned
     * string.
     */
    private String voip;
    /**
     * Unit id sent with every request. It is set only when the ALREADY_SELECTED extra is present,
     * otherwise it stays null.
     */
    private String compId;
    public static final String ALREADY_SELECTED = "SelectHosUnitPeopleAct.ALREADY_SELECTED";
    public static final String DATA_HOS_COMP_ID = "SelectHosUnitPeopleAct.data_hos_comp_id";
    public static final String ALREADY_SELECTED_RESULT = "SelectHosUnitPeopleAct.ALREADY_SELECTED.result";
    /**
     * Keyed by person id; true means checked. The adapter gets this same map, and calcNum and the
     * OK button read it.
     */
    private HashMap<String, Boolean> mResult = new HashMap<String, Boolean>();
    /**
     * Comma-separated ids that arrived already selected; calcNum and the OK button force these
     * back to true.
     */
    private String mSeletectedFromPreAct = "";
    /**
     * Index of the last expanded group, -1 until one is expanded; used to re-expand it after the
     * list data is replaced.
     */
    private int curPos = -1;
    /**
     * Department of the last expanded group; the getUsersAndDepartDetail response fills this one.
     */
    private DepartBean curDepartBean;

    public SelectHosUnitPeopleAct() {
        mDepartBeanList = new ArrayList<DepartBean>();
        mTmpDepartBeanList = new ArrayList<DepartBean>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at the last line of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        Intent intent = getIntent();

        // A non-empty ALREADY_SELECTED_RESULT is split on commas and every piece but the current
        // user's own id, which the OK button adds itself, is marked selected.
        if (intent != null && intent.hasExtra(ALREADY_SELECTED_RESULT)) {
            String tmp = intent.getStringExtra(ALREADY_SELECTED_RESULT);

            if (!TextUtils.isEmpty(tmp)) {
                String[] ss = tmp.split(",");

                for (String s : ss) {
                    if (!s.equals(voip)) {
                        mResult.put(s, true);
                    }
                }
            }
        }

        if (intent != null && intent.hasExtra(ALREADY_SELECTED)) {
            compId = intent.getStringExtra(DATA_HOS_COMP_ID);
            String tmp = intent.getStringExtra(ALREADY_SELECTED);
            mSeletectedFromPreAct = tmp;

            if (TextUtils.isEmpty(tmp)) {
                mSeletectedFromPreAct = "";
            } else {
                // The current user is always added on return, so drop it from the preselection.
                // Whole comma-separated entries are compared, so "a,me,b" with voip "me" becomes
                // "a,b".
                List<String> kept = new ArrayList<String>(StringUtil.StringToList(mSeletectedFromPreAct));
                kept.removeAll(Collections.singleton(voip));
                mSeletectedFromPreAct = StringUtil.getComString(kept);

                String[] ss = mSeletectedFromPreAct.split(",");

                if (ss != null && ss.length > 0) {
                    for (String s : ss) {
                        if (!TextUtils.isEmpty(s)) {
                            mResult.put(s, true);
                        }
                    }
                }
            }
        }

        // Sets the right button text from the preselection before any data is loaded.
        calcNum();

        mRightTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mRightTv.setVisibility(View.VISIBLE);
        // The adapter receives the preselected string and the same mResult map, so checks it makes
        // show up in calcNum and the OK button.
        mHosUnitDepartAdapter = new HosUnitDepartAdapter(mSeletectedFromPreAct, mResult,
                this);
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setChildDivider(null);
        mExpandableListView.setAdapter(mHosUnitDepartAdapter);
        mHosUnitDepartAdapter.setParent(mExpandableListView);
        // This activity collapses other groups and loads people lazily on expansion.
        mExpandableListView.setOnGroupExpandListener(this);
        // Starts the first requests; the results come back through onUpdateUI.
        initData();
        mSearchInputView.setSearchViewListener(this);
        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Builds the result string. Example: voip "me" with a and b checked gives
                // "me,a,b," and the last comma is cut to "me,a,b". The other ids follow HashMap
                // order, not selection order, and with nothing checked the result is just "me".
                String info = voip + ",";
                for (String key : mResult.keySet()) {
                    // People passed in as already selected are forced back to true, so they cannot
                    // be returned unchecked. Whole comma-separated ids are compared.
                    if (isPreSelected(key)) {
                        mResult.put(key, true);
                    }
                    if (mResult.get(key)) {
                        info += key + ",";
                    }
                }
                Intent i = new Intent();
                if (info.length() > 1 && info.contains(",")) {
                    String res = info.substring(0, info.lastIndexOf(","));
                    i.putExtra(ALREADY_SELECTED_RESULT, res);
                    setResult(RESULT_OK, i);
                }

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    /**
     * Counts checked entries and writes the count into the right button. Example: mResult {a:true,
     * b:false} with b preselected forces b to true, so rst is 2 and the formatted add-count text
     * is shown. With rst 0 the plain OK text is shown.
     */
    private int calcNum() {
        int rst = 0;

        for (String key : mResult.keySet()) {
            if (isPreSelected(key)) {
                mResult.put(key, true);
            }

            if (mResult.get(key)) {
                ++rst;
            }
        }

        if (rst <= 0) {
            mRightTv.setText(getString(R.string.app_ok));
        } else {
            String str = String.format(getString(R.string.app_contact_add_barright),
                    TypeParseUtil.parseString(rst));
            mRightTv.setText(str);
        }
        return rst;
    }

    /**
     * Rebuilds the list from mSeletectedFromPreAct on every call, so a key counts only if it
     * equals a whole entry.
     */
    private boolean isPreSelected(String key) {
        return StringUtil.StringToList(mSeletectedFromPreAct).contains(key);
    }

    /**
     * Two requests start here. The department list request returns under the key
     * tyfzqq_hos_unit_depart_info_list, and onUpdateUI answers it by querying the employees again.
     */
    private void initData() {
        CompanyRequest.queryHosUnitDepartEmployees(compId, mResult, getCallback());
        showLoadingDialog();
        ComplexReq.getHospitalFirstDepartList(
                "tyfzqq_hos_unit_depart_info_list", compId, getCallback());
    }

    /**
     * Shows a single-message dialog with the too_much text.
     */
    @Override
    public void popDialog() {
        DialogUtil.DialogBuilder.create().setContent(R.string.too_much)
                .setLeftRight(-1, R.string.dialog_ok_button).build().show();
    }

    /**
     * Lets the adapter recount after a check changes; it also refreshes the button text.
     */
    @Override
    public int onCalcNum() {
        return calcNum();
    }

    @Override
    public void onGroupExpand(final int pos) {
        int count = mHosUnitDepartAdapter.getGroupCount();

        for (int i = 0; i < count; ++i) {
            if (i != pos) {
                mExpandableListView.collapseGroup(i);
            }
        }

        // Records the opened group so responses and updateUI can refill and re-expand it.
        if (mHosUnitDepartAdapter != null && mHosUnitDepartAdapter.getGroupCount() > pos) {
            curPos = pos;
            curDepartBean = (DepartBean) mHosUnitDepartAdapter.getGroup(pos);
            final int departId = curDepartBean.getDepartId();
            DepartSQLManager departSQLManager = DepartSQLManager.getInstance();

            // When the stored data for this department needs an update, the people come from the
            // server and the response is handled in onUpdateUI. Otherwise they come from the local
            // database.
            if (departSQLManager.isNeedUpdate(compId, departId)) {
                showLoadingDialog();//预先调用--获取单位下某个科室的用户列表
                AddressBookRequest.getUsersAndDepartDetail(compId, departId, getCallback());
            } else {
                Object object = mHosUnitDepartAdapter.getGroup(pos);

                if (object != null && object instanceof DepartBean) {
                    final DepartBean departBean = (DepartBean) object;

                    // A department that already has people is left as it is; only an empty one is
                    // filled from the database on a worker thread.
                    if (departBean.getPersonBeanList().size() <= 0) {
                        showLoadingDialog();
                        SLDThread.getInstance().localTask(new Runnable() {

                            @Override
                            public void run() {
                                DepartEmployeeSQLManager departEmployeeSQLManager = DepartEmployeeSQLManager
                                        .getInstance();
                                departEmployeeSQLManager.addPerson(departId, compId,
                                        departBean, mResult);
                                // Runs on the worker thread; updateUI moves the view work to the
                                // UI thread and closes the loading dialog.
                                updateUI(mSearchInputView.getText());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onSearch(final String text) {
        mNone.setVisibility(View.GONE);

        // Empty text reloads the full employee data from the server instead of filtering locally.
        if (TextUtils.isEmpty(text)) {
            showLoadingDialog();
            CompanyRequest.queryHosUnitDepartEmployees(compId, mResult, getCallback());
        } else {
            // Copied here on the UI thread, the only thread that changes mDepartBeanList.
            final List<DepartBean> departs = new ArrayList<DepartBean>(mDepartBeanList);
            SLDThread.getInstance().localTask(new Runnable() {

                @Override
                public void run() {
                    // Filtering runs off the UI thread into a list of its own; mTmpDepartBeanList,
                    // which the adapter may be drawing, is rebuilt from it on the UI thread.
                    final List<DepartBean> found = new ArrayList<DepartBean>();

                    for (DepartBean departBean : departs) {
                        if (departBean != null) {
                            DepartBean tmpDepartBean = cloneDepartBean(departBean, text);

                            if (tmpDepartBean != null) {
                                found.add(tmpDepartBean);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mTmpDepartBeanList.clear();
                            mTmpDepartBeanList.addAll(found);
                            updateUI(text);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClear() {
        updateUI("");
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only closes the loading dialog.
        if (response == null) {
            closedLoadingDialog();
        } else {
            // A response keyed 0X002005 with data replaces the department list. Only a non-empty
            // list refreshes the adapter and re-expands the last opened group; the dialog is
            // closed either way.
            if (response.isMethodKey("0X002005") && response.getData() != null) {
                mDepartBeanList.clear();
                List<DepartBean> list = response.obtainData(List.class);

                if (list != null && list.size() > 0) {
                    mDepartBeanList.addAll(list);
                    updateUI(mSearchInputView.getText());

                    if (curPos != -1) {
                        mExpandableListView.expandGroup(curPos);
                    }
                }

                closedLoadingDialog();
            } else if (response.isMethodKey("icallapi/user/1.0.0/getUsersAndDepartDetail")) {
                if (curDepartBean != null) {
                    SLDThread.getInstance().localTask(new Runnable() {

                        @Override
                        public void run() {
                            DepartEmployeeSQLManager departEmployeeSQLManager = DepartEmployeeSQLManager
                                    .getInstance();
                            departEmployeeSQLManager
                                    .addPerson(curDepartBean.getDepartId(),
                                            compId, curDepartBean, mResult);
                            updateUI(mSearchInputView.getText());
                        }
                    });
                }
            } else if (response.isMethodKey("icallapi/user/1.0.0/getUsersByParams")) {
            } else if (response.isMethodKey("tyfzqq_hos_unit_depart_info_list")) {
                // The department list response is answered by querying the unit's employees, and
                // that result lands in mDepartBeanList.
                CompanyRequest.queryHosUnitDepartEmployees(compId, mResult, getCallback());
            }
        }
    }

    /**
     * Picks the list to show: the full list for empty search text, the filtered list otherwise.
     * The "nothing found" view is shown unless the chosen list has entries. Example: searchTxt
     * "ab" with an empty mTmpDepartBeanList leaves mNone visible. Both branches do the same work
     * and differ only in the thread they run on.
     */
    private void updateUI(final String searchTxt) {
        // Called from worker threads too; the views must be touched on the UI thread
        if (!Looper.getMainLooper().getThread().getName()
                .equals(Thread.currentThread().getName())) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mNone.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(searchTxt)) {
                        if (mDepartBeanList.size() > 0) {
                            mNone.setVisibility(View.GONE);
                        }
                    } else {
                        if (mTmpDepartBeanList.size() > 0) {
                            mNone.setVisibility(View.GONE);
                        }
                    }

                    if (TextUtils.isEmpty(searchTxt)) {
                        mHosUnitDepartAdapter.setData(mDepartBeanList);
                    } else {
                        mHosUnitDepartAdapter.setData(mTmpDepartBeanList);
                    }

                    closedLoadingDialog();

                    // Re-expands the current group only if its department has people, since
                    // setData can collapse it.
                    if (curPos != -1 && curDepartBean != null && curDepartBean.getPersonBeanList().size() > 0) {
                        mExpandableListView.expandGroup(curPos);
                    }
                }
            });
        } else {
            // Already on the UI thread, so the same steps run directly.
            mNone.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(searchTxt)) {
                if (mDepartBeanList.size() > 0) {
                    mNone.setVisibility(View.GONE);
                }
            } else {
                if (mTmpDepartBeanList.size() > 0) {
                    mNone.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(searchTxt)) {
                mHosUnitDepartAdapter.setData(mDepartBeanList);
            } else {
                mHosUnitDepartAdapter.setData(mTmpDepartBeanList);
            }

            closedLoadingDialog();

            if (curPos != -1 && curDepartBean != null && curDepartBean.getPersonBeanList().size() > 0) {
                mExpandableListView.expandGroup(curPos);
            }
        }
    }

    @Override
    public void onDoNothing(SLDResponse response) {
    }

    /**
     * Only id, name and photo code are carried over. Checked state is not stored in the copy; it
     * stays in mResult under the id.
     */
    private PersonBean clonePersonBean(PersonBean personBean) {
        PersonBean tmpPersonBean = new PersonBean();
        tmpPersonBean.setVoip(personBean.getVoip());
        tmpPersonBean.setName(personBean.getName());
        tmpPersonBean.setPhotoCode(personBean.getPhotoCode());
        return tmpPersonBean;
    }

    /**
     * Returns a filtered copy of db, or null to drop it. If the department name matches, all its
     * people are copied. Otherwise only people whose names match are copied. Example: if "Bo"
     * matches Bob but neither the department name nor Ann, the copy holds only Bob. If nothing
     * matches, the method returns null.
     */
    private DepartBean cloneDepartBean(DepartBean db, String searchTxt) {
        boolean isContain = CharactorParseUtil.isContains(db.getName(), searchTxt);
        DepartBean departBean = new DepartBean();
        departBean.setDepartId(db.getDepartId());
        departBean.setName(db.getName());

        for (PersonBean personBean : db.getPersonBeanList()) {
            if (isContain) {
                PersonBean tmpPersonBean = clonePersonBean(personBean);

                if (tmpPersonBean != null) {
                    departBean.addPersonBean(tmpPersonBean);
                }
            } else {
                if (CharactorParseUtil.isContains(personBean.getName(), searchTxt)) {
                    PersonBean tmpPersonBean = clonePersonBean(personBean);

                    if (tmpPersonBean != null) {
                        departBean.addPersonBean(tmpPersonBean);
                    }
                }
            }
        }

        // A department whose name matches is kept even when it has no people.
        if (!isContain && departBean.getPersonBeanList().size() == 0) {
            return null;
        }

        return departBean;
    }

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

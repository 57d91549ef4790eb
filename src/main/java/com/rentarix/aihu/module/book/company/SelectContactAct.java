/*
 * Lets the user pick employees from company departments in an expandable list, with a search that
 * filters departments by name, and returns the picks as the activity result. onCreate builds the
 * title bar, the views and the department request, in that order. The "0X002001" response stores
 * mDeparts and pre-selects any employees passed in under the same extra. Selection state lives in
 * the Depart and Employee objects themselves. filterData returns either mDeparts or a sublist of
 * the same objects, so a toggle made through a filtered view also changes mDeparts. Group and
 * child positions from the adapter refer to the currently filtered list, so every handler re-runs
 * filterData with the current search text before indexing.
 */
package com.rentarix.aihu.module.book.company;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.company.adapter.SelectContactAdapter;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司通讯录选择员工
 *
 */
@BindLayout(id = R.layout.act_select_contact)
@NBSInstrumented
public class SelectContactAct extends AbsActivity implements SelectContact {
    /**
     * The same key carries the preselected List<Employee> coming in and the selected List<People>
     * going out.
     */
    public static final String EXTRA_EMPLOYEES = "employees";// 默认选择的员工
    /**
     * Records whether the search box was empty when its icons were last set; it is static, so all
     * instances share it, and initView resets it to true.
     */
    private static boolean isNull = true;
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.search_name)
    private EditText mSearchEt;
    @BindView(id = R.id.tv_empty)
    private TextView mEmptyTv;
    @BindView(id = R.id.expandable_list)
    private ExpandableListView mExpandableLv;
    /**
     * The bar's right-hand button; setActionBarOKText writes the selection count into its text.
     */
    private TextView mBarOkTv;
    private SelectContactAdapter mAdapter;
    private List<Depart> mDeparts;
    private Drawable mIconSearchDefault;
    private Drawable mIconSearchClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initBar must run first because setActionBarOKText needs mBarOkTv, and initView creates
        // mAdapter before the request's response can reach onUpdateUI.
        initBar();
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initBar() {
        View barView = BarUtil.getMyDetailView();
        setBar(barView);

        barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideSoftKeyboard();
                Intent data = new Intent();
                // Back returns RESULT_CANCELED with an intent that carries no extras.
                setResult(RESULT_CANCELED, data);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mBarOkTv = (TextView) barView.findViewById(R.id.tv_right);
        mBarOkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int selectNum = getSelectNum();
                // With at least one selection, mDeparts is non-null, so getSelectPeople returns a
                // real list; the ArrayList is cast to Serializable to go into the intent.
                if (selectNum == 0) {
                    ToastUtil.shows(R.string.select_cannot_empty);
                } else {
                    Intent data = new Intent();
                    List<People> people = getSelectPeople();
                    data.putExtra(EXTRA_EMPLOYEES, (Serializable) people);
                    setResult(RESULT_OK, data);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setActionBarOKText(0);

        TextView titleTv = (TextView) barView.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.select_contact_title));
    }

    private void initData() {
        showLoadingDialog();
        CompanyRequest.queryDepartList(getCallback());
    }

    private void initView() {
        // The empty view stays up until a non-empty department list arrives.
        displayEmpty(true);
        mAdapter = new SelectContactAdapter(this);
        mExpandableLv.setAdapter(mAdapter);
        mExpandableLv.setGroupIndicator(null);

        Resources resource = getResources();
        isNull = true;
        mIconSearchDefault = resource.getDrawable(R.drawable.search);
        mIconSearchClear = resource.getDrawable(R.drawable.txt_search_clear);

        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the departments and replaces the adapter data.
                mAdapter.setData(filterData(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                // The drawables change only when the text switches between empty and non-empty,
                // using isNull, so they are not reset on every keystroke.
                if (TextUtils.isEmpty(s)) {
                    if (!isNull) {
                        mSearchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
                        isNull = true;
                    }
                } else {
                    if (isNull) {
                        mSearchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null,
                                mIconSearchClear, null);
                        mSearchEt.setPadding(10, 0, 18, 0);
                        isNull = false;
                    }
                }
            }
        });

        mSearchEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap released within 100 px of the right edge while text is present clears the
                // search; for a 600 px wide box, x = 550 clears it and x = 450 does not.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    if (x > (v.getWidth() - 100) && !TextUtils.isEmpty(mSearchEt.getText())) {
                        mSearchEt.setText("");
                        mSearchEt.onTouchEvent(event);
                        return true;
                    }
                }
                return false;
            }
        });

        mExpandableLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Any down, move or up on the list hides the keyboard; returning false lets the
                // list still scroll and handle clicks.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        hideSoftKeyboard();
                        break;
                }
                return false;
            }
        });
    }

    private void displayEmpty(boolean isDisplay) {
        if (isDisplay) {
            mExpandableLv.setVisibility(View.GONE);
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mExpandableLv.setVisibility(View.VISIBLE);
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateUI(SLDResponse data) {
        if (data != null) {
            // Only the department-list key is handled; a null payload shows the empty view, and an
            // empty list returns without changing the views.
            if ("0X002001".equals(data.getMethodKey())) {
                closedLoadingDialog();
                if (data.getData() != null) {
                    mDeparts = (List<Depart>) data.getData();
                    if (mDeparts != null && mDeparts.size() > 0) {
                        // When no extra was passed, matchingEmployeeSelect returns the list
                        // unchanged.
                        mDeparts = matchingEmployeeSelect(mDeparts,
                                (List<Employee>) getIntent().getSerializableExtra(EXTRA_EMPLOYEES));
                        mAdapter.setData(mDeparts);
                        setActionBarOKText(getSelectNum());
                        displayEmpty(false);
                        return;
                    }
                } else {
                    displayEmpty(true);
                }
            }
        }
    }

    @Override
    public void onError(String errorcode) {
        closedLoadingDialog();
        displayEmpty(true);
    }

    @Override
    public void onSelectContact(int groupPositon, int childPositon) {
        // Redraw from the list as currently filtered after the toggle; the OK count is updated inside
        // handleEmployeeSelect.
        handleEmployeeSelect(groupPositon, childPositon);
        mAdapter.setData(filterData(mSearchEt.getText().toString()));
    }

    @Override
    public void onSelectGroup(int groupPositon) {
        // Toggles every employee in the department, then refreshes the OK count and redraws with
        // the current filter.
        handleDepartSelect(groupPositon);
        setActionBarOKText(getSelectNum());
        mAdapter.setData(filterData(mSearchEt.getText().toString()));
    }

    private List<People> getSelectPeople() {
        // Returns null when no departments are loaded; otherwise returns the selected employees in
        // department order, which may be an empty list.
        List<People> people = null;
        if (mDeparts != null && mDeparts.size() > 0) {
            people = new ArrayList<People>();
            for (Depart depart : mDeparts) {
                if (depart.getEmployees() != null && depart.getEmployees().size() > 0) {
                    for (Employee employee : depart.getEmployees()) {
                        if (employee.isSelected()) {
                            people.add(employee);
                        }
                    }
                }
            }
        }
        return people;
    }

    /**
     * Marks an employee selected when both its voip and its departId equal those of a preselected
     * entry. The department is flagged as soon as one employee matches, and its summary becomes
     * "matched/total", for example "2/5". When people is null or empty, datas is returned
     * untouched; when datas is empty, null is returned.
     */
    private List<Depart> matchingEmployeeSelect(List<Depart> datas, List<Employee> people) {
        if (people != null && people.size() > 0) {
            if (datas != null && datas.size() > 0) {
                for (Depart depart : datas) {
                    int selectNum = 0;
                    if (depart.getEmployees() != null && depart.getEmployees().size() > 0) {
                        for (Employee employee : depart.getEmployees()) {
                            for (Employee p : people) {
                                if (employee.getVoip().equals(p.getVoip())
                                        && employee.getDepartId().equals(p.getDepartId())) {
                                    employee.setSelected(true);
                                    depart.setSelect(true);
                                    selectNum++;
                                }
                            }
                        }
                    }
                    depart.setSelectNum(selectNum + "/" + (depart.getEmployees() == null
                            || depart.getEmployees().size() <= 0 ? 0 : depart.getEmployees().size()));
                }
            } else {
                return null;
            }
        }
        return datas;
    }

    private List<Depart> filterData(String query) {
        // An empty query returns mDeparts itself, not a copy.
        if (TextUtils.isEmpty(query)) {
            return mDeparts;
        }
        List<Depart> searchList = new ArrayList<Depart>();
        if (mDeparts == null) {
            // nothing loaded yet, so nothing can match
            return searchList;
        }
        // Matching is a case-sensitive substring test on department names only; employee names are
        // not searched, and departments with no name never match.
        for (Depart depart : mDeparts) {
            if (!TextUtils.isEmpty(depart.getDepartName())) {
                if (depart.getDepartName().contains(query)) {
                    searchList.add(depart);
                }
            }
        }
        return searchList;
    }

    private void setActionBarOKText(int num) {
        // A zero count shows plain OK; otherwise the count is formatted into the button text.
        if (num <= 0) {
            mBarOkTv.setText(getString(R.string.app_ok));
        } else {
            mBarOkTv.setText(String.format(getString(R.string.app_contact_add_barright), num));
        }
    }

    private void handleDepartSelect(int groupPositon) {
        List<Depart> departs = filterData(mSearchEt.getText().toString());
        // The index is resolved against the filtered list, because that is what the adapter is
        // showing.
        Depart depart = departs.get(groupPositon);
        if (depart != null) {
            int selectNum = 0;
            if (depart.isSelect()) {
                depart.setSelect(false);
                updateEmployeeStatus(depart, false);
            } else {
                depart.setSelect(true);
                updateEmployeeStatus(depart, true);
                // Selecting sets the count to the department size and deselecting sets it to zero;
                // with 4 employees, the summary becomes "4/4" or "0/4".
                selectNum = (depart.getEmployees() != null && depart.getEmployees().size() > 0) ? depart
                        .getEmployees().size() : 0;
            }
            int emsize = (depart.getEmployees() != null && depart.getEmployees().size() > 0) ? depart.getEmployees()
                    .size() : 0;
            depart.setSelectNum(selectNum + "/" + emsize);
        }
    }

    private void updateEmployeeStatus(Depart depart, boolean isSelect) {
        if (depart.getEmployees() != null && depart.getEmployees().size() > 0) {
            for (Employee employee : depart.getEmployees()) {
                employee.setSelected(isSelect);
            }
        }
    }

    private void handleEmployeeSelect(int groupPositon, int childPositon) {
        // The employee is toggled first, so the department summary and the bar count are computed
        // from the new state.
        updateEmployeeStatus(groupPositon, childPositon);
        List<Depart> departs = filterData(mSearchEt.getText().toString());
        Depart depart = departs.get(groupPositon);
        handleDepartsStatus(depart);
        setActionBarOKText(getSelectNum());
    }

    /**
     * Counts across all of mDeparts, so the number includes employees hidden by the current
     * search.
     */
    private int getSelectNum() {
        int num = 0;
        if (mDeparts != null && mDeparts.size() > 0) {
            for (Depart depart : mDeparts) {
                if (depart.getEmployees() != null && depart.getEmployees().size() > 0) {
                    for (Employee employee : depart.getEmployees()) {
                        if (employee.isSelected()) {
                            num++;
                        }
                    }
                }
            }
        }
        return num;
    }

    private void updateEmployeeStatus(int groupPositon, int childPositon) {
        List<Depart> departs = filterData(mSearchEt.getText().toString());
        Depart depart = departs.get(groupPositon);
        // childPositon indexes the employees of the department at groupPositon in the filtered
        // list.
        Employee employee = depart.getEmployees().get(childPositon);
        if (employee.isSelected()) {
            employee.setSelected(false);
        } else {
            employee.setSelected(true);
        }
    }

    private void handleDepartsStatus(Depart depart) {
        if (depart != null) {
            int selectNum = 0;
            for (Employee employee : depart.getEmployees()) {
                if (employee.isSelected()) {
                    selectNum++;
                }
            }
            depart.setSelectNum(selectNum + "/" + depart.getEmployees().size());
            // The department is checked only when every employee is selected; 3 of 4 gives "3/4"
            // and unchecked, and a department with no employees counts as all selected.
            if (selectNum != depart.getEmployees().size()) {
                depart.setSelect(false);
            } else {
                depart.setSelect(true);
            }
        }
    }

    /**
     * The remaining lifecycle overrides only report to the tracing agent, then delegate to the
     * superclass.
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

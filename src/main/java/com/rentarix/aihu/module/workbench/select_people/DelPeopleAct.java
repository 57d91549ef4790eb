/*
 * Shows the people passed in by the previous screen as a checklist, so the user can mark some for
 * removal and send back the rest. onCreate reads a comma-separated id string and drops the current
 * user's id. initData then turns the string into mResult (id to checked flag) and asks
 * PersonInfoRequest for details, and onUpdateUI fills mAllUsers and the adapter from a response
 * keyed "0X001007". A search filters copies of mAllUsers by name, while the check marks stay in
 * mResult, a map the adapter shares. The right bar button shows the checked count through calcNum
 * and, after confirmation, returns the current user plus every unchecked id under the same
 * ALREADY_SELECTED key.
 */
package com.rentarix.aihu.module.workbench.select_people;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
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
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.select_people.adapter.DelAdapter;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@BindLayout(id = R.layout.act_consultation_del_people, barId = R.layout.bar)
@NBSInstrumented
public class DelPeopleAct extends AbsActivity implements SearchInputView.SearchViewListener, OnCalc, View.OnClickListener {

    /**
     * Extra key used both for the incoming id list and for the list sent back in the result
     * intent.
     */
    public static final String ALREADY_SELECTED = "DelPeopleAct.ALREADY_SELECTED";

    public NBSTraceUnit _nbs_trace;

    @BindView(click = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.tv_title, txt = R.string.consult_del_title)
    private TextView mTitleTv;
    @BindView(id = R.id.search_input_view)
    private SearchInputView mSearchInputView;
    @BindView(id = R.id.rl_search_none)
    private RelativeLayout mNone;
    @BindView(id = R.id.lv)
    private ListView mLv;

    private DelAdapter mDelAdapter;
    /**
     * Current user's identity, read in onCreate; it is removed from the rows shown but always put
     * first in the returned list.
     */
    public String voip;
    /**
     * Comma-separated ids that can still be removed once the current user is stripped; stays empty
     * when the extra is missing or empty.
     */
    private String mSeletectedFromPreAct = "";
    /**
     * Maps an id to its checked flag. Keys come only from mSeletectedFromPreAct and all start
     * false. The same map instance is handed to DelAdapter, so initData clears it rather than
     * replacing it.
     */
    private HashMap<String, Boolean> mResult = new HashMap<>();
    /**
     * Every person from the info response; it is only appended to, never filtered, so each search
     * starts from it.
     */
    private List<PersonBean> mAllUsers = new ArrayList<>();
    /**
     * Copies that matched the current search, given to the adapter.
     */
    private List<PersonBean> mTempBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        Intent intent = getIntent();
        // Strip the current user's own id so it never becomes a removable row. Whole
        // comma-separated entries are compared, e.g. "a,me,b" becomes "a,b".
        if (intent != null && intent.hasExtra(ALREADY_SELECTED)) {
            mSeletectedFromPreAct = intent.getStringExtra(ALREADY_SELECTED);
            if (TextUtils.isEmpty(mSeletectedFromPreAct)) {
                mSeletectedFromPreAct = "";
            } else {
                List<String> kept = new ArrayList<String>(StringUtil.StringToList(mSeletectedFromPreAct));
                kept.removeAll(Collections.singleton(voip));
                mSeletectedFromPreAct = StringUtil.getComString(kept);
            }
        }
        mRightTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mRightTv.setVisibility(View.VISIBLE);
        mSearchInputView.setSearchViewListener(this);
        mDelAdapter = new DelAdapter(mResult, this);
        mLv.setAdapter(mDelAdapter);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The loop variable below shadows the field, so this is the current user's id,
                // which leads the result; e.g. voip "me" with {a=true, b=false} gives "me,b,".
                String ret = (voip + ",");
                for (String voip : mResult.keySet()) {
                    // 没选
                    if (!mResult.get(voip)) {
                        ret += (voip + ",");
                    }
                }
                // Asks for confirmation only when something is checked; with nothing checked the
                // screen closes without setting a result.
                if (mResult.containsValue(true)) {

                    showAlertDialog(ret);
                } else {

                    hideSoftKeyboard();
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void showAlertDialog(final String ret) {
        DialogManager.showAlertDialog(this, "将选中人员从与会人员列表中移除？", getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent();
                // ret always holds at least the current user's id and a trailing comma, so the
                // check passes and the last comma is cut: "me,b," becomes "me,b". Cancel leaves
                // the activity open.
                if (ret.length() > 1 && ret.contains(",")) {

                    intent.putExtra(ALREADY_SELECTED, ret.substring(0, ret.lastIndexOf(",")));
                    DelPeopleAct.this.setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Counts the true flags in mResult and shows the count on the right button. Zero shows the
     * plain OK text; otherwise the count is formatted into the bar string, e.g. two checked rows
     * put 2 into it. Also reached through onCalcNum.
     */
    private int calcNum() {

        int temp = 0;
        for (boolean i : mResult.values()) {
            // 选中
            if (i) {
                temp += 1;
            }
        }
        if (temp <= 0) {
            mRightTv.setText(getString(R.string.app_ok));
        } else {
            mRightTv.setText(String.format(getString(R.string.app_contact_add_barright), temp));
        }
        return temp;
    }

    // 初始化数据
    private void initData() {
        mResult.clear();
        // Empty entries, such as those between doubled commas, are skipped below, so only
        // non-empty ids become keys.
        String ids[] = mSeletectedFromPreAct.split(",");
        if (ids == null || ids.length == 0) {
            mNone.setVisibility(View.VISIBLE);
        } else {

            mNone.setVisibility(View.GONE);
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    mResult.put(id, false);
                }
            }
            // The lookup is given mResult, whose keys are the ids; onUpdateUI adds the returned
            // people when the response carries key 0X001007.
            PersonInfoRequest.queryInfo(mResult, getCallback());
        }
        // Every flag was just set to false, so this resets the button to the plain OK text.
        calcNum();
    }

    // 搜索数据
    private void searchData(String searchContent) {
        mTempBeanList.clear();
        // An empty query, which onClear also sends, restores the full list.
        if (TextUtils.isEmpty(searchContent)) {
            mTempBeanList.addAll(mAllUsers);
        } else {
            PersonBean temp;
            for (PersonBean bean : mAllUsers) {
                // A name that doesn't match gives null and is dropped.
                temp = clonePersonBean(bean, searchContent);
                if (temp != null) {
                    mTempBeanList.add(temp);
                }
            }
        }

        // 搜索之后判断是否没有数据
        if (mTempBeanList.size() == 0) {
            mNone.setVisibility(View.VISIBLE);
        } else {
            mNone.setVisibility(View.GONE);
            mDelAdapter.setDatas(mTempBeanList);
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {

        if (response == null) {
            return;
        }
        // Only this method key with non-null data is handled; other responses are ignored.
        if (response.isMethodKey("0X001007") && response.getData() != null) {
            List<PersonBean> personBeans = response.obtainData(List.class);
            if (personBeans.size() == 0) {
                mNone.setVisibility(View.VISIBLE);
            } else {
                mNone.setVisibility(View.GONE);
                // Appended rather than replaced, so a second matching response adds its rows after
                // the first.
                mAllUsers.addAll(personBeans);
                mDelAdapter.setDatas(mAllUsers);
            }
        }
    }

    @Override
    public void onSearch(String word) {
        searchData(word);
    }

    @Override
    public void onClear() {
        searchData("");
    }

    /**
     * Returns null when CharactorParseUtil finds the word is not in the name. Otherwise it returns
     * a new bean with only voip, name and photo code copied, so changes to search rows don't reach
     * mAllUsers.
     */
    private PersonBean clonePersonBean(PersonBean bean, String word) {
        if (!CharactorParseUtil.isContains(bean.getName(), word)) {
            return null;
        }
        PersonBean p = new PersonBean();
        p.setVoip(bean.getVoip());
        p.setName(bean.getName());
        p.setPhotoCode(bean.getPhotoCode());
        return p;
    }

    @Override
    public int onCalcNum() {
        return calcNum();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back area is registered for clicks through BindView; it closes the screen with
        // no result.
        if (v.getId() == R.id.rl_left) {
            hideSoftKeyboard();
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports the event to the NBS tracing agent, then calls the
        // superclass.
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

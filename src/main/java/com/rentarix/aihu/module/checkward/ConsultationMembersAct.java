/*
 * Shows the members of a consultation as a searchable list. The member list arrives as a
 * serializable intent extra; entries whose voip value is "add" or "del" are dropped before the
 * title count is set and the adapter is filled. The search view calls back into onSearch and
 * onClear, and both rebuild a filtered list from the full member list, so the full list is never
 * changed by searching. The lifecycle overrides at the end only report events to the tracing
 * instrumentation around the superclass calls.
 */
package com.rentarix.aihu.module.checkward;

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
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.adapter.ConsultationMembersAdapter;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@BindLayout(barId = R.layout.bar, id = R.layout.act_consultation_members)
@NBSInstrumented
public class ConsultationMembersAct extends AbsActivity implements View.OnClickListener, SearchInputView.SearchViewListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(click = true, id = R.id.rl_left)
    private RelativeLayout mBackIv;

    @BindView(id = R.id.consultation_members_lv)
    private ListView mConMembersLv;

    @BindView(id = R.id.search_input_view)
    private SearchInputView mSearchInputView;

    @BindView(id = R.id.tv_title)
    private TextView mtitleTv;

    /**
     * Full member list after the "add" and "del" entries are removed; every search starts from
     * this list.
     */
    private ConsultationMembersAdapter mMembersAdapter;
    private List<GroupMember> mConsultationMembers;
    /**
     * Reused on every search: cleared, refilled and then handed to the adapter, so the adapter
     * always receives this same list object.
     */
    private List<GroupMember> mTempBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initData() {
        mSearchInputView.setSearchViewListener(this);

        Intent data = getIntent();
        if (null != data) {
            mMembersAdapter = new ConsultationMembersAdapter();
            mConsultationMembers = (List<GroupMember>) data.getSerializableExtra("consultationMembers");
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Example: three members with voip
            // "add", "x" and "del" leave one member, and the title shows a count of 1.
            Iterator<GroupMember> ite = mConsultationMembers.iterator();
            while (ite.hasNext()) {
                GroupMember temp = ite.next();
                if (temp.getVoip().equals("add") || temp.getVoip().equals("del")) {
                    ite.remove();
                }
            }
            // The count is taken after removal, so the removed entries are not counted in the
            // title.
            mtitleTv.setText("与会人员(" + mConsultationMembers.size() + ")");
            mMembersAdapter.setDatas(mConsultationMembers);
            mConMembersLv.setAdapter(mMembersAdapter);
        }
    }

    /**
     * An empty or null key restores the full list; otherwise a member is kept when
     * CharactorParseUtil.isContains matches its user name against the key, and matches keep their
     * original order.
     */
    private void loadMembersBykey(String key) {
        mTempBeanList.clear();
        if (!TextUtils.isEmpty(key)) {
            List<GroupMember> reVal = new ArrayList<GroupMember>();
            for (GroupMember member : mConsultationMembers) {
                if (CharactorParseUtil.isContains(member.getUserName(), key)) {
                    reVal.add(member);
                }
            }
            mTempBeanList.addAll(reVal);
        } else {
            mTempBeanList.addAll(mConsultationMembers);
        }
        mMembersAdapter.setDatas(mTempBeanList);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                this.finish();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onSearch(String keyword) {
        loadMembersBykey(keyword);
    }

    @Override
    public void onClear() {
        // Clearing the search is handled as a search with an empty key, which brings back every
        // member.
        loadMembersBykey("");
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with instrumentation notifications
     * and change no screen state.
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

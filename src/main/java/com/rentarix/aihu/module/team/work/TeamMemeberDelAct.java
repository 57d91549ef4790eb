/*
 * Lets the user pick people to remove from a team list and returns their comma-separated voip ids
 * to the caller. onCreate splits the incoming EXTRA_VOIPS string, and initData looks each id up in
 * the local user store on a background thread before updateUI shows the people on the main thread.
 * Selection lives in two parallel lists, voips and mSelectPeoples, which the item click listener
 * keeps in step; updateUI re-derives every row's selected flag from voips. The bar button joins
 * the selection with getVoips and finishes, setting a result only when something was chosen.
 */
package com.rentarix.aihu.module.team.work;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.group.adapter.NewGroupAdapter;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(barId = R.layout.bar_retransmission, id = R.layout.act_team_member_del)
@NBSInstrumented
public class TeamMemeberDelAct extends AbsActivity {

    /**
     * Both keys hold the same string, so the result extra uses the same key name as the input
     * extra; each value is a comma-separated list of voip ids such as "a,b".
     */
    public static final String EXTRA_RESULT_VOIPS = "TeamMemeberDelAct.svoips";
    public static final String EXTRA_VOIPS = "TeamMemeberDelAct.svoips";
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.act_my_team_del_member)
    private TextView mTitleTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mBackLl;
    @BindView(id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.lv_peoples)
    private ListView mLv;
    private NewGroupAdapter mAdapter;
    /**
     * Selected people in click order, kept in step with voips, which holds their ids and is what
     * updateUI checks to mark rows as selected.
     */
    List<People> mSelectPeoples = new ArrayList<People>();
    List<String> voips = new ArrayList<String>();

    /**
     * Voip id of the signed-in account, read in onCreate; updateUI removes any row carrying this
     * id, so the user never appears in the list.
     */
    private String meVoip;
    /**
     * Rows shown in the list: filled by initData's background step, then pruned of the user's own
     * entry by updateUI.
     */
    List<People> mCurrentPageData = new ArrayList<People>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        if (getIntent() != null) {
            // An absent or empty extra skips initData, leaving the list empty while initView still
            // runs.
            String voip = getIntent().getStringExtra(EXTRA_VOIPS);
            if (!TextUtils.isEmpty(voip)) {
                // For example "a,b,,c" splits into four entries, and initData skips the empty one.
                initData(voip.split(","));
            }
        }

        // initView creates mAdapter, which updateUI needs when initData's main-thread step calls
        // it after the lookups.
        initView();

        NBSTraceEngine.exitMethod();
    }

    private void initData(final String[] vs) {
        if (vs == null) {
            return;
        }
        // The lookups run off the main thread and the mainThread step then calls updateUI on the
        // filled list; clearing first means a repeated call does not append duplicates.
        ThreadSwitch.subThread(new DataRunnable() {

            @Override
            public void run() {
                mCurrentPageData.clear();

                for (String v : vs) {
                    if (!TextUtils.isEmpty(v)) {
                        People people = UserSQLManager.getInstance()
                                .queryUser(v);
                        // queryUser's result is added even when null; updateUI and getVoips pass
                        // over null entries.
                        mCurrentPageData.add(people);
                    }
                }
            }
        }).mainThread(new DataRunnable() {

            @Override
            public void run() {
                updateUI();
            }
        });

    }

    private void initView() {
        mRightTv.setVisibility(View.VISIBLE);
        mAdapter = new NewGroupAdapter();
        mLv.setAdapter(mAdapter);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Toggles the tapped person; on select, the voip and person are added only if the
                // voip is not yet in voips, so a repeated id is recorded once.
                People people = mAdapter.getItem(position);
                if (people != null) {
                    people.setSelected(!people.isSelected());
                    if (people.isSelected()) {
                        if (!voips.contains(people.getVoip())) {
                            voips.add(people.getVoip());
                            mSelectPeoples.add(people);
                        }
                    } else {
                        if (voips.contains(people.getVoip())) {
                            voips.remove(people.getVoip());

                            // Only the first selected person with the matching voip is collected,
                            // and it is removed after the loop rather than while iterating
                            // mSelectPeoples.
                            List<People> dels = new ArrayList<People>();
                            for (People p : mSelectPeoples) {
                                if (p != null
                                        && !TextUtils.isEmpty(p.getVoip())
                                        && p.getVoip().equals(people.getVoip())) {
                                    dels.add(p);
                                    break;
                                }
                            }
                            mSelectPeoples.removeAll(dels);
                        }
                    }
                }

                // Refreshes the row flags and the count on the bar button, even when the tapped
                // item was null.
                updateUI();
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // Without a connection the tap only shows a toast and the screen stays open.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.shows(R.string.connection_error);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                result();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The local voips shadows the field and holds the joined id string. With nothing selected the
     * activity finishes without calling setResult, so the caller gets Android's default cancelled
     * result.
     */
    private void result() {

        String voips = getVoips();
        if (TextUtils.isEmpty(voips)) {
            quitWindow();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_VOIPS, voips);
        setResult(RESULT_OK, intent);
        quitWindow();
    }

    /**
     * Joins the voips of selected people with commas and drops the trailing comma: selecting a
     * then b builds "a,b," and returns "a,b". Null people and empty voips are skipped, and an
     * empty buffer returns "".
     */
    private String getVoips() {
        StringBuffer buffer = new StringBuffer();
        if (mSelectPeoples != null) {
            for (People member : mSelectPeoples) {
                if (member != null && !TextUtils.isEmpty(member.getVoip())) {
                    buffer.append(member.getVoip());
                    buffer.append(",");
                }
            }
        }
        if (TextUtils.isEmpty(buffer)) {
            return "";
        } else {
            return buffer.subSequence(0, buffer.length() - 1).toString();
        }
    }

    private void quitWindow() {
        finish();
    }

    /**
     * Zero or fewer selected shows the plain OK label; otherwise the count, for example 3, is
     * formatted into the app_contact_add_barright string.
     */
    @SuppressLint("StringFormatMatches")
    private void setActionBarOKText(int selectNum) {
        if (selectNum <= 0) {
            mRightTv.setText(getString(R.string.app_ok));
        } else {
            mRightTv.setText(String.format(
                    getString(R.string.app_contact_add_barright), selectNum));
        }
    }

    private int getSelectNum() {
        if (mSelectPeoples != null) {
            return mSelectPeoples.size();
        } else {
            return 0;
        }
    }

    /**
     * Clears every row's flag and sets it again from voips, so rows match the selection after each
     * click or reload. Rows whose voip equals meVoip are collected and removed after the loop,
     * since the list cannot change while it is iterated. The adapter then gets the same list
     * instance and the bar button shows the selection count.
     */
    private void updateUI() {
        List<People> dels = new ArrayList<People>();
        if (mCurrentPageData != null && mCurrentPageData.size() > 0) {
            for (People people : mCurrentPageData) {
                if (people != null) {
                    people.setSelected(false);

                    if (voips.contains(people.getVoip())) {
                        people.setSelected(true);
                    }

                    if (meVoip.equals(people.getVoip())) {
                        dels.add(people);
                    }

                }
            }

            mCurrentPageData.removeAll(dels);
        }

        mAdapter.setDatas(mCurrentPageData);

        setActionBarOKText(getSelectNum());
    }

    /**
     * These lifecycle overrides only report each event to the tracing instrumentation around the
     * superclass call.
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

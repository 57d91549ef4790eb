/*
 * Shows a group's members in a grid, using the serializable list passed in the intent under
 * MEMBERS. An entry whose voip is "add" is taken out before the list reaches the adapter. Tapping
 * a member opens the patient or doctor profile page for that voip, and tapping your own entry only
 * shows a toast.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.group.adapter.GroupMemberAdapter;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

import java.util.List;

/**
 * 团队成员页面
 **/
@BindLayout(barId = R.layout.bar, id = R.layout.act_all_team_member)
@NBSInstrumented
public class AllTeamMemberAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;
    /** 返回键*/
    @BindView(clickClose = true, id = R.id.rl_left) private RelativeLayout mBackIv;
    /** 标题*/
    @BindView(id = R.id.tv_title, txt = R.string.all_member_title) private TextView mTitleTv;
    /** 群成员*/
    @BindView(id = R.id.gridView) private CaseGridView mMemberGv;
    /**
     * Created in initView and filled in updateGroupMemberUI, so initView must run first.
     */
    private GroupMemberAdapter mAdapter; // 群成员适配器
    /**
     * Callers must store a serializable List<GroupMember> under this key; initData reads
     * getExtras() directly, so the intent must carry extras.
     */
    public static final String MEMBERS = "members";
    private List<GroupMember> mMembers;
    private String mGroupId;
    private Group mGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: initData ends in mAdapter.setDatas, and mAdapter exists only after
        // initView.
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        // 群成员
        mAdapter = new GroupMemberAdapter();
        mMemberGv.setAdapter(mAdapter);
        mMemberGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, pos, this);

                // Positions with no member are ignored.
                GroupMember item = mAdapter.getItem(pos);
                if (item == null){
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                String identity = AccountSQLManager.getInstance().getUserIdentity();
                // Your own entry is matched by comparing its voip with the signed-in identity.
                if (identity.equals(item.getVoip())){
                    ToastUtil.shows(R.string.not_check_my);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Both profile pages receive the member's voip as otherVoipId and ifConnect set to
                // 0; isPatient decides which page opens.
                Intent intent = new Intent();
                intent.putExtra("otherVoipId", item.getVoip());
                intent.putExtra("ifConnect", 0);

                if(item.isPatient()){
                    intent.setClass(AllTeamMemberAct.this,PatientPageAct.class);
                }else{
                    intent.setClass(AllTeamMemberAct.this,DoctorPageAct.class);
                }

                  startActivity(intent);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initData() {
        // Unchecked cast of the serializable extra; a missing entry gives null, which is passed on
        // to the adapter as it is.
        mMembers = (List<GroupMember>) getIntent().getExtras().getSerializable(MEMBERS);
        updateGroupMemberUI();
    }

    /** 更新群成员*/
    private void updateGroupMemberUI() {
        // Only the first "add" entry is removed, after the loop so the list is not changed while
        // it is being iterated. For example, [A, add, B] becomes [A, B]. The list from the intent
        // is changed in place.
        if ( mMembers != null) {
            GroupMember addItem = null;
            for (GroupMember member: mMembers) {
                if ("add".equals(member.getVoip())) {
                    addItem = member;
                    break;
                }
            }
            if (addItem != null) {
                mMembers.remove(addItem); // 移除添加按钮
            }
        }
        mAdapter.setDatas(mMembers);
    }

    /**
     * These lifecycle overrides only report each event to the NBS agent around the superclass
     * call.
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

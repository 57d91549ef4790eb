/*
 * Shows a saved follow-up table template read-only. The detail object from the launching intent is
 * parsed into exam items that fill the list, and its name and item count fill the header. Any
 * click that reaches onClick passes the same detail object to the create screen through ActManager
 * and closes this screen.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.FollowTableTempleteAdapter;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访表模版详情
 */
@BindLayout(id = R.layout.act_follow_table_templete,barId = R.layout.bar_my_page_save)
public class FollowTableTempleteDetailAct extends AbsActivity implements View.OnClickListener{
    @BindView(id = R.id.tv_title, txt = R.string.act_follow_table_detail_title)
    protected TextView mTitleTv;
    @BindView(click = true, id = R.id.tv_right)
    protected TextView mTvRight;
    @BindView(id = R.id.tv_follow_name)
    protected TextView mFollowName;
    @BindView(id = R.id.tv_exam_num)
    protected TextView mExamNum;
    @BindView(id = R.id.lv)
    protected ListView mLv;
    @BindView(id = R.id.btn_edit, click = true)
    protected Button mEditBtn;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mBackRl;
    public static final String EXTRA_DETAIL_FOLLOW_TABLE_DETAIL = "extra_detail_follow_table_detail";
    private List<ExamItem> examItemList = new ArrayList<>();
    private FollowTableTempleteAdapter followTableTempleteAdapter;
    private FollowTableDetail followTableDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData fills the adapter that initView
        // creates and attaches.
        initView();
        initData();
        initLinster();
    }

    private void initView() {
        mTitleTv.setText("随访表详情");
        followTableTempleteAdapter = new FollowTableTempleteAdapter();
        mLv.setAdapter(followTableTempleteAdapter);
        mTvRight.setText("编辑");
    }

    private void initData() {
        // The caller must put a FollowTableDetail under EXTRA_DETAIL_FOLLOW_TABLE_DETAIL, because
        // the next line dereferences it without a null check.
        followTableDetail = (FollowTableDetail) getIntent().getSerializableExtra(EXTRA_DETAIL_FOLLOW_TABLE_DETAIL);
        // BusinessUtil turns the raw detail string into the items the adapter shows, and the
        // header count below is taken from this same list.
        examItemList = BusinessUtil.parseExamItem(followTableDetail.getFollowTableDetail());
        followTableTempleteAdapter.setDatas(examItemList);
        mFollowName.setText(followTableDetail.getFollowTableName());
        // The count is converted to text by concatenation, because setText with a plain int would
        // be read as a resource id; three parsed items show as "3".
        mExamNum.setText(examItemList.size()+"");
    }

    private void initLinster() {

    }


    /**
     * The clicked view is not checked, so every view sent to this listener starts the create
     * screen with this template and 0, then finishes this activity.
     */
    @Override
    public void onClick(View view) {
        ActManager.startCreateFollowTableAct(followTableDetail,0);
        finish();
    }
}

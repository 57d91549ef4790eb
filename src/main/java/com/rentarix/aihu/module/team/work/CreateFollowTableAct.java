/*
 * Activity for building a new follow-up table or editing an existing one: a title plus rows that
 * are either exam items (type "1", with name, unit, min and max) or description items. onCreate
 * reads the current user identity, measures the bottom bar, and then fills the row container. Rows
 * come from the FollowTableDetail intent extra if one was passed; otherwise it starts with one
 * blank exam row. The add buttons append rows. Save validates every row, turns the valid ones into
 * JSON and sends them through updateFxylFollowTable. The response callbacks then close the loading
 * dialog and either broadcast a refresh and finish, or show an error.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.FollowTableItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：<br>
 *     创建/编辑随访表Activity<br>
 *
 */
@BindLayout(id = R.layout.act_create_follow_table,barId=R.layout.bar_my_page_save)
public class CreateFollowTableAct extends AbsActivity {

    /**原隨訪表详情*/
    public static final String EXTRA_CREATE_FOLLOW_TABLE_DETAIL = "extra_create_follow_table_detail";
    /**疾病ID*/
    public static final String EXTRA_CREATE_DISEASED_ID = "extra_create_diseased_id";

    @BindView(id = R.id.sv)
    private ScrollView mSv;
    @BindView(id = R.id.ll_root)
    private LinearLayout mLlRoot;
    @BindView(id=R.id.tv_right,txt = R.string.app_save)
    protected TextView mTvRight;
    @BindView(id=R.id.tv_title,txt = R.string.act_create_follow_table_title)
    protected TextView mTitleTv;
    @BindView(clickClose = true,id = R.id.rl_left)
    private LinearLayout mBackRl;

    @BindView(id = R.id.et_title)
    private EditText mTitleEt;
    /**
     * Row container; initData and the add buttons put rows in, and onSave reads them back through
     * getDatas.
     */
    @BindView(id = R.id.ll_items)
    private FollowTableItemView mLlItems;

    @BindView(id = R.id.ll_bottom)
    private LinearLayout mLlBottom;
    @BindView(id = R.id.tv_add_exam)
    private TextView mAddExam;
    @BindView(id = R.id.tv_add_discribe)
    private TextView mAddDiscribe;

    @BindView(id = R.id.creat_demo)
    private RelativeLayout mCreateDemo;


    /**
     * A non-null value means edit mode. It supplies followTableId for the "2" request.
     */
    private FollowTableDetail followTableDetail;
    /**
     * Stays 0 when the extra is missing. onSave treats any nonzero value as a create request.
     */
    private int diseaseId;
    /**
     * Sent as doctorVoip in both save requests.
     */
    private String voip;
    /**底部栏原始高度，键盘收起时恢复*/
    private int mLlBottomHigh=0;
    /** 通过验证的项目 */
    private List<ExamItem> tempData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        initView();
        initData();
        initListener();
    }

    private void initView(){
        // An UNSPECIFIED spec measures the bar at its natural height. This is needed because no
        // layout has happened yet during onCreate. The height is kept so the bar can be restored
        // later.
        int wSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        mLlBottom.measure(wSpec,hSpec);
        mLlBottomHigh = mLlBottom.getMeasuredHeight();
        mLlRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A negative delta means the root's bottom moved up, as when the keyboard opens.
                // For example, a bottom going from 1800 to 1000 gives -800, and the bar collapses
                // to 1 pixel. Changes of exactly ±1 or 0 are ignored.
                int i = bottom - oldBottom;
                if(i < -1){ // 键盘弹出，收起底部栏
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    mLlBottom.setLayoutParams(param);
                } else if(i > 1){ // 键盘消除恢复正常
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mLlBottomHigh);
                    mLlBottom.setLayoutParams(param);
                }
            }
        });
    }

    private void initData(){
        // The instanceof check ensures that an extra of any other type leaves followTableDetail
        // null, so the screen opens in create mode.
        Serializable data = getIntent().getSerializableExtra(EXTRA_CREATE_FOLLOW_TABLE_DETAIL);
        if(data != null && data instanceof FollowTableDetail){
            followTableDetail = (FollowTableDetail)data;
        }
        diseaseId = getIntent().getIntExtra(EXTRA_CREATE_DISEASED_ID,0);
        if(followTableDetail != null){ // 编辑随访表
            mTitleTv.setText("编辑随访表");
            mTitleEt.setText(followTableDetail.getFollowTableName());
            // Replaces tempData with the parsed stored rows. Type "1" becomes an exam row, and
            // every other type becomes a description row. Each is added with the "update" flag.
            tempData = BusinessUtil.parseExamItem(followTableDetail.getFollowTableDetail());
            for (ExamItem item : tempData){
                if ("1".equals(item.getType())){
                    mLlItems.addViewExam(item,"update");
                } else {
                    mLlItems.addViewDiscribe(item,"update");
                }
            }
        } else { // 新建随访表
            // A new table starts with one empty exam row so there is something to fill in.
            mLlItems.addViewExam(new ExamItem(),"");
        }
    }

    private void initListener(){
        // 添加检查
        mAddExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlItems.addViewExam(new ExamItem(),"");
                // Scrolls to the container's current bottom edge so the appended row comes into
                // view.
                mSv.scrollTo(0,mLlItems.getBottom());
            }
        });
        // 添加描述
        mAddDiscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlItems.addViewDiscribe(new ExamItem(),"");
                mSv.scrollTo(0,mLlItems.getBottom());
            }
        });
        // 保存
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        // 示例
        mCreateDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActManager.startCreateDemo("followTableDemo");
            }
        });
    }

    private void onSave(){
        // TextUtils.isEmpty only checks length, so a title made only of spaces passes this check.
        String titleStr = mTitleEt.getText().toString();
        if (TextUtils.isEmpty(titleStr)){
            ToastUtil.shows("请填写随访表名称");
            return;
        }
        // Any named row sets this flag to true. Each failed check clears it and breaks out of the
        // loop, and a cleared flag stops the save at the early return below.
        boolean isCheckSuccess = false;
        List<ExamItem> viewDatas = mLlItems.getDatas();
        // Rebuilt on every save, so only the rows currently on screen that have a name are sent.
        tempData = new ArrayList<>();
        if (viewDatas != null){
            List<String> tempTitle = new ArrayList<>();
            for (ExamItem item : viewDatas){
                // 验证通过数据
                if (!TextUtils.isEmpty(item.getExamProjectName())){
                    isCheckSuccess = true;
                    tempData.add(item);
                }
                // 验证项目名称
                if (tempTitle.contains(item.getExamProjectName()) && !TextUtils.isEmpty(item.getExamProjectName())){
                    isCheckSuccess = false;
                    ToastUtil.shows("不能有重复的项目名称");
                    break;
                }
                // 验证检查
                if ("1".equals(item.getType())){
                    // Exam rows need all four fields or none. A fully blank exam row is simply
                    // skipped. A row with only a name triggers the "complete the item" toast.
                    if (!TextUtils.isEmpty(item.getExamProjectName()) && !TextUtils.isEmpty(item.getExamProjectUnit())
                            && !TextUtils.isEmpty(item.getMaxValue()) && !TextUtils.isEmpty(item.getMinValue())){
                        // This failure stops the save without a toast here.
                        if (!StringUtil.checkMaxMin(item.getMinValue(),item.getMaxValue())){
                            isCheckSuccess = false;
                            break;
                        }else if (!StringUtil.isNum(item.getMaxValue(),item.getMinValue())){
                            isCheckSuccess = false;
                            ToastUtil.shows("最大值最小值应为数值");
                            break;
                        }
                    } else if (!TextUtils.isEmpty(item.getExamProjectName()) || !TextUtils.isEmpty(item.getExamProjectUnit())
                            || !TextUtils.isEmpty(item.getMaxValue()) || !TextUtils.isEmpty(item.getMinValue())){
                        isCheckSuccess = false;
                        ToastUtil.shows("请补全检查项目内容");
                        break;
                    }
                } else if ("2".equals(item.getType())) { // 验证描述

                }
                if (isCheckSuccess) tempTitle.add(item.getExamProjectName());
            }
        }
        // Reached, for example, when every row is blank. Nothing is collected, so a toast asks for
        // at least one valid item.
        if (tempData.size() ==0){
            isCheckSuccess = false;
            ToastUtil.shows("请至少添加一项有效的项目");
        }
        if (!isCheckSuccess) return;
        // The create branch wins whenever a disease id was passed, even if a detail was passed
        // too. The edit branch runs only when diseaseId is 0. If neither is set, validation passes
        // but nothing is sent and no message appears.
        if (diseaseId !=0){ // 添加随访表
            HashMap<String,Object> map = new HashMap<>();
            map.put("doctorVoip",voip);
            map.put("diseaseId",diseaseId);
            map.put("followTableName",titleStr);
            map.put("followTableDetail",BusinessUtil.parserListToJson(tempData));
            map.put("operationType","1");
            // The dialog is closed in onUpdateUI or onError.
            showLoadingDialog();
            FamilyDoctorRequest.updateFxylFollowTable(map,getCallback());
        } else if (followTableDetail !=null) { // 修改随访表
            HashMap<String,Object> map = new HashMap<>();
            map.put("doctorVoip",voip);
            map.put("diseaseId",diseaseId);
            map.put("followTableId",followTableDetail.getId());
            map.put("followTableName",titleStr);
            map.put("followTableDetail",BusinessUtil.parserListToJson(tempData));
            map.put("operationType","2");
            showLoadingDialog();
            FamilyDoctorRequest.updateFxylFollowTable(map,getCallback());
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The response content is not checked. Any callback here counts as success.
        super.onUpdateUI(response);
        closedLoadingDialog();
        // The broadcast lets listening follow-table list screens refresh before this screen
        // closes.
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.follow.table.list");
        finish();
    }

    @Override
    public void onError(HttpRequestParams httpRequestParams, String errorEvent) {
        super.onError(httpRequestParams, errorEvent);
        // The screen stays open, so the user's entries remain and saving can be retried.
        ToastUtil.showl("网络异常，请稍后重试");
        closedLoadingDialog();
    }
}

/*
 * Shows a team's disease list, loads it from the server and lets the user create, rename or delete
 * entries through one dialog. onCreate reads the user identity, then runs initView, initData and
 * initListener in that order. initData takes the team id from the intent and requests the list;
 * the answer arrives in onUpdateUI, which picks its branch by method key. Create, edit and delete
 * all send updateFxylDisease with operationType "1", "2" or "3", and a true result reloads the
 * list through initData. A non-empty list is regrouped by branch name on a background thread
 * before the adapter gets it; errors and empty results pass null to the adapter, which holds the
 * empty view built in emptyClick.
 */
package com.rentarix.aihu.module.team.work;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.mtmrecord.DiseaseDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.EntityAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病种列表界面
 */
@BindLayout(id = R.layout.act_entity_list, barId = R.layout.bar_my_page_save)
public class EntityListAct extends AbsActivity implements EntityAdapter.ClickEntity {

    /**
     * Key of the team id extra; FamilyDoctorHomePageAct puts the team id under it and initData
     * reads it back.
     */
    public static final String EXTRA_TEAM_ID = "EntityListAct.team.id";
    @BindView(id = R.id.lv)
    protected PullToRefreshListView mLv;
    protected EntityAdapter mAdapter;
    @BindView(id = R.id.select_tip)
    protected TextView mSelectTip;
    /**
     * Holds the latest list response. It is replaced on the background thread by the grouped copy,
     * and the main-thread step then hands that copy to the adapter.
     */
    protected List<DiseaseDetail> diseaseDetailList = new ArrayList<>();
    @BindView(id = R.id.btn_create)
    protected Button mBtnCreate;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.act_entity_title)
    protected TextView mTitleTv;
    @BindView(id = R.id.tv_right, txt = R.string.create_entity_demo)
    protected TextView mTvRight;

    /**
     * User identity sent as doctorVoip in every request; set in onCreate and read again in
     * initData if it is still empty.
     */
    protected String voip;
    /**
     * Starts empty so the first initData reads the intent extra. Once set, it is kept for
     * pull-to-refresh reloads; a missing extra stays empty and is looked up again on each load.
     */
    protected String teamId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        voip = AccountSQLManager.getInstance().getUserIdentity();
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        mSelectTip.setVisibility(View.GONE);
        mAdapter = new EntityAdapter(this, "entityList");
        mLv.setAdapter(mAdapter);
        // Must come after the adapter is created on the line above, because emptyClick attaches
        // its empty view to mAdapter.
        emptyClick();
        // Only pull-down is enabled, so onPullUpToRefresh is never used; a pull-down reruns
        // initData with the same team id.
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    protected void initData() {
        if (TextUtils.isEmpty(teamId) && getIntent() != null) {
            teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        }
        if (TextUtils.isEmpty(voip)) {
            voip = AccountSQLManager.getInstance().getUserIdentity();
        }
        // The loading dialog stays up until onUpdateUI, onError or onDoNothing closes it.
        showLoadingDialog();
        FamilyDoctorRequest.getFxylDiseaseList(voip, teamId, getCallback());
    }

    protected void initListener() {
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right bar text opens the sample screen with the "diseaseDemo" key instead of
                // the edit dialog.
                ActManager.startCreateDemo("diseaseDemo");
            }
        });
        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the empty-view link: operationType "1", disease id 0 and an empty
                // name mean a new disease.
                showCreateDialog("1", 0, "");
            }
        });
        /**
         * 跳转至随访列表
         */
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent view by position; its id and name are passed to
                // the follow-up table list.
                DiseaseDetail detail = (DiseaseDetail) parent.getItemAtPosition(position);

                ActManager.startFollowTableListAct(detail.getId(), detail.getDiseaseName());
            }
        });
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        // Runs for every response, so the loading dialog and the refresh indicator stop whichever
        // request returned.
        closedLoadingDialog();
        mLv.onRefreshComplete();
        if (response.isMethodKey("icallapi/system/3.0.0/fxylService/getFxylDiseaseList")) {
            diseaseDetailList = response.obtainData(List.class);
            // A null or empty list skips grouping and passes null to the adapter, leaving the
            // empty view to show.
            if (diseaseDetailList != null && diseaseDetailList.size() > 0) {
                // Grouping runs through ThreadSwitch, and the field is replaced with the grouped
                // copy before it reaches the adapter on the main thread.
                ThreadSwitch.subThread(new DataRunnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread; the adapter is updated only in the main-thread
                        // step that ThreadSwitch chains after it.
                        diseaseDetailList = sortList(diseaseDetailList);
                    }
                }).mainThread(new DataRunnable() {
                    @Override
                    public void run() {
                        mAdapter.setDatas(diseaseDetailList);
                    }
                });

            } else {
                mAdapter.setDatas(null);
            }
        } else if ("icallapi/system/3.0.0/fxylService/updateFxylDisease".equals(response.getMethodKey())) {
            closedLoadingDialog();
            // The update result is read as a Boolean; true reloads the list, which shows the
            // loading dialog again, and false only shows a toast.
            if ((Boolean) response.getData()) {
                initData();
            } else {
                ToastUtil.showl("创建病种失败");
            }
        }
    }

    @Override
    public void onError(HttpRequestParams params, String error) {
        super.onError(params, error);
        closedLoadingDialog();
        mLv.onRefreshComplete();
        // A failed request clears the list, so the empty view with its create link is shown
        // instead of stale rows.
        mAdapter.setDatas(null);
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        closedLoadingDialog();
        mLv.onRefreshComplete();
        mAdapter.setDatas(null);
    }

    /**
     * 新建病种 dialog
     */
    protected void showCreateDialog(final String type, final int diseaseId, String diseaseName) {
        // Serves both create (type "1", id 0, empty name) and edit (type "2", existing id and
        // prefilled name); type and diseaseId go into the request unchanged.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_creat_disease, null);
        final Button btnRight = (Button) view.findViewById(R.id.btn_right);
        final Button btnLeft = (Button) view.findViewById(R.id.btn_left);
        final EditText editText = (EditText) view.findViewById(R.id.edit_name);
        editText.setText(diseaseName);
        final Dialog creatDisease = DialogUtil.getCustomDialog(view);
        addDialog(creatDisease);
        creatDisease.show();

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected, and so is a name longer than 50 characters: a
                // 51-character name shows the too-long toast and the dialog stays open. The dialog
                // closes only after a request has been sent.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.showl(R.string.disease_can_not_empty);
                } else if (editText.getText().toString().length() > 50) {
                    ToastUtil.showl(R.string.disease_name_too_more);
                } else {
                    showLoadingDialog();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("doctorVoip", voip);
                    params.put("diseaseId", diseaseId);
                    params.put("operationType", type);
                    params.put("diseaseName", editText.getText().toString());
                    FamilyDoctorRequest.updateFxylDisease(params, getCallback());
                    creatDisease.dismiss();
                }
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatDisease.dismiss();
            }
        });
    }

    /**
     * 创建列表颜色不同字体点击事件
     */
    protected void emptyClick() {
        // The empty view is inflated once and handed to the adapter; its second line holds the
        // tappable create link.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_mtm_empty, null);

        TextView emptyTip1 = (TextView) ViewUtil.findView(emptyView, R.id.tv_empty1);
        TextView emptyTip2 = (TextView) ViewUtil.findView(emptyView, R.id.tv_empty2);
        emptyTip1.setText(R.string.has_no_disease);
        SpannableString spannableTip = new SpannableString("点击创建");
        // Indices 2 to 4 cover the last two of the tip's four characters, so only those are
        // coloured and tappable and the first two stay plain.
        spannableTip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_74A6F1)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCreateDialog("1", 0, "");

            }
        }, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTip2.setText(spannableTip);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
        // is coloured but does nothing.
        emptyTip2.setMovementMethod(LinkMovementMethod.getInstance());
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onEditClick(DiseaseDetail disease) {
        showCreateDialog("2", disease.getId(), disease.getDiseaseName());
    }

    @Override
    public void onDeleteClick(final DiseaseDetail disease) {
        // The delete request is sent only from the confirm button and carries operationType "3"
        // with no name. Its result goes through the same updateFxylDisease branch in onUpdateUI.
        DialogManager.showAlertDialog(EntityListAct.this, "病种供本分会内的所有人使用和编辑，删除后分会将不能使用该病种，确认删除吗？", getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                HashMap<String, Object> params = new HashMap<>();
                params.put("doctorVoip", voip);
                params.put("diseaseId", disease.getId());
                params.put("operationType", "3");
                FamilyDoctorRequest.updateFxylDisease(params, getCallback());
            }
        });
    }

    /**
     * 按分会名称分组后依次合并病种
     */
    protected List<DiseaseDetail> sortList(List<DiseaseDetail> lists) {
        // Groups rows by branch name, keeping the input order within each branch. For example,
        // rows A1, B1, A2 put A1 and A2 next to each other. A null branch name is a valid HashMap
        // key, so those rows form a group of their own.
        Map<String, List<DiseaseDetail>> map = new HashMap<>();
        List<DiseaseDetail> datas = new ArrayList<>();

        for (DiseaseDetail detail : lists) {
            if (map.containsKey(detail.getBranchName())) {
                map.get(detail.getBranchName()).add(detail);
            } else {
                List<DiseaseDetail> list = new ArrayList<>();
                list.add(detail);
                map.put(detail.getBranchName(), list);
            }
        }

        // Groups come out in HashMap iteration order, which is neither sorted nor the order in
        // which branches first appeared.
        for (Map.Entry<String, List<DiseaseDetail>> entry : map.entrySet()) {
            datas.addAll(entry.getValue());
        }

        return datas;
    }
}

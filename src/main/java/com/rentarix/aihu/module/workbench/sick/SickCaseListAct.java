/*
 * Shows the list of medical case records. On create it fills the list from the local database at
 * once, then asks the server for the list. When the server call reports back through onUpdateUI,
 * the list is read from the database again instead of from the response, so the adapter only ever
 * shows database rows. Pull-to-refresh, the "com.rentarix.icall.intent.update.sick" broadcast and
 * a finished delete all start requestNet again. A long press opens a SickMorePop whose edit,
 * delete and call choices come back to the listener methods here, and a tap opens
 * SickCaseDetailAct with the chosen record.
 */
package com.rentarix.aihu.module.workbench.sick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.CheckWardAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickCaseAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.MedicalCollectRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SickMorePop;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description.所有病例列表页面
 */
@BindLayout(id=R.layout.act_sick_case)
@NBSInstrumented
public class SickCaseListAct extends AbsActivity implements SickMorePop.OnSickMorePopClickListener {

    /**
     * Bundle key under which the tapped record is handed to SickCaseDetailAct.
     */
    public final static  String EXTRA_DATA="sick";
    public NBSTraceUnit _nbs_trace;

    /**
     * Replaced as a whole by each requestLocal call, so it holds whatever the last database query
     * returned, possibly null.
     */
    private List<MedicalCollectDetail> medicalCollectDetailList = new ArrayList<>();
    @BindView(id=R.id.service_sick_case_listview)
    private PullToRefreshListView mPullLv;
    private ListView mSickCasesLv;
    private SickCaseAdapter mAdapter;
    @BindView(id=R.id.ll_empty)
    private RelativeLayout mEmptyLl;
    @BindView(id=R.id.text_collect)
    private TextView mTextCollect;
    /**
     * Kept in a field so onDestroy can dismiss it; each long press replaces it with a new popup.
     */
    private SickMorePop popWindow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        showLoadingDialog();
        // The database read comes first, so stored rows are on screen before the network reply
        // arrives; requestNet shows the loading dialog again.
        initData();
        // Broadcasts with this action are handled in handleReceive, which refetches the list.
        register("com.rentarix.icall.intent.update.sick");
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    private void initData() {
        requestLocal();
        requestNet();
    }

    private void initView() {
        // The pull-to-refresh list adds a header row above the adapter's items, which is why the
        // item listeners below subtract one from the position.
        mSickCasesLv = mPullLv.getRefreshableView();
        mAdapter=new SickCaseAdapter();
        mAdapter.setContext(this);
        mSickCasesLv.setAdapter(mAdapter);
       mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
           @Override
           public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               // The refresh indicator is stopped later by doUpdateCases, onDoNothing or onError,
               // each of which calls onRefreshComplete.
               PullUtil.setLastUpdatedLabel(SickCaseListAct.this,refreshView);
             requestNet();
           }
       });
        // The span offsets below are character indexes into the text the layout already set, so
        // changing that string resource moves or breaks the two clickable words.
        SpannableString spanableInfo = new  SpannableString(mTextCollect.getText().toString());
        //把点击事件添加到TextView的讯息列表中
        ClickableSpan clickableSpan = new  ClickableSpan(){
            @Override
            public void onClick(View widget) {
              NBSActionInstrumentation.onClickEventEnter(widget, this);
              ActManager.startMedicalCollectAct();
              NBSActionInstrumentation.onClickEventExit();
            }
        };
        //把点击事件添加到TextView的讯息列表中
        ClickableSpan ydcf= new  ClickableSpan(){
			@Override
			public void onClick(View widget) {
				NBSActionInstrumentation.onClickEventEnter(widget, this);
				// Only users for whom hasYdcf is true reach CheckWardAct, with NEED_SIGN_PASSWORD
				// set to 1; everyone else gets a toast.
				if(UserAuthenSQLManager.getInstance().hasYdcf()){
					Bundle bun = new Bundle();
					bun.putInt("NEED_SIGN_PASSWORD",1);
					ActManager.startAct(bun,CheckWardAct.class);
				}else{
					ToastUtil.showl(R.string.hava_no_ydcf_permision);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		};
        // The range 2 to 4 covers the characters at index 2 and 3; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        spanableInfo.setSpan(clickableSpan,2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(ydcf,16,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //给所选文字设置文本颜色为蓝色
        ForegroundColorSpan colorSpan =  new  ForegroundColorSpan(Color.parseColor("#ff2996cc"));
        ForegroundColorSpan ydcfspan =  new  ForegroundColorSpan(Color.parseColor("#ff2996cc"));
        spanableInfo.setSpan(colorSpan,2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(ydcfspan,16,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//将TextView的点击事件to起作用
		mTextCollect.setText(spanableInfo);
		// Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
		mTextCollect.setMovementMethod(LinkMovementMethod.getInstance());
        mSickCasesLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no popup is shown.
                if (mAdapter == null) return false;
                // position - 1 turns the list row into an adapter index; the record's type and
                // "list" are passed to the popup.
                popWindow =  new SickMorePop(SickCaseListAct.this,mAdapter.getItem(position-1).getType(),"list");
                popWindow.setOnSickMorePopClickListener(SickCaseListAct.this, mAdapter.getItem(position-1));
                // With 5 items, the last row has position 5, equal to getCount and above 3, so the
                // popup is offset by -400 instead of -120.
                if (position == mAdapter.getCount() && position > 3) {
                    // 如果是最后一个，并且不是前三个,弹框向上挑
                    popWindow.showAsDropDown(view, view.getWidth() / 2 +100, -400);
                } else {
                    popWindow.showAsDropDown(view, view.getWidth() / 2 +100, -120);
                }
                // The highlight set below lasts until the popup closes, then this restores the
                // normal row background.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.findViewById(R.id.ll_sick_case).setBackgroundResource(R.drawable.bg_sick_item);
                    }
                });
                view.findViewById(R.id.ll_sick_case).setBackgroundResource(R.drawable.bg_sick_item_checked);
                return true;
            }
        });
        mSickCasesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (mAdapter != null) {
                    // Same header offset as in the long-press listener: row position 1 is adapter
                    // item 0.
                    MedicalCollectDetail sick = mAdapter.getItem(position - 1);
                    Bundle args = new Bundle();
                    args.putSerializable(EXTRA_DATA, sick);
                    ActManager.startAct(args, SickCaseDetailAct.class);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * The left button closes the screen, and the right button opens the same new-case screen as
     * the first clickable span.
     */
    private void initBar() {
        View barView = BarUtil.getMyDetailView();
        barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
         barView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ActManager.startMedicalCollectAct();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) barView.findViewById(R.id.tv_right)).setText(R.string.app_button_xinjian);
        ((TextView)barView.findViewById(R.id.tv_title)).setText(R.string.service_sick_case_name);
        setBar(barView);
    }

    /**
     * 请求网络
     */
    private void  requestNet(){
        showLoadingDialog();
        // This method key must match the one onUpdateUI checks, or the reply would not trigger the
        // database reload.
        ComplexReq.getSickCaseList("tyfzqq_dispatcher_medical_collect_list",getCallback());
    }

    /**
     * 从数据库中查询
     */
    private void  requestLocal(){
        // Rows come back newest first, ordered by create_time descending.
        medicalCollectDetailList = SqlManager.getInstance().findAll(MedicalCollectDetail.class, "create_time desc");
        doUpdateCases(medicalCollectDetailList);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (null == response) return;
        // The list reply reloads from the database, while a delete reply starts another network
        // fetch, which in turn ends in requestLocal.
        if ("tyfzqq_dispatcher_medical_collect_list".equals(response.getMethodKey())) {
            // 病例列表
            closedLoadingDialog();
            requestLocal();
        } else if ("icallapi/medicalCollect/delMedicalCollect".equals(response.getMethodKey())) {
            closedLoadingDialog();
            requestNet();
        }
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        super.onDoNothing(response);
        closedLoadingDialog();
        // Closes the dialog and stops the pull indicator when a request ends without an update, so
        // neither stays visible.
        mPullLv.onRefreshComplete();
    }

    @Override
    public void onError(String methodKey, String error) {
        super.onError(methodKey, error);
        closedLoadingDialog();
        // Same cleanup as onDoNothing for failed requests.
        mPullLv.onRefreshComplete();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Only the action registered in onCreate leads to a refetch.
        if ("com.rentarix.icall.intent.update.sick".equals(intent.getAction())) {
            requestNet();
        }
    }


    /**
     * On null or an empty list only the visibility changes, and the adapter keeps its previous
     * rows behind the empty view.
     */
    private void doUpdateCases(List<MedicalCollectDetail> medicalCollectDetails) {
        // Runs first in every case, so a pull-to-refresh ends even when the list comes back empty.
        mPullLv.onRefreshComplete();
        if (medicalCollectDetails != null && medicalCollectDetails.size() > 0) {
            mPullLv.setVisibility(View.VISIBLE);
            mEmptyLl.setVisibility(View.GONE);
            mAdapter.setDatas(medicalCollectDetails);
        } else {
            mEmptyLl.setVisibility(View.VISIBLE);
            mPullLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditSickClick(String id) {
        // Opens the collect screen for this record id with mode value 1, the same call used after
        // the supplement dialog.
        ActManager.startMedicalCollectAct(id,1,null);
    }

    @Override
    public void onDeleteClick(final String id,String type) {
        final String alert= getString(R.string.are_you_sure_delete_sick);
        // A record of type "2" gets the cancel-collection message; every other type gets the
        // delete message.
        DialogManager.showAlertDialog(this,
                "2".equals(type) ? getString(R.string.are_you_sure_cancle_collect_sick) : alert,
                getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                // Integer.valueOf throws NumberFormatException if the id is not numeric; on
                // success onUpdateUI's delete branch refetches the list.
                MedicalCollectRequest.delMedicalCollect(Integer.valueOf(id),getCallback());
            }
        });
    }

    @Override
    public void onMakeCallClick(String name, final String appid) {
        // The runnable only runs from the dialog, and then opens the collect screen for appid;
        // name is passed to the dialog.
        DialogUtil.getSupplementSickCaseDialog(SickCaseListAct.this, new DataRunnable() {
            @Override
            public void run() {
                ActManager.startMedicalCollectAct(appid,1,null);
            }
        },name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed before the reference is dropped, so it does not
        // outlive the activity's window.
        if (popWindow !=null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        popWindow =null;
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
    protected void onStart() {
        // Reports the start to the NBS state monitor before the normal lifecycle step, as the
        // other lifecycle overrides here do.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

/*
 * Lists the current user's service packages and lets the user open, close, edit or delete one. On
 * create, the list is filled from a local query while GetServiceItemData, the charge card list and
 * GetServiceData (rerun on every resume) sync in the background. Whenever one of these syncs
 * replies true, the local query runs again. All replies meet in onUpdateUI, keyed by method key. A
 * long press stores the item in mSelectService and opens a popup whose actions send a remote
 * request; a successful remote reply leads to the matching local write or a fresh local query.
 */
package com.rentarix.aihu.module.self.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GxCardInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.service.adapter.ServiceListAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceData;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceItemData;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 功能：  服务设置主页面。
 */
@BindLayout(id = R.layout.act_service_list, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class ServiceListAct extends AbsActivity implements View.OnClickListener{
    /**
     * Preference file and key that record whether the guide image has been shown; setGuide reads
     * true when the key was never written.
     */
    public static final String FIRST_TIME_GUIDE = "first_time_guide";
    public static final String IS_FIRST_TIME = "is_first_time";
    public NBSTraceUnit _nbs_trace;

    /**
     * Set only from the local query reply and handed to the adapter in the same step, so a
     * long-press position indexes both the same way.
     */
    private List<Service> mServices;
    /**
     * Item of the last long press; every popup action and the later remote replies act on it.
     */
    private Service mSelectService;


    @BindView(id = R.id.service_product_listview)
    private ListView mServiceLv;
    @BindView(id = R.id.service_product_empty)
    private TextView mReminderTv;
    @BindView(id = R.id.imgServiceGuide)
    private ImageView mGuideIv;

    /**
     * Built lazily by showPopupWindow and set back to null on dismiss, so each new popup is built
     * for the current item.
     */
    private PopupWindow mPopWin;

    private ServiceListAdapter mAdapter;
    @BindView(id = R.id.rl_left)
    private LinearLayout mBarLeftLl;
    @BindView(id = R.id.tv_title)
    private TextView mBarTitleTv;
    @BindView(id = R.id.tv_right)
    private TextView mBarRightTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initView must run before initData, because onUpdateUI passes the loaded list to
        // mAdapter, which initView creates.
        initBar();
        setGuide();
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from the edit
        // or new pages syncs again.
        queryService();
    }

    private void initData() {
        // Only the local query reply and the remote update, delete and user-info replies close
        // this dialog; the sync replies leave it open.
        showLoadingDialog();

        localRequest();

        String login = AccountSQLManager.getInstance().getUserIdentity();
        // The final callback is set before getData so that the result reaches onUpdateUI.
        GetServiceItemData.getInstance(login).setFinalCallBack(getCallback());
        GetServiceItemData.getInstance(login).getData();
        // Its reply is recognised in onUpdateUI by this same key string, so the two must match.
        ComplexReq.getServiceChargeCardList("tyfzqq_service_chargecard", getCallback(), GxCardInfo.class);
    }

    private void queryService() {
        String login = AccountSQLManager.getInstance().getUserIdentity();
        GetServiceData.getInstance(login).setFinalCallBack(getCallback());
        GetServiceData.getInstance(login).getData();
    }

    private void localRequest() {
        String login = AccountSQLManager.getInstance().getUserIdentity();
        ServiceRequest.queryServices(login, getCallback());
    }

    private void setGuide() {
        // The flag is written false as soon as the guide is shown, so the guide appears only once
        // even if the user leaves without tapping it; while it is visible, the action bar is
        // hidden.
        boolean isFirst = PreferenceUtil.readBoolean(this, FIRST_TIME_GUIDE, IS_FIRST_TIME, true);
        if (isFirst) {
            mGuideIv.setVisibility(View.VISIBLE);
            visibilityActionBar(false);
            PreferenceUtil.write(this, FIRST_TIME_GUIDE, IS_FIRST_TIME, false);
        } else {
            visibilityActionBar(true);
            mGuideIv.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mGuideIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mGuideIv.setVisibility(View.GONE);
                visibilityActionBar(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mServiceLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                View iv = view.findViewById(R.id.service_product_item_state);
                // Position i is used directly on mServices, so that must be the list last given to
                // the adapter; returning false leaves the long click unconsumed.
                mSelectService = mServices.get(i);
                showPopupWindow(iv, mSelectService.getStatus());
                return false;
            }
        });
        mAdapter = new ServiceListAdapter();
        mServiceLv.setAdapter(mAdapter);
    }

    private void initBar() {
        // The bar views are null-checked; without tv_right, the rest of the bar setup is skipped.
        if (mBarTitleTv != null) {
            mBarTitleTv.setText("服务设置");
        }
        if (mBarRightTv == null) {
            return;
        }
        mBarRightTv.setVisibility(View.GONE);
        mBarLeftLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        People obtainCurrentUser = UserSQLManager.getInstance().obtainCurrentUser();
        if (obtainCurrentUser == null) {
            finish();
            return;
        }
        // The new button stays hidden only for a family doctor or agent who is not a doctor. For
        // example, an agent without the doctor flag sees no button, while any doctor sees it and
        // can open SelectServiceItemAct.
        boolean sFamilyDoctor = PersonalInfoSQLManager.getInstance().isAgent() || obtainCurrentUser.isFamilyDoctor();
        if (sFamilyDoctor && !obtainCurrentUser.isDoctor()) {
            return ;
        } else {
            mBarRightTv.setVisibility(View.VISIBLE);
            mBarRightTv.setText("新建");
            mBarRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    startActivity(new Intent(ServiceListAct.this, SelectServiceItemAct.class));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only closes the loading dialog.
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        // This reply replaces the whole list and shows the empty hint only when the list is empty.
        if ("0X004001".equals(response.getMethodKey())) {
            closedLoadingDialog();
            this.mServices = (List<Service>)response.getData();
            this.mAdapter.setDatas(mServices);
            boolean isEmpty = mServices == null || mServices.isEmpty();
            mReminderTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mServiceLv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        } else if (response.isMethodKey(GetServiceData.METHOD_KEY) || response.isMethodKey(GetServiceItemData.METHOD_KEY)) {
            // A sync reply reloads the local list only when its data is Boolean true; otherwise
            // nothing happens.
            if (response.getData() != null && response.obtainData(Boolean.class)) {
                localRequest();
            }
        } else if ("icallapi/doctor/3.0.0/updateService".equals(response.getMethodKey())) {
            closedLoadingDialog();
            if (response.getData() != null && (boolean)response.getData()) {
                // The remote change succeeded, so the local status is flipped the same way: "0"
                // becomes "1" and any other value becomes "0". mSelectService still holds the old
                // status at this point.
                String status = mSelectService.getStatus();
                if (status.equals("0")) {
                    status = "1";
                } else {
                    status = "0";
                }
                ServiceRequest.updateLocalServiceStatus(mSelectService.getServiceId(), status, getCallback());
            }
        } else if ("0X004002".equals(response.getMethodKey())
                || "0X004003".equals(response.getMethodKey())) {
            // Replies with these two keys start a fresh local query to redraw the list.
            localRequest();
        } else if ("icallapi/doctor/3.0.0/deleteService".equals(response.getMethodKey())) {
            closedLoadingDialog();
            if (response.getData() != null && (boolean)response.getData()) {
                // After a successful remote delete, the service is also removed locally by its id.
                ServiceRequest.delService(mSelectService.getServiceId(), getCallback());
            }
        } else if (response.isMethodKey("tyfzqq_service_chargecard")) {
            if (response.getData() != null && response.obtainData(Boolean.class)) {
                localRequest();
            }
        } else if (response.isMethodKey("icallapi/user/3.5.0/updateUserInfo")) {
            closedLoadingDialog();
            if (response.getData() != null && response.obtainData(Boolean.class)) {
                if (mSelectService != null) {
                    // The stored json carries the card id and the toggled value, the same one
                    // onClick sent: a status of "0" gives 1 and any other status gives 0. With no
                    // selected item, nothing is stored or reloaded; a failed update only reloads.
                    String json = DataUtil.getEditableServiceChargeJson(mSelectService.getCardId(), "0".equals(mSelectService.getStatus()) ? 1 : 0);
                    PersonalInfoSQLManager.getInstance().insert("service_charge_json", json);
                    localRequest();
                }
            } else {
                localRequest();
            }
        }
    }

    /**
     * Labels and visible actions are chosen only when the popup is built, which happens only while
     * mPopWin is null.
     */
    private void showPopupWindow(View v, String status) {
        if (mPopWin == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mPopWinView = mLayoutInflater.inflate(R.layout.view_popwindow_service_view, null);
            TextView status2 = (TextView)mPopWinView.findViewById(R.id.txtOpenOrClose);
            if ("0".equals(status)) {
                status2.setText("开通");
            } else {
                status2.setText("关闭");
            }
            status2.setOnClickListener(this);
            mPopWinView.findViewById(R.id.txtEdit).setOnClickListener(this);
            mPopWinView.findViewById(R.id.txtDelete).setOnClickListener(this);
            // For items whose cardType is not -1, only the open/close action remains; edit and
            // delete are hidden.
            if (mSelectService != null && mSelectService.getCardType() != -1) {
                mPopWinView.findViewById(R.id.txtEdit).setVisibility(View.GONE);
                mPopWinView.findViewById(R.id.txtDelete).setVisibility(View.GONE);
            }

            mPopWin = new PopupWindow(mPopWinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // A background drawable, outside touchable and focusable together let a touch outside
            // the popup or the back key dismiss it.
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            mPopWin.setOutsideTouchable(true);
            mPopWin.setFocusable(true);
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes the next long press rebuild the popup with that
                    // item's status.
                    mPopWin = null;
                }
            });
        }
        // Calling again while the popup is showing dismisses it instead of showing it a second
        // time.
        if (!mPopWin.isShowing()) {
            mPopWin.showAsDropDown(v);
        } else {
            mPopWin.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.txtDelete:
                showLoadingDialog();
                // Only the remote delete is sent here; the local delete follows in onUpdateUI once
                // the server replies true.
                ServiceRequest.deleteService(mSelectService.getServiceId(), mSelectService.getDoctorVoip(), getCallback());
                mPopWin.dismiss();
                break;
            case R.id.txtEdit:
                // The edit page receives only the service id, under extra_service_id.
                Intent intent = new Intent(this, ServiceSettingAct.class);
                intent.putExtra("extra_service_id", mSelectService.getServiceId());
                startActivity(intent);
                mPopWin.dismiss();
                break;
            case R.id.txtOpenOrClose:
                showLoadingDialog();
                // The value sent is the opposite of the current status: "0" sends 1 and anything
                // else sends 0. cardType -1 goes through ServiceRequest with the service id; other
                // types go through UserInfoRequest with the card id.
                if (mSelectService.getCardType() == -1) {
                    ServiceRequest.updateServiceStatus(mSelectService.getServiceId(), "0".equals(mSelectService.getStatus()) ? 1 : 0, getCallback());
                } else {
                    UserInfoRequest.updateServiceCardStatus(mSelectService.getCardId(), "0".equals(mSelectService.getStatus()) ? 1 : 0, getCallback());
                }
                mPopWin.dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The remaining overrides only report each lifecycle stage to the instrumentation agent around
     * the superclass call.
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

/*
 * Shows the user's service items in a grid for multi-selection and hands the chosen ids on as one
 * comma-separated string. An incoming non-empty EXTRA_IDS switches to edit mode, where the right
 * button returns the ids as a result. Without it, the button opens ServiceSettingAct, and that
 * screen's RESULT_OK closes this one. The grid is filled by a local query and refreshed by a
 * network fetch; several responses end by re-running the local query, whose result is re-marked
 * from mItemIds and given a trailing add/delete entry. Before the add and remove actions,
 * saveSelectServiceItem copies the current checks into mItemIds so they survive the reload.
 */
package com.rentarix.aihu.module.self.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.service.adapter.ServiceItemAdapter;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceItemData;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务项目
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_select_service_item)
@NBSInstrumented
public class SelectServiceItemAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.gridView)
    private GridView mItemGv;

    private ServiceItemAdapter mAdapter;
    /**
     * Key for the comma-separated selected ids, read from the incoming intent and put into the
     * outgoing one.
     */
    public final static String EXTRA_IDS = "extra_item_ids";
    /**
     * Comma-separated ids of selected items, e.g. "3,7". It is seeded from the intent, rewritten
     * by saveSelectServiceItem, and used to re-mark items whenever the list reloads.
     */
    private String mItemIds = "";
    /**
     * True unless a non-empty EXTRA_IDS arrived. It sets the right button's label and decides
     * whether the button forwards to ServiceSettingAct or returns a result.
     */
    private boolean isCreate = true;

    /**
     * Distinct request codes that let onActivityResult tell which child activity finished.
     */
    public static final int REQUEST_CODE_SAVE_SERVICE_ITEM = 256;
    public static final int REQUEST_CODE_SAVE_SERVICE = 512;

    /**
     * getIntentExtra must run before initBar, which reads isCreate for the button label. initView
     * must run before initData, since responses write into mAdapter, and the dialog is shown
     * before both requests start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        getIntentExtra();
        initBar();
        initView();
        showLoadingDialog();
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initData() {
        requestLocalData();
        requestNet();
    }

    /**
     * The loader is obtained per user identity, and its final callback is set before getData so
     * the completion reaches onUpdateUI.
     */
    private void requestNet() {
        GetServiceItemData.getInstance(AccountSQLManager.getInstance().getUserIdentity()).setFinalCallBack(getCallback());
        GetServiceItemData.getInstance(AccountSQLManager.getInstance().getUserIdentity()).getData();
    }

    private void requestLocalData() {
        ServiceRequest.queryServiceItemByVoip(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), getCallback());
    }

    private void initView() {
        mAdapter = new ServiceItemAdapter(this, new ServiceItemAdapter.OnServiceItemOnClickListener() {
            @Override
            public void onRemove(final String serviceItemId) {
                saveSelectServiceItem();
                ServiceRequest.deleteServiceItem(serviceItemId, UserSQLManager.getInstance().obtainCurrentUser().getVoip(),
                        getCallback());

            }

            @Override
            public void onAddClick() {
                // Saving the checks first keeps them when AddServiceItemAct returns and the list
                // is refetched.
                saveSelectServiceItem();
                startActivityForResult(new Intent(SelectServiceItemAct.this, AddServiceItemAct.class), REQUEST_CODE_SAVE_SERVICE_ITEM);

            }
        });
        mItemGv.setAdapter(mAdapter);
    }

    private void initBar() {
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The ids are refreshed from the grid before the empty check, so unchecking
                // everything gives an empty string and a warning rather than stale ids.
                saveSelectServiceItem();
                if (TextUtils.isEmpty(mItemIds)) {
                    ToastUtil.shows(R.string.not_select_service_item);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_IDS, mItemIds);
                    if (isCreate) {
                        data.setClass(SelectServiceItemAct.this, ServiceSettingAct.class);
                        startActivityForResult(data, REQUEST_CODE_SAVE_SERVICE);
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("请选择服务项目");
        // The label depends on isCreate, so getIntentExtra must already have run.
        if (isCreate) {
            ((TextView) findViewById(R.id.tv_right)).setText("下一步");
        } else {
            ((TextView) findViewById(R.id.tv_right)).setText("完成");
        }
    }

    private void getIntentExtra() {
        // An extra that is present but empty leaves create mode on.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_IDS)) {
            mItemIds = getIntent().getStringExtra(EXTRA_IDS);
            if (!TextUtils.isEmpty(mItemIds)) {
                isCreate = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK change nothing.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_SAVE_SERVICE_ITEM == requestCode) {//添加服务项目
                showLoadingDialog();
                requestNet();
            } else if (REQUEST_CODE_SAVE_SERVICE == requestCode) {
                finish();
            }
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            return;
        }
        // List response: items whose id appears in mItemIds are checked, so "3,7" checks the items
        // with ids 3 and 7. Unlisted items keep the select state they arrived with.
        if ("0X004004".equals(response.getMethodKey())) {
            closedLoadingDialog();
            List<ServiceItem> list = response.getData() == null ? null : (List<ServiceItem>) response.getData();
            if (list != null && !TextUtils.isEmpty(mItemIds) && list.size() > 0) {
                String idstring[] = mItemIds.split(",");
                for (ServiceItem item : list) {
                    for (String id : idstring) {
                        if (id.equals(item.getServiceItemId())) {
                            item.setSelect(true);
                        }
                    }
                }
            }
            // A null or empty list becomes a new ArrayList so the add/delete sentinel can always
            // be appended last, which leaves the adapter with at least one cell.
            list = list == null || list.size() <= 0 ? new ArrayList<ServiceItem>() : list;
            list.add(new ServiceItem("handle_add_and_delete"));
            mAdapter.setData(list);
        } else if ("getServiceItemList".equals(response.getMethodKey())) {
            // The returned string is passed on to fetch item details; null data ends the chain
            // here.
            if (response.getData() != null) {
                closedLoadingDialog();
                ServiceRequest.getServiceItemDetails((String) response.getData(), getCallback());
            }
        } else if ("getServiceItemDetail".equals(response.getMethodKey())) {
            // A details response of any content triggers a local reload.
            requestLocalData();
        } else if ("icallapi/doctor/3.0.0/deleteServiceItem".equals(response.getMethodKey())) {
            // The deleted id is read back from the request's own doctorItemId parameter, removed
            // from the local table, and the grid is reloaded. A null or false result only closes
            // the dialog and shows a warning.
            if (response.getData() != null && (boolean) response.getData()) {
                ServiceItemSQLManager.getInstance().delServiceItemById((String) response.getParams().getJsonParams().get("doctorItemId"));
                requestLocalData();
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.del_service_item_error);
            }
        } else if (response.isMethodKey(GetServiceItemData.METHOD_KEY)) {
            closedLoadingDialog();
            requestLocalData();
        }

    }

    /**
     * Collects the ids of checked adapter items, comma-joined with the trailing comma cut. Checks
     * on ids 3 and 7 build "3,7," and store "3,7", while no checks store "". With an empty
     * adapter, mItemIds keeps its previous value, such as the one from the intent.
     */
    private void saveSelectServiceItem() {
        if (mAdapter.getCount() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.getItem(i).isSelect()) {
                    buffer.append(mAdapter.getItem(i).getServiceItemId());
                    buffer.append(",");
                }
            }
            mItemIds = TextUtils.isEmpty(buffer) || buffer.length() <= 0 ? "" : buffer.substring(0, buffer.length() - 1);
        }
    }

    /**
     * These lifecycle overrides only report the class name to the NBS agent around the super call.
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

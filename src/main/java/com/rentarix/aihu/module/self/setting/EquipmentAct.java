/*
 * Shows and manages the devices linked to the signed-in account. It loads the locally stored
 * device list, drops this phone (which is shown separately by model name), sorts the rest newest
 * first, and lets the user delete one after confirming. onCreate builds the screen from the local
 * database and then asks the server for the device list. Every server reply comes back through
 * onUpdateUI, which picks its branch by method key. The toggle turns device management on or off,
 * shows or hides the list, and sends the new status to the server; the local status changes only
 * when the server confirms it.
 */
package com.rentarix.aihu.module.self.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.EquipmentInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.setting.adapter.EquipmentAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 设备管理
 */
@BindLayout(id = R.layout.act_equipment_management, barId = R.layout.bar)
@NBSInstrumented
public class EquipmentAct extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    public NBSTraceUnit _nbs_trace;
    private String mUniqueCode;
    /**
     * Index of the row whose deletion is pending. It is set when the user confirms in the delete
     * dialog and read when the deleteDevice reply arrives, so it must still point into
     * mEquipmentlist at that moment.
     */
    private int position;
    @BindView(id = R.id.tv_title, txt = R.string.equipment_manager)
    private TextView mTitleTv;
    @BindView(id = R.id.equipment_mangement_listview)
    private ListView mListView;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.using_phone_textview)
    private TextView mUsingPhone;
    @BindView(id = R.id.equipment_list_is_null)
    private TextView mEquipmentListIsNullTv;
    @BindView(id = R.id.equipment_container)
    private LinearLayout mListContainer;
    @BindView(id = R.id.togBtnOpenClose)
    private ToggleButton mOpenCloseTb;
    private String mDeviceName = "";
    private EquipmentAdapter mEquipmentAdapter;
    /**
     * Account identity sent with every request from this screen; initView closes the screen when
     * it is empty.
     */
    private String mVoip;
    /**
     * Rows handed to the adapter, with the current phone filtered out and the rest sorted. Each
     * initView call replaces the list, and a confirmed delete shrinks it in place.
     */
    private List<EquipmentInfo> mEquipmentlist = new ArrayList<EquipmentInfo>();
    private int mCount;

    /**
     * Order matters here: initView must run first, because it reads the account identity that
     * initData sends with the device-list request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mUniqueCode = SystemUtil.getIMEI();
        initView();
        // 获取设备列表
        initData();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Asks the server for the device list under the key tyfzqq_device_list. onUpdateUI matches
     * that key and rebuilds the screen through initView.
     */
    private void initData() {
        ComplexReq.getDevices("tyfzqq_device_list", mVoip, this.getCallback());
    }

    /**
     * Builds the screen from local state. It runs once from onCreate and again whenever the
     * device-list reply arrives.
     */
    public void initView() {
        mVoip = AccountSQLManager.getInstance().getUserIdentity();
        if(TextUtils.isEmpty(mVoip)){
            finish();
            return;
        }
        // Restores the toggle from the saved device status, where 1 means on; when it is off, the
        // list container is hidden. With no current user, the toggle keeps its layout default.
        People user = UserSQLManager.getInstance().obtainCurrentUser();
        if (user != null) {
            if (user.getDeviceStatus() == 1) {
                mOpenCloseTb.setChecked(true);
            } else {
                mOpenCloseTb.setChecked(false);
                mListContainer.setVisibility(View.GONE);
            }
        }
        // On the first call the listener is attached only after the state is restored, so
        // restoring does not fire onCheckedChanged and send an update.
        mOpenCloseTb.setOnCheckedChangeListener(this);
        try {
            // The label for the current phone is its model name, or a default string when the
            // model is empty.
            if (!Build.MODEL.equals("")) {
                mDeviceName = Build.MODEL;
                mUsingPhone.setText(mDeviceName);
            } else {
                mUsingPhone.setText(R.string.equipment_default_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads the list from the database, then removes the entry whose device id equals this
        // phone's IMEI, since this phone already appears in the label above.
        mEquipmentlist = SqlManager.getInstance().findAll(EquipmentInfo.class);
        if (mEquipmentlist != null) {
            for (int i = 0; i < mEquipmentlist.size(); i++) {
                EquipmentInfo equipInfo = mEquipmentlist.get(i);

                if (equipInfo == null)
                    continue;

                if (SystemUtil.getIMEI().equals(equipInfo.getEquipId())) {
                    mEquipmentlist.remove(mEquipmentlist.get(i));
                }
            }
        }

        // A fresh adapter is created on each call. sort must run before refreshDates so that the
        // adapter receives the ordered list.
        mEquipmentAdapter = new EquipmentAdapter();
        mListView.setAdapter(mEquipmentAdapter);
        mListView.setOnItemClickListener(this);
        sort();
        refreshDates();
    }

    @Override
    public void onUpdateUI(SLDResponse result) {
        // A null reply only dismisses the loading dialog shown before the request.
        if (result == null) {
            closedLoadingDialog();
            return;
        }
        // Reply to the status update sent by onCheckedChanged. The toggle's current state is
        // stored locally as 1 or 0 only if the server returned true, so a refused change leaves
        // the saved status as it was.
        if (result.isMethodKey("icallapi/user/3.5.0/updateUserInfo")) {
            closedLoadingDialog();
            boolean flag = result.obtainData(Boolean.class);
            if (flag) {
                try {
                    UserSQLManager.getInstance().updateDeviceStatus(
                            mVoip, mOpenCloseTb.isChecked() ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reply to a confirmed delete. position still holds the tapped row, so its device id is
        // used to remove the database row before the list entry is removed and the view refreshed.
        if (result.isMethodKey("icallapi/user/3.0.0/deleteDevice")) {
            closedLoadingDialog();
            boolean flag = result.obtainData(Boolean.class);
            if (flag) {
                SqlManager.getInstance().deleteByWhere(
                        EquipmentInfo.class,
                        "device_id='" + mEquipmentlist.get(position).getEquipId() + "'");
                mEquipmentlist.remove(position);
                refreshDates();
            }
        }
        // Device-list reply: initView reloads the toggle, label and list from the database.
        if(result.isMethodKey("tyfzqq_device_list")){
            closedLoadingDialog();
            initView();
        }
    }

    /**
     * Hands the list to the adapter, then shows either the list with its top divider or the
     * empty-list text. A null or empty list counts as empty.
     */
    public void refreshDates() {
        mEquipmentAdapter.setDatas(mEquipmentlist);
        if (mEquipmentlist == null || mEquipmentlist.size() == 0) {
            findViewById(R.id.listview_line_top).setVisibility(View.GONE);
            mEquipmentListIsNullTv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            findViewById(R.id.listview_line_top).setVisibility(View.VISIBLE);
            mEquipmentListIsNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts mEquipmentlist in place by equipment time, newest first; a null list is left alone.
     */
    public void sort() {
        Comparator c = new Comparator<EquipmentInfo>() {

            // Both times are parsed as yyyy-MM-dd HH:mm, and the method returns 1 when rhs is
            // later, which puts rhs first. For example, if rhs is one hour after lhs, then time2 >
            // time1 and rhs sorts ahead. If either string fails to parse, the exception is caught
            // and the pair compares as equal.
            @Override
            public int compare(EquipmentInfo lhs, EquipmentInfo rhs) {
                int result = 0;
                try {
                    String date1 = lhs.getEquipTime();
                    String date2 = rhs.getEquipTime();
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .parse(date1));
                    long time1 = cal1.getTimeInMillis();
                    cal1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .parse(date2));
                    long time2 = cal1.getTimeInMillis();
                    result = time2 > time1 ? 1 : (time2 < time1 ? -1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };

        if (mEquipmentlist == null) {
            return;
        }
        Collections.sort(mEquipmentlist, c);
    }

    /**
     * Required by View.OnClickListener; its body only makes the instrumentation enter and exit
     * calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Tapping a row opens a confirmation dialog. Only the delete button gets a listener; cancel is
     * given none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, index, this);
        if (mEquipmentlist == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }

        Dialog dialog = DialogUtil.DialogBuilder.create()
                .setContent("删除此台设备?")
                .setLeftRight("取消", "删除")
                .setClickLis(null, new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Stores the tapped row before the request goes out, because the
                        // deleteDevice branch of onUpdateUI reads position to know which entry to
                        // remove.
                        position = index;
                        showLoadingDialog();
                        LoginRegisterRequest.deleteDevice(mVoip,
                                mEquipmentlist.get(index).getEquipId(), getCallback());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build();
        addDialog(dialog);
        dialog.show();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Runs whenever the toggle flips. It shows or hides the list and always ends by sending the
     * new status to the server.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            mListContainer.setVisibility(View.VISIBLE);
            // When turning on with a known IMEI, this phone is updated if it is already stored
            // locally, or added otherwise. Both requests pass no callback, so their replies are
            // not handled in onUpdateUI.
            String deviceId = SystemUtil.getIMEI();
            if (!TextUtils.isEmpty(deviceId)) {
                if (SqlManager.getInstance().isExists(
                        EquipmentInfo.class, "device_id='" + deviceId + "'")) {
                    LoginRegisterRequest.updateDevice(mVoip, deviceId,
                            Build.MODEL, null);
                } else {
                    LoginRegisterRequest.addDevice(mVoip, deviceId,
                            Build.MODEL, null);
                }

            }
        } else {
            mListContainer.setVisibility(View.GONE);
        }
        // The status goes out as 1 for on and 0 for off, with every other profile field null. The
        // reply is handled in onUpdateUI, which also closes this loading dialog.
        this.showLoadingDialog();
        PersonInfoRequest.updateUserName(mVoip, null,
                null, null, null, null, null,
                null, null, null, null,
                null, null, null,
                null, null, null,
                buttonView.isChecked() ? "1" : "0",
                this.getCallback());
    }

    /**
     * This and the lifecycle overrides below only report each event to the instrumentation around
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

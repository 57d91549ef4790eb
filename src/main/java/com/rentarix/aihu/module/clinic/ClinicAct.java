/*
 * Shows the notice hall: a list of ClinicNotice rows read from ClinicSQLManager and filtered by a
 * type and a read state, which the user picks from two popup menus. initListDate fills both menus
 * and sets both filters to all. doUpdateView runs on every resume and after each menu pick; it
 * labels the two spinners, queries by the current pair, reorders the result with handleList and
 * hands it to ClinicAdapter. Popup positions map back to codes through switches in
 * showCinciTypeList, which must follow the order of mListType and mListStatue.
 */
package com.rentarix.aihu.module.clinic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.clinic.adapter.ClinicAdapter;
import com.rentarix.aihu.module.clinic.adapter.ClinicMultiItemTypeSupport;
import com.rentarix.aihu.module.clinic.adapter.ClinicViewHolder;
import com.rentarix.aihu.module.clinic.adapter.CommonAdapter;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 会诊大厅模块
 */
@BindLayout(id = R.layout.activity_clinic)
@NBSInstrumented
public class ClinicAct extends AbsActivity implements OnClickListener {
    /**
     * Type codes are passed to the ClinicSQLManager queries and compared with
     * ClinicNotice.getNoticeType in handleList.
     */
    public static final int NOTICE_TYPE_ALL      = 1000;                      // 全部消息
    public static final int NOTICE_TYPE_GROUP_CONVERSION = 0;             // 会诊通知
    /**
     * This code is never offered in the type menu; when NOTICE_TYPE_GROUP_CONVERSION is picked,
     * doUpdateView queries this code instead.
     */
    public static final int NOTICE_TYPE_CONSULTATION = 9;             // 单独会诊
    public static final int NOTICE_TYPE_TRANSFER_NEW = 10;             // 转诊通知
    public static final int NOTICE_TYPE_SCHUDING = 1 ;             // 手术排班通知
    public static final int NOTICE_TYPE_EMERGENCY   = 2;                       // 危急值
    public static final int NOTICE_TYPE_IN_HOSPITAL = 3;                       // 入院通知
    public static final int NOTICE_TYPE_OUT_HOSPITAL = 5;                 // 出院通知
    public static final int NOTICE_TYPE_TRANSFER_HOSPITAL = 4 ;      // 转院通知
    public static final int NOTICE_TYPE_TRANSFER_OFFICE = 6 ;   // 转科通知
    public static final int NOTICE_TYPE_DEAD = 7;                            // 死亡通知
    public static final int NOTICE_TYPE_DEFULT = 8;                           // 默认
    public static final int NOTICE_TYPE_UNION_CHECK = 11;                 // 查房通知

    // 会诊消息状态
    public static final int NOTICE_STATUES_ALL = 1001;                 // 全部
    /**
     * Status codes sit above NOTICE_TYPE_ALL (1000), so they share mNoticeMap with the type codes
     * without clashing keys. handleList compares a notice's current state with
     * NOTICE_STATUES_UNREAD.
     */
    public static final int NOTICE_STATUES_UNREAD = 1002;              // 未读消息
    public static final int NOTICE_STATUES_READED = 1003;              // 已读消息

    public NBSTraceUnit _nbs_trace;

    // 布局控件
    @BindView(id = R.id.clinci_spinner_type)
    private TextView mNoticTypeTv;
    @BindView(id = R.id.clinci_spinner_statue)
    private TextView mNoticStatueTv;
    @BindView(id = R.id.clinci_listview)
    private ListView mNoticesLv;
    @BindView(id = R.id.clinci_bar)
    private RelativeLayout mCinciPanelRL;
    private ClinicAdapter mClinciAdapter;
    private List<Integer> mListStatue;
    private List<Integer> mListType;

    /**
     * Current type filter code. Once initListDate has run, it only ever holds values from
     * mListType.
     */
    private int mCurrentNoticeType;
    private int mCurrentNoticeStatu;
    /**
     * Only the latest popup is kept; each menu opening replaces it.
     */
    private PopupWindow mPopupWindowType;

    private boolean isShowing = false; // 弹出层是否出现

    /**
     * Labels for both the menu rows and the two spinner texts. NOTICE_TYPE_CONSULTATION and
     * NOTICE_TYPE_TRANSFER_NEW have no entry, so get returns null for them.
     */
    public static HashMap<Integer, String> mNoticeMap;
    static{
        mNoticeMap = new HashMap<Integer, String>();
        mNoticeMap.put(NOTICE_STATUES_ALL, "全部");
        mNoticeMap.put(NOTICE_STATUES_UNREAD, "未读");
        mNoticeMap.put(NOTICE_STATUES_READED, "已读");

        mNoticeMap.put(NOTICE_TYPE_ALL, "全部");
        mNoticeMap.put(NOTICE_TYPE_GROUP_CONVERSION, "会诊通知");
        mNoticeMap.put(NOTICE_TYPE_SCHUDING, "手术排班通知");
        mNoticeMap.put(NOTICE_TYPE_EMERGENCY, "危急值通知");
        mNoticeMap.put(NOTICE_TYPE_IN_HOSPITAL, "入院通知");
        mNoticeMap.put(NOTICE_TYPE_TRANSFER_HOSPITAL, "转院通知");
        mNoticeMap.put(NOTICE_TYPE_OUT_HOSPITAL, "出院通知");
        mNoticeMap.put(NOTICE_TYPE_TRANSFER_OFFICE, "转科通知");
        mNoticeMap.put(NOTICE_TYPE_DEAD, "死亡通知");
        mNoticeMap.put(NOTICE_TYPE_DEFULT, "默认通知");
        mNoticeMap.put(NOTICE_TYPE_UNION_CHECK, "查房通知");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Through initListDate, initView fills both menu lists and both filters, which
        // doUpdateView in the later onResume then reads.
        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        View barView = View.inflate(this, R.layout.bar_retransmission, null);
        barView.findViewById(R.id.rl_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView title = (TextView) ViewUtil.findView(barView, R.id.tv_title);
        title.setText(R.string.clinic_title);
        setBar(barView);
        mNoticTypeTv.setOnClickListener(this);
        mNoticStatueTv.setOnClickListener(this);

        // Starts with an empty list; the rows arrive from doUpdateView.
        mClinciAdapter = new ClinicAdapter(this, new ArrayList<ClinicNotice>(),
                new ClinicMultiItemTypeSupport());
        mNoticesLv.setAdapter(mClinciAdapter);

        initListDate();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // Requerying here, not only on creation, reloads the list from the database each time the
        // activity returns to the front.
        doUpdateView();
    }

    /**
     * Opens a full-screen, focusable popup below view, listing either the type codes or the status
     * codes. isNoticeType picks the list and also decides which current filter the row highlight
     * and the click switch use.
     */
    public void showCinciTypeList(View view, final boolean isNoticeType) {

        List<Integer> selectors = null;

        if (isNoticeType) {
            selectors = mListType;
        } else {
            selectors = mListStatue;
        }

        View contentView = this.getLayoutInflater().inflate(R.layout.clinci_selector, null,
                false);
        ListView listView = (ListView) contentView.findViewById(R.id.clinci_listview);
        CommonAdapter<Integer> commonAdapter = new CommonAdapter<Integer>(this, selectors,
                R.layout.clinci_select_item) {
            @Override
            public void convert(ClinicViewHolder holder, Integer key) {
                // Each row is first reset to plain black with no image, so a reused row never
                // keeps an earlier highlight. key is unboxed, so the tests below compare values.
                holder.setText(R.id.clinci_item_text, mNoticeMap.get(key));
                holder.setVisible(R.id.clinci_item_img, false);
                holder.setTextColor(R.id.clinci_item_text, Color.parseColor("#000000"));

                if (isNoticeType && key == mCurrentNoticeType) {
                    holder.setVisible(R.id.clinci_item_img, true);
                    holder.setTextColor(R.id.clinci_item_text, Color.parseColor("#33a7cb"));
                } else if (!isNoticeType && key == mCurrentNoticeStatu) {
                    holder.setVisible(R.id.clinci_item_img, true);
                    holder.setTextColor(R.id.clinci_item_text, Color.parseColor("#33a7cb"));
                }

            }
        };

        // Tapping the popup content outside a list row dismisses it.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mPopupWindowType.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);

                if (isNoticeType) {
                    // Positions follow mListType's order from initListDate; for example, position
                    // 5 is NOTICE_TYPE_TRANSFER_HOSPITAL (4) and 6 is NOTICE_TYPE_OUT_HOSPITAL
                    // (5). Reordering either side alone breaks the mapping. Positions above 9
                    // leave the filter as it was.
                    switch (position) {
                        case 0:
                            mCurrentNoticeType = NOTICE_TYPE_ALL;
                            break;
                        case 1:
                            mCurrentNoticeType = NOTICE_TYPE_GROUP_CONVERSION;
                            break;
                        case 2:
                            mCurrentNoticeType = NOTICE_TYPE_SCHUDING;
                            break;
                        case 3:
                            mCurrentNoticeType = NOTICE_TYPE_EMERGENCY;
                            break;
                        case 4:
                            mCurrentNoticeType = NOTICE_TYPE_IN_HOSPITAL;
                            break;

                        case 5:
                            mCurrentNoticeType = NOTICE_TYPE_TRANSFER_HOSPITAL;
                            break;

                        case 6:
                            mCurrentNoticeType = NOTICE_TYPE_OUT_HOSPITAL;
                            break;
                        case 7:
                            mCurrentNoticeType = NOTICE_TYPE_TRANSFER_OFFICE;
                            break;
                        case 8:
                            mCurrentNoticeType = NOTICE_TYPE_DEAD;
                            break;
                        case 9:
                            mCurrentNoticeType = NOTICE_TYPE_UNION_CHECK;
                            break;
                        default:
                            break;

                    }
                } else {
                    // Same idea for mListStatue: positions 0, 1 and 2 map to all, unread and read.
                    switch (position) {
                        case 0:
                            mCurrentNoticeStatu = NOTICE_STATUES_ALL;
                            break;
                        case 1:
                            mCurrentNoticeStatu = NOTICE_STATUES_UNREAD;
                            break;
                        case 2:
                            mCurrentNoticeStatu = NOTICE_STATUES_READED;

                    }
                }

                // The list is refreshed before the popup closes, and the dismiss also clears
                // isShowing through the listener set below.
                doUpdateView();
                mPopupWindowType.dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mPopupWindowType = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        mPopupWindowType.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.clinic_popuwindow_bg));

        mPopupWindowType.showAsDropDown(view);
        mPopupWindowType.setTouchable(true);

        isShowing = true;
        // isShowing stays true until the popup closes by any path (item pick, background tap or
        // spinner toggle), and onClick uses it to treat a second spinner tap as a close.
        mPopupWindowType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowing = false;
            }
        });

    }

    /**
     * Picks one of four queries by which filters are set to all: both all reads every notice, only
     * a type set reads by type, only a state set reads by state, and both set reads by the pair.
     */
    public void doUpdateView() {

        mNoticStatueTv.setText(mNoticeMap.get(mCurrentNoticeStatu));
        mNoticTypeTv.setText(mNoticeMap.get(mCurrentNoticeType));

        List<ClinicNotice> list = new ArrayList<ClinicNotice>();

        if (mCurrentNoticeStatu == NOTICE_STATUES_ALL
                && mCurrentNoticeType == NOTICE_TYPE_ALL) {
            // 都是各种状态
            list = ClinicSQLManager.getInstance().queryAll();
        } else if (mCurrentNoticeStatu == NOTICE_STATUES_ALL && mCurrentNoticeType != NOTICE_TYPE_ALL) {
            list = ClinicSQLManager.getInstance().queryByType(mCurrentNoticeType);
            //会诊通知只显示单独会诊的通知
            if (mCurrentNoticeType == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION) {
                list.clear();
                list.addAll(ClinicSQLManager.getInstance().queryByType(ClinicAct.NOTICE_TYPE_CONSULTATION));
            }
            //指定状态 所有类型的
        } else if (mCurrentNoticeStatu != NOTICE_STATUES_ALL
                && mCurrentNoticeType == NOTICE_TYPE_ALL) {
            list = ClinicSQLManager.getInstance().queryByStatues(mCurrentNoticeStatu);
        } else {
            // The ternary applies the same 0-to-9 substitution when a state is also chosen.
            list = ClinicSQLManager.getInstance()
                    .queryByCondiction(mCurrentNoticeStatu,
                            mCurrentNoticeType == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION
                                    ? ClinicAct.NOTICE_TYPE_CONSULTATION : mCurrentNoticeType);
            //指定状态指定类型
        }

        //对通知列表排序，未读、危急值未处理的在最前面

        handleList(list);
        // handleList has reordered list in place, so the adapter gets the sorted order.
        // setSelection(0) then scrolls back to the top for the new filter.
        mClinciAdapter.setmDatas(list);
        mNoticesLv.setSelection(0);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);

        // Each spinner acts as a toggle. When no popup shows, any old one is dismissed and a fresh
        // one opens for that menu; when one shows, the tap only closes it.
        switch (view.getId()) {
            case R.id.clinci_spinner_type:
                if (!isShowing) {
                    if (mPopupWindowType != null)
                        mPopupWindowType.dismiss();
                    showCinciTypeList(mCinciPanelRL, true);
                } else {
                    if (mPopupWindowType != null)
                        mPopupWindowType.dismiss();
                }

                break;

            case R.id.clinci_spinner_statue:
                if (!isShowing) {
                    if (mPopupWindowType != null)
                        mPopupWindowType.dismiss();
                    showCinciTypeList(mCinciPanelRL, false);
                } else {
                    if (mPopupWindowType != null)
                        mPopupWindowType.dismiss();
                }

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The order added here is the order shown in the popups, and it must match the position
     * switches in showCinciTypeList. Both filters start at all.
     */
    public void initListDate() {
        mListStatue = new ArrayList<Integer>();
        mListStatue.add(NOTICE_STATUES_ALL);
        mListStatue.add(NOTICE_STATUES_UNREAD);
        mListStatue.add(NOTICE_STATUES_READED);

        mListType = new ArrayList<Integer>();
        mListType.add(NOTICE_TYPE_ALL);
        mListType.add(NOTICE_TYPE_GROUP_CONVERSION);
        mListType.add(NOTICE_TYPE_SCHUDING);
        mListType.add(NOTICE_TYPE_EMERGENCY);
        mListType.add(NOTICE_TYPE_IN_HOSPITAL);
        mListType.add(NOTICE_TYPE_TRANSFER_HOSPITAL);
        mListType.add(NOTICE_TYPE_OUT_HOSPITAL);
        mListType.add(NOTICE_TYPE_TRANSFER_OFFICE);
        mListType.add(NOTICE_TYPE_DEAD);
        mListType.add(NOTICE_TYPE_UNION_CHECK);


        mCurrentNoticeType = NOTICE_TYPE_ALL;
        mCurrentNoticeStatu = NOTICE_STATUES_ALL;
    }

    /**
     * Reorders list in place in two passes; each pulls the matching notices out and puts them back
     * at the front in their original relative order. The first pass moves unread notices, the
     * second moves emergency notices whose NoticeEmergency body is not handled. Because the second
     * pass runs last, unhandled emergencies end up ahead of other unread notices.
     */
    public void handleList(List<ClinicNotice> list) {
        Stack<ClinicNotice> stack = new Stack<ClinicNotice>();
        List<ClinicNotice> templist = new ArrayList<ClinicNotice>();

        for (ClinicNotice temp : list) {
            if (temp.getCurrentState() == NOTICE_STATUES_UNREAD) {
                stack.push(temp);
                templist.add(temp);
            }
        }

        if (templist.size() > 0) {
            list.removeAll(templist);
        }
        // Pushing in list order and inserting each pop at index 0 keeps the order: [A read, B
        // unread, C unread] becomes [A], then C is inserted, then B, giving [B, C, A].
        while (!stack.empty()) {
            list.add(0, stack.pop());
        }

        // Both helpers are emptied so the second pass starts without leftovers from the first.
        templist.clear();
        stack.clear();


        for (ClinicNotice temp : list) {
            if (temp.getNoticeType() == ClinicAct.NOTICE_TYPE_EMERGENCY) {
                // Every type 2 notice is cast to NoticeEmergency, so its detail body must be of
                // that class.
                NoticeEmergency ee = (NoticeEmergency) temp.getDetailBody();
                if (!ee.getIsHandle()) {
                    stack.push(temp);
                    templist.add(temp);
                }
            }
        }

        if (templist.size() > 0) {
            list.removeAll(templist);
        }
        while (!stack.empty()) {
            list.add(0, stack.pop());
        }

    }

    /**
     * These lifecycle overrides only report activity events to the networkbench agent before
     * calling the superclass.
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

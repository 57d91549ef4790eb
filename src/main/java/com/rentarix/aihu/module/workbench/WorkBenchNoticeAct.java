/*
 * Shows one week of clinic notices of a single type, with a Monday-to-Sunday date strip above a
 * list. The type comes from the intent. onCreate runs initView, which reads the type, builds the
 * title bar, fills the date labels through initDate and setWeeks, marks days that have notices
 * through setPoints, and loads today's notices into the adapter. Tapping a day goes through
 * selectClick, which highlights it and reloads the list with initNotice, and onResume reloads the
 * selected day. Notices are queried by day of week numbered 0 for Sunday through 6 for Saturday,
 * and every day index here uses that numbering.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.clinic.adapter.ClinicAdapter;
import com.rentarix.aihu.module.clinic.adapter.ClinicMultiItemTypeSupport;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

/**
 * 功能描述：工作台诊所通知
 */
@BindLayout(id = R.layout.act_workbench_notice)
@NBSInstrumented
public class WorkBenchNoticeAct extends AbsActivity {
    /**
     * One day in milliseconds, 86,400,000. Multiplied by at most 7 it stays within int range
     * before being added to the long clock value.
     */
    private static final int dayMillis = 24 * 60 * 60 * 1000;
    public NBSTraceUnit _nbs_trace;
    private ListView mNoticeLv;
    private TextView mNoDatas;
    /**
     * Day of week of the current date, 0 for Sunday through 6 for Saturday, set in initDate from
     * DAY_OF_WEEK minus 1.
     */
    private int today;
    private TextView mFridayTv;
    private TextView mMondayTv;
    private TextView mTuesdayTv;
    private TextView mWednesdayTv;
    private TextView mThursdayTv;
    private TextView mSaturdayTv;
    private TextView mSundayTv;
    private ImageView mMondayBgIv;
    private ImageView mTuesdayBgIv;
    private ImageView mWednesdayBgIv;
    private ImageView mThursdayBgIv;
    private ImageView mFridayBgIv;
    private ImageView mSaturdayBgIv;
    private ImageView mSundayBgIv;
    /**
     * Background and point of the last tapped day. selectClick deselects every other view in the
     * two lists by comparing references against these.
     */
    private ImageView mSelectBgIv;
    private ImageView mSelectPointIv;

    private ImageView mMondayPtIv;
    private ImageView mTuesdayPtIv;
    private ImageView mWednesdayPtIv;
    private ImageView mThursdayPtIv;
    private ImageView mFridayPtIv;
    private ImageView mSaturdayPtIv;
    private ImageView mSundayPtIv;
    int i = 0;

    /**
     * Day index whose notices are currently listed; onResume reloads this day.
     */
    private int mSelectDay;
    private List<ImageView> mBackGroundList = new ArrayList<>();
    /**
     * Indexed by day number, so position 0 must stay Sunday; setPoints relies on this order.
     */
    private List<ImageView> mPointList = new ArrayList<>();
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<ClinicNotice> mNoticelist = new ArrayList<>();
    private ClinicAdapter mClinciAdapter;
    /**
     * Notice type read from the "clinicType" extra; stays 0 when the extra is missing.
     */
    private int mClinicType = 0;

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after initView, so the traced span covers
        // view setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        initView();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Reloads the chosen day each time the screen comes back to the foreground, so notices
        // changed elsewhere show up; on first start this repeats the load done in initView.
        initNotice(mSelectDay);
    }

    /**
     * Queries notices of mClinicType for the given day. For NOTICE_TYPE_GROUP_CONVERSION it also
     * appends consultation notices, so both kinds share one list and the empty-state text depends
     * on the merged count. handleList reorders the items before they enter mNoticelist, then the
     * adapter is notified; mClinciAdapter must already exist, which is why initView creates it
     * before its first call here.
     */
    private void initNotice(int day) {
        this.mSelectDay = day;
        mNoticelist.clear();
        List<ClinicNotice> temp = ClinicSQLManager.getInstance().queryByTypeAndDay(mClinicType, day);
        if (mClinicType == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION) {
            temp.addAll(ClinicSQLManager.getInstance().queryByTypeAndDay(ClinicAct.NOTICE_TYPE_CONSULTATION, day));
        }
        if (temp.size() == 0) {
            mNoDatas.setVisibility(View.VISIBLE);
        } else {
            mNoDatas.setVisibility(View.GONE);
        }
        handleList(temp);
        mNoticelist.addAll(temp);
        mClinciAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化日期列表
     */
    private void initDate() {
        // Fills the seven date labels for a week running Monday to Sunday and selects today's
        // cell. DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the 0–6 index.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        mSelectDay = today;
        initSelected(today);
        /**前面日期*/
        int i = 1;
        int day = today;
        // Walks back from yesterday to Monday. On its last pass (day == 1) it jumps forward 7 -
        // today days to the coming Sunday instead of the past one. For Wednesday (3): i=1 gives
        // Tuesday, i=2 Monday, i=3 gives now plus 4 days, which is Sunday. On Sunday (0) the loop
        // does not run.
        while (day > 0) {
            if (day == 1) {
                calendar.setTimeInMillis(System.currentTimeMillis() + dayMillis * (7 - today));
                setWeeks(calendar);
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis() - (dayMillis * i));
                setWeeks(calendar);
            }
            i++;
            day--;
        }
        /**后面日期*/
        i = 0;
        // Fills today and each later day through Saturday; for Wednesday, i = 0..3 gives Wednesday
        // to Saturday.
        calendar.setTimeInMillis(System.currentTimeMillis());
        today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int weekDay = today;

        //周末 多加了一点判断
        if (weekDay == 0) {
            // On Sunday the week shown is the one ending today, so this branch walks backward
            // seven days, i = 0..6, from Sunday to Monday. The first loop added nothing in this
            // case.
            while (weekDay <= 6) {
                calendar.setTimeInMillis(System.currentTimeMillis() - (dayMillis * i));
                setWeeks(calendar);
                i++;
                weekDay++;
            }
        } else {
            // Monday through Saturday: count forward from today until Saturday is labelled.
            while (weekDay <= 6) {
                calendar.setTimeInMillis(System.currentTimeMillis() + (dayMillis * i));
                setWeeks(calendar);
                i++;
                weekDay++;
            }
        }
    }

    /**
     * Sets only the given day's background and point to selected and clears nothing. initDate
     * calls it once with today, and values outside 0–6 change nothing. mSelectBgIv is not set
     * here, so the first tap in selectClick deselects this cell through its clearing loops.
     */
    public void initSelected(int weekNo) {
        switch (weekNo) {
            case 0:
                mSundayBgIv.setSelected(true);
                mSundayPtIv.setSelected(true);
                break;
            case 1:
                mMondayBgIv.setSelected(true);
                mMondayPtIv.setSelected(true);
                break;
            case 2:
                mTuesdayBgIv.setSelected(true);
                mTuesdayPtIv.setSelected(true);
                break;
            case 3:
                mWednesdayBgIv.setSelected(true);
                mWednesdayPtIv.setSelected(true);
                break;
            case 4:
                mThursdayBgIv.setSelected(true);
                mThursdayPtIv.setSelected(true);
                break;
            case 5:
                mFridayBgIv.setSelected(true);
                mFridayPtIv.setSelected(true);
                break;
            case 6:
                mSaturdayBgIv.setSelected(true);
                mSaturdayPtIv.setSelected(true);
                break;
        }
    }

    /**
     * Order matters here. The type must be read from the intent before the title switch and
     * setPoints use it. initDate must set today before initNotice(today). The adapter must be
     * attached before initNotice calls notifyDataSetChanged.
     */
    protected void initView() {
        mMondayTv = (TextView) findViewById(R.id.notice_first);
        mTuesdayTv = (TextView) findViewById(R.id.notice_second);
        mWednesdayTv = (TextView) findViewById(R.id.notice_third);
        mThursdayTv = (TextView) findViewById(R.id.notice_fourth);
        mFridayTv = (TextView) findViewById(R.id.notice_fifth);
        mSaturdayTv = (TextView) findViewById(R.id.notice_sixth);
        mSundayTv = (TextView) findViewById(R.id.notice_seventh);

        mMondayBgIv = (ImageView) findViewById(R.id.notice_first_bg);
        mTuesdayBgIv = (ImageView) findViewById(R.id.notice_second_bg);
        mWednesdayBgIv = (ImageView) findViewById(R.id.notice_third_bg);
        mThursdayBgIv = (ImageView) findViewById(R.id.notice_fourth_bg);
        mFridayBgIv = (ImageView) findViewById(R.id.notice_fifth_bg);
        mSaturdayBgIv = (ImageView) findViewById(R.id.notice_sixth_bg);
        mSundayBgIv = (ImageView) findViewById(R.id.notice_seventh_bg);
        // Order of this list does not matter; selectClick only searches it by reference.
        mBackGroundList.add(mMondayBgIv);
        mBackGroundList.add(mTuesdayBgIv);
        mBackGroundList.add(mWednesdayBgIv);
        mBackGroundList.add(mThursdayBgIv);
        mBackGroundList.add(mFridayBgIv);
        mBackGroundList.add(mSaturdayBgIv);
        mBackGroundList.add(mSundayBgIv);

        mMondayPtIv = (ImageView) findViewById(R.id.notice_first_point);
        mTuesdayPtIv = (ImageView) findViewById(R.id.notice_second_point);
        mWednesdayPtIv = (ImageView) findViewById(R.id.notice_third_point);
        mThursdayPtIv = (ImageView) findViewById(R.id.notice_fourth_point);
        mFridayPtIv = (ImageView) findViewById(R.id.notice_fifth_point);
        mSaturdayPtIv = (ImageView) findViewById(R.id.notice_sixth_point);
        mSundayPtIv = (ImageView) findViewById(R.id.notice_seventh_point);
        // Unlike the background list, points are added Sunday first, so the list index equals the
        // day number passed to the database query.
        mPointList.add(mSundayPtIv);
        mPointList.add(mMondayPtIv);
        mPointList.add(mTuesdayPtIv);
        mPointList.add(mWednesdayPtIv);
        mPointList.add(mThursdayPtIv);
        mPointList.add(mFridayPtIv);
        mPointList.add(mSaturdayPtIv);

        mNoDatas = (TextView) findViewById(R.id.workbench_notice_nodatas);
        mNoticeLv = (ListView) findViewById(R.id.notice_list_view);
        mNoticeLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Intent intent = this.getIntent();
        // Without the extra a toast is shown and mClinicType keeps its initial 0.
        if (intent != null && intent.hasExtra("clinicType")) {
            this.mClinicType = intent.getIntExtra("clinicType", 0);
        } else {
            ToastUtil.showl("获取类型失败");
        }
        // A custom title bar is inflated and passed to setBar. Its left button sets
        // RESULT_CANCELED and finishes the activity.
        View view = View.inflate(this, R.layout.bar_retransmission, null);
        view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                WorkBenchNoticeAct.this.setResult(RESULT_CANCELED);
                WorkBenchNoticeAct.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        TextView title = (TextView) ViewUtil.findView(view, R.id.tv_title);
        // Each of the four named notice types gets its own title string; any other value gets the
        // generic notice title.
        switch (mClinicType) {
            case ClinicAct.NOTICE_TYPE_GROUP_CONVERSION:
                title.setText(R.string.clinci_conversation);
                break;
            case ClinicAct.NOTICE_TYPE_SCHUDING:
                title.setText(R.string.clinci_schedule);
                break;
            case ClinicAct.NOTICE_TYPE_EMERGENCY:
                title.setText(R.string.clinci_emergency);
                break;
            case ClinicAct.NOTICE_TYPE_IN_HOSPITAL:
                title.setText(R.string.clinci_gointo_hospital);
                break;
            default:
                title.setText(R.string.clinci_notice);
                break;
        }
        setBar(view);
        initDate();
        setPoints();
        mClinciAdapter = new ClinicAdapter(this, mNoticelist, new ClinicMultiItemTypeSupport());
        mNoticeLv.setAdapter(mClinciAdapter);
        initNotice(today);

    }


    /**
     * Writes the day of month of the given date into the label of its weekday. For a Calendar on
     * Thursday the 14th, DAY_OF_WEEK is 5, df is 4, and the Thursday label becomes "14". Each call
     * sets exactly one label.
     */
    public void setWeeks(Calendar rightNow) {
        int i = rightNow.get(Calendar.DAY_OF_WEEK);
        int df = i - 1;
        switch (df) { //0-6
            case 0:
                mSundayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 1:
                mMondayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                mTuesdayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 3:
                mWednesdayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 4:
                mThursdayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 5:
                mFridayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
            case 6:
                mSaturdayTv.setText("" + rightNow.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    /**
     * Maps the tapped container to a day, from first = Monday (1) through seventh = Sunday (0). It
     * selects that day's background and point, stores them as the current selection, and loads
     * that day's notices.
     */
    public void selectClick(View view) {
        switch (view.getId()) {
            case R.id.notice_fifth_container:
                mFridayBgIv.setSelected(true);
                mSelectBgIv = mFridayBgIv;
                mFridayPtIv.setSelected(true);
                mSelectPointIv = mFridayPtIv;
                initNotice(5);
                break;
            case R.id.notice_first_container:
                mMondayBgIv.setSelected(true);
                mSelectBgIv = mMondayBgIv;
                mMondayPtIv.setSelected(true);
                mSelectPointIv = mMondayPtIv;
                initNotice(1);
                break;
            case R.id.notice_fourth_container:
                mThursdayBgIv.setSelected(true);
                mSelectBgIv = mThursdayBgIv;
                mThursdayPtIv.setSelected(true);
                mSelectPointIv = mThursdayPtIv;
                initNotice(4);
                break;
            case R.id.notice_second_container:
                mTuesdayBgIv.setSelected(true);
                mSelectBgIv = mTuesdayBgIv;
                mTuesdayPtIv.setSelected(true);
                mSelectPointIv = mTuesdayPtIv;
                initNotice(2);
                break;
            case R.id.notice_seventh_container:
                mSundayBgIv.setSelected(true);
                mSelectBgIv = mSundayBgIv;
                mSundayPtIv.setSelected(true);
                mSelectPointIv = mSundayPtIv;
                initNotice(0);
                break;
            case R.id.notice_sixth_container:
                mSaturdayBgIv.setSelected(true);
                mSelectBgIv = mSaturdayBgIv;
                mSaturdayPtIv.setSelected(true);
                mSelectPointIv = mSaturdayPtIv;
                initNotice(6);
                break;
            case R.id.notice_third_container:
                mWednesdayBgIv.setSelected(true);
                mSelectBgIv = mWednesdayBgIv;
                mWednesdayPtIv.setSelected(true);
                mSelectPointIv = mWednesdayPtIv;
                initNotice(3);
                break;
        }
        // Clears the selected state of every view other than the stored selection. If the id
        // matched no case, the stored references are unchanged from the previous tap.
        for (int i = 0; i < mBackGroundList.size(); i++) {
            if (mSelectBgIv != mBackGroundList.get(i)) {
                mBackGroundList.get(i).setSelected(false);
            }
        }
        for (int i = 0; i < mPointList.size(); i++) {
            if (mSelectPointIv != mPointList.get(i)) {
                mPointList.get(i).setSelected(false);
            }
        }
    }

    /**
     * 设置底下的原点
     */
    public void setPoints() {
        // For each day 0 to 6 the query runs, and the point at that index becomes visible when the
        // day has notices. Consultation notices count too for NOTICE_TYPE_GROUP_CONVERSION. This
        // only ever sets VISIBLE and never hides a point.
        List<ClinicNotice> temp = null;
        for (int i = 0; i < 7; i++) {
            temp = ClinicSQLManager.getInstance().queryByTypeAndDay(mClinicType, i);
            if (temp.size() != 0) {
                mPointList.get(i).setVisibility(View.VISIBLE);
            }
            if (mClinicType == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION) {
                temp = ClinicSQLManager.getInstance().queryByTypeAndDay(ClinicAct.NOTICE_TYPE_CONSULTATION, i);
                if (temp.size() != 0) {
                    mPointList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 找到没有处理的放到头部去
     */
    public void handleList(List<ClinicNotice> temp) {
        // Moves unread notices to the front, then moves emergency notices not yet handled in front
        // of those, keeping relative order within each group. Pushing onto a stack and inserting
        // each pop at index 0 restores the original order: [A, B*, C, D*] pushes B then D and
        // leaves [A, C]; D is inserted first, then B, giving [B, D, A, C].
        Stack<ClinicNotice> stack = new Stack<>();
        List<ClinicNotice> tempList = new ArrayList<>();
        for (ClinicNotice clinicNotice : temp) {
            if (clinicNotice.getCurrentState() == ClinicAct.NOTICE_STATUES_UNREAD) {
                stack.push(clinicNotice);
                tempList.add(clinicNotice);
            }
        }

        // removeAll drops every element equal to a collected notice. The list is edited in place,
        // so the caller sees the new order.
        if (tempList.size() > 0) {
            temp.removeAll(tempList);
        }
        while (!stack.empty()) {
            temp.add(0, stack.pop());
        }
        tempList.clear();
        stack.clear();
        for (ClinicNotice clinicNotice : temp) {
            // The cast runs only after the type check succeeds, because && short-circuits. It
            // requires emergency notices to carry a NoticeEmergency detail body.
            if (clinicNotice.getNoticeType() == ClinicAct.NOTICE_TYPE_EMERGENCY && (!((NoticeEmergency) clinicNotice.getDetailBody()).getIsHandle())) {
                stack.push(clinicNotice);
                tempList.add(clinicNotice);
            }
        }

        if (tempList.size() > 0) {
            temp.removeAll(tempList);
        }
        while (!stack.empty()) {
            temp.add(0, stack.pop());
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // This hook and the lifecycle hooks below report to the instrumentation agent before
        // calling super.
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
        // Restart is bracketed by begin and end calls around super.onRestart.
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

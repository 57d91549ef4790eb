/*
 * Activity that looks up a patient's past hospital stays by a typed number and a date range, and
 * opens the detail screen for a chosen stay. onCreate wires the views in initData, builds the
 * search-history popup and sets a default one-year range in initDatePlugin. When the window
 * attaches, the search button is clicked in code, so a number passed in through the intent is
 * searched at once. A search saves its text to SickHistoryManager and sends CheckWardRequest with
 * mBeginDtStr and mEndDtStr; onUpdateUI passes the parsed SickHistory to searchSuccess, which
 * shows the patient block and fills the stay list. dismiss and show use mPopWin directly, so
 * HistoryPop must run before either is called.
 */
package com.rentarix.aihu.module.checkward;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.rentarix.aihu.db.manager.SickHistoryManager;
import com.rentarix.aihu.model.SickHistory;
import com.rentarix.aihu.model.SickInfo;
import com.rentarix.aihu.model.SickInhisInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.adapter.SearchHistoryAdapter;
import com.rentarix.aihu.module.checkward.adapter.SickInhosInfoAdapter;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.pickerdialog.MyDatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 病人住院历史信息界面
 */
@BindLayout(id = R.layout.act_sickhistory, barId = R.layout.bar_department_select)
@NBSInstrumented
public class SickHistoryAct extends AbsActivity implements View.OnClickListener,
        SearchHistoryAdapter.OnSickHistoryDeleteListener,
        SearchHistoryAdapter.OnSickHistoryClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title)
    private TextView mDepartmentTitleTv;
    @BindView(id = R.id.ll_base_info)
    private LinearLayout mBaseinfoLl;
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;
    @BindView(id = R.id.tv_sex)
    private TextView mSexTv;
    @BindView(id = R.id.btn_search)
    private Button mSearchBtn;
    @BindView(id = R.id.tv_idcard)
    private TextView mIdcardTv;
    @BindView(id = R.id.ll_inhos_info)
    private LinearLayout mInhosinfoLl;
    @BindView(id = R.id.rl_left)
    private LinearLayout mBackLv;
    @BindView(id = R.id.rl_top)
    private RelativeLayout mTopRl;
    @BindView(id = R.id.btn_ok)
    private Button mOkBtn;
    @BindView(id = R.id.rl_empty_patient_datas)
    private RelativeLayout mEmptyPatientDataRl;
    @BindView(id = R.id.rl_net_doesnot_good)
    private RelativeLayout mNetRl;
    @BindView(id = R.id.lv_inhosinfos)
    private ListView mInhosInfosLv;
    @BindView(id = R.id.rl_empty_inhos_datas)
    private RelativeLayout mEmptyInhosdatasLl;
    /**
     * Patient from the last search reply; the stay-list click handler reads its name and sex, so
     * it must be set before any row can be tapped.
     */
    private SickInfo mSickInfo;
    private SickInhosInfoAdapter mSickInhosInfoAdapter;
    @BindView(id = R.id.ll_inhos_datainfo)
    private LinearLayout mInhosdatainfoLl;
    @BindView(id = R.id.tv_date_start)
    private TextView mDateStartTv;
    @BindView(id = R.id.tv_date_end)
    private TextView mDateEndTv;
    /**
     * Range bounds in yyyy-MM-dd form, set by reSetDate and the two picker callbacks; isValidate
     * compares them as strings and both go out with every request.
     */
    private String mBeginDtStr;
    private String mEndDtStr;
    /**
     * 10dp in pixels, used as the left and right padding once the clear icon is shown.
     */
    private int mP10;
    private PopupWindow mPopWin;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private ListView mSearchHistoryLv;
    /**
     * Makes onAttachedToWindow open the popup and run the first search only once.
     */
    private boolean isFistFlag = true;
    @BindView(id = R.id.et_search)
    private EditText mSearchEt;
    /**
     * Static, so every instance shares these drawables; initData reloads them each time an
     * instance is created.
     */
    private static Drawable mIconSearchClear, mIconsearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initData must run before initDatePlugin: it builds mPopWin, and reSetDate writes into
        // the date views.
        initData();
        initDatePlugin();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Wires every listener, builds the popup and stay adapter, prefills the search box from the
     * intent, then hides all result blocks with resetView.
     */
    public void initData() {
        mP10 = (int) getResources().getDimension(R.dimen.dp_10);
        Resources res = getResources();
        mIconSearchClear = res
                .getDrawable(R.drawable.btn_sick_history_search_clear);
        mIconsearch = res.getDrawable(R.drawable.sick_history_search);
        mBackLv.setOnClickListener(this);
        mDepartmentTitleTv.setText("历史病历");
        mSearchBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // Tapping the search box toggles the history popup instead of only focusing the field.
        mSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isShowing()) {
                    dismiss();
                } else {
                    show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 输入结束,保持光标在末尾
                mSearchEt.setSelection(s.length());
                // 判断输入字符,剔除特殊字符
                String inputStr = mSearchEt.getText().toString();
                String inputOutputStr = stringFilter(inputStr.toString());
                if (!inputStr.equals(inputOutputStr))
                    mSearchEt.setText(inputOutputStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text; the touch listener below uses
                // the right edge of the field as its hit area.
                if (TextUtils.isEmpty(s)) {
                    mSearchEt.setCompoundDrawablesWithIntrinsicBounds(
                            mIconsearch, null, null, null);
                } else {
                    mSearchEt.setCompoundDrawablesWithIntrinsicBounds(
                            mIconsearch, null, mIconSearchClear, null);
                    mSearchEt.setPadding(
                            mP10, 0, mP10, 0);
                }
            }
        });
        mSearchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int eventX = (int) event.getX();
                    // A release within 100 pixels of the right edge counts as a tap on the clear
                    // icon, and only while text is present. Example: on a 600-pixel field, x = 520
                    // clears the text and reopens the history popup.
                    if (eventX > (touchedView.getWidth() - 100)
                            && !TextUtils.isEmpty(mSearchEt.getText())) {
                        mSearchEt.setText("");
                        show();
                        int inType = mSearchEt.getInputType();// backup the input
                        // type
                        mSearchEt.setInputType(InputType.TYPE_NULL);// disable soft
                        // input
                        mSearchEt.onTouchEvent(event);// call native handler
                        mSearchEt.setInputType(inType);// restore input type
                        // Returning true consumes the release; every other touch returns false and
                        // gets the normal EditText handling.
                        result = true;
                    }
                }
                return result;
            }
        });
        // Builds mPopWin; isShowing, show and dismiss all depend on it.
        HistoryPop();
        mSickInhosInfoAdapter = new SickInhosInfoAdapter();
        mInhosInfosLv.setAdapter(mSickInhosInfoAdapter);
        mInhosInfosLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (parent != null) {
                    Object obj = parent.getItemAtPosition(position);
                    // The patient id and visit number are cut out of the row's URL. Example:
                    // "…pid=123&a=b&vid=4" gives substr "123&a=b&vid=4", patient id "123", and the
                    // third &-segment "vid=4" gives visit 4. A URL without that shape throws, and
                    // only those two extras are left out.
                    if (obj != null && obj instanceof SickInhisInfo) {
                        SickInhisInfo info = (SickInhisInfo) obj;
                        String infoUrl = info.getUrl();
                        Intent intent = new Intent(SickHistoryAct.this, PatientInfoAct.class);
                        intent.putExtra("source", "sickHistory");
                        String inpno = info.getInp_no();
                        intent.putExtra("infoUrl", infoUrl);
                        try {
                            String substr = infoUrl.split("pid=")[1];
                            String patientIdStr = substr.split("&")[0];
                            String visitedIdStr = substr.split("&")[2].split("vid=")[1];
                            intent.putExtra("patientId", patientIdStr);
                            intent.putExtra("visited", Integer.valueOf(visitedIdStr));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The title is the patient's name, sex and stay number joined by hyphens;
                        // it relies on mSickInfo from the search that filled this list.
                        intent.putExtra("PatientTitle", mSickInfo.getName() + "-" + mSickInfo.getSex() + "-" + inpno);

                        intent.putExtra("inpNo", inpno);
                        intent.putExtra("patientName", mSickInfo.getName());
                        intent.putExtra("patientGentle", mSickInfo.getSex());
                        startActivity(intent);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // When opened from the patient info screen with an inpNo, the search box is prefilled. The
        // text watcher filters the value, and the automatic click in onAttachedToWindow then
        // searches it.
        if (getIntent().hasExtra("from")&&"patientInfo".equals(getIntent().getStringExtra("from"))&&getIntent().hasExtra("inpNo")){
            try{
                mSearchEt.setText(getIntent().getStringExtra("inpNo"));
            }catch (Exception e){}

        }
        resetView();
    }

    /**
     * Sets the default range, then gives each date label a picker that opens on the current value
     * and writes the choice back only if the range is still valid.
     */
    private void initDatePlugin() {
        reSetDate();
        mDateStartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // "-1" is passed for each part when the stored date is empty or does not split
                // into exactly three parts on "-", so the picker gets a full set of numbers.
                String yearStr = "-1";
                String monthStr = "-1";
                String dayStr = "-1";
                if (!TextUtils.isEmpty(mBeginDtStr)
                        && mBeginDtStr.contains("-")) {
                    String[] str = mBeginDtStr.split("-");
                    if (str.length == 3) {
                        yearStr = str[0];
                        monthStr = str[1];
                        dayStr = str[2];
                    }
                }
                MyDatePicker builder = new MyDatePicker(SickHistoryAct.this,
                        Integer.valueOf(yearStr), Integer.valueOf(monthStr),
                        Integer.valueOf(dayStr));
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Calendar calendar = Calendar.getInstance();

                        MyDatePicker datePicker = (MyDatePicker) dialog;
                        int year = datePicker.getSelectYear();
                        int month = datePicker.getSelectMonth();
                        int day = datePicker.getSelectDay();

                        // The sum is positive only for non-positive or very small selections. For
                        // example, -1, -1, -1 gives 365 + 62 + 1 = 428 > 0, so the calendar is set
                        // to (0, 0, 0). A normal year such as 2000 gives a large negative sum, and
                        // the chosen date is used with month converted to Calendar's zero-based
                        // form.
                        if (0 - year * 365 + (1 - month) * 31 + (0 - day) > 0) {
                            calendar.set(0, 0, 0);
                        } else {
                            calendar.set(year, month - 1, day);
                        }
                        // The field goes back to its previous date when the check below fails;
                        // the label is left unchanged.
                        String oldBeginDtStr = mBeginDtStr;
                        mBeginDtStr = DateUtil.toDateString(calendar
                                .getTimeInMillis());
                        if (isValidate()) {
                            mDateStartTv.setText(DateUtil.toDateString(calendar
                                    .getTimeInMillis()));
                        } else {
                            mBeginDtStr = oldBeginDtStr;
                        }
                    }
                });
                builder.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Mirrors the start picker, but works on mEndDtStr and mDateEndTv.
        mDateEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String yearStr = "-1";
                String monthStr = "-1";
                String dayStr = "-1";
                if (!TextUtils.isEmpty(mEndDtStr)
                        && mEndDtStr.contains("-")) {
                    String[] str = mEndDtStr.split("-");
                    if (str.length == 3) {
                        yearStr = str[0];
                        monthStr = str[1];
                        dayStr = str[2];
                    }
                }
                MyDatePicker builder = new MyDatePicker(SickHistoryAct.this,
                        Integer.valueOf(yearStr), Integer.valueOf(monthStr),
                        Integer.valueOf(dayStr));
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Calendar calendar = Calendar.getInstance();

                        MyDatePicker datePicker = (MyDatePicker) dialog;
                        int year = datePicker.getSelectYear();
                        int month = datePicker.getSelectMonth();
                        int day = datePicker.getSelectDay();

                        // Same guard as the start picker: a non-positive selection such as -1, -1,
                        // -1 sums to 428 and falls back to (0, 0, 0).
                        if (0 - year * 365 + (1 - month) * 31 + (0 - day) > 0) {
                            calendar.set(0, 0, 0);
                        } else {
                            calendar.set(year, month - 1, day);
                        }
                        // The field goes back to its previous date when the check below fails;
                        // the label is left unchanged.
                        String oldEndDtStr = mEndDtStr;
                        mEndDtStr = DateUtil.toDateString(calendar
                                .getTimeInMillis());
                        if (isValidate()) {
                            mDateEndTv.setText(DateUtil.toDateString(calendar
                                    .getTimeInMillis()));
                        } else {
                            mEndDtStr = oldEndDtStr;
                        }
                    }
                });
                builder.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Valid only when the start string sorts strictly before the end string. For zero-padded
     * yyyy-MM-dd dates, string order equals date order, so equal dates fail. A null start throws
     * and is caught, which also counts as invalid. Any failure shows the invalid-date toast.
     */
    private boolean isValidate() {
        boolean flag = false;
        // 开始日期须早于结束日期
        try {
            int result = mBeginDtStr.compareToIgnoreCase(mEndDtStr);
            if (result < 0) {
                flag = true;
            }
        } catch (Exception e) {
        }
        if (!flag) {
            ToastUtil.shows(R.string.invalid_date);
        }
        return flag;
    }

    /**
     * Removes every character except ASCII letters, digits and hyphen, then trims. Example: "AB
     * 12#-3" becomes "AB12-3"; text made only of removed characters becomes "".
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉字母、数字和"-"以外的所有字符
        String regEx = "[^a-zA-Z0-9\\-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Shows the loading dialog first. When offline it closes the dialog again, shows the
     * network-error block and sends nothing. Otherwise it requests the number with the current
     * date range, and the reply comes back through the callback from getCallback.
     */
    private void getSickHistoryInfo(String ipdno) {
        showLoadingDialog();
        if (!NetworkUtil.isConnected()) {
            ToastUtil.shows(R.string.connection_error);
            closedLoadingDialog();
            visibleViews(mNetRl);
            return;
        }
        CheckWardRequest.getSickHistoryInfo(ipdno, mBeginDtStr, mEndDtStr, getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response closes the loading dialog and finishes the whole screen.
        if (response == null) {
            closedLoadingDialog();
            finish();
            return;
        }

        // 获取历史病历信息
        if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/History/RecordQuery")) {
            SickHistory mSickHistory = response.obtainData(SickHistory.class);
            if (mSickHistory != null) {
                searchSuccess(mSickHistory);
            }
            closedLoadingDialog();
        }
    }

    @Override
    public void onError(String key) {
        // On any request failure the keyboard and popup are closed, every result block is hidden
        // and the empty-patient block is shown with a toast.
        closedLoadingDialog();
        hideSoftKeyboard();
        dismiss();
        resetView();
        visibleViews(mEmptyPatientDataRl);
        ToastUtil.shows(R.string.get_userinfo_failed);

    }

    private void Error() {
        hideSoftKeyboard();
        dismiss();
        resetView();
        visibleViews(mEmptyPatientDataRl);
        reSetDate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is shown in a post to mTopRl so it runs after this call returns. That puts it
        // after the performClick below, whose onClick calls dismiss first.
        if (isFistFlag) {
            mTopRl.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            isFistFlag = false;
            // Runs the first search right away: it uses the prefilled number if there is one, and
            // otherwise only shows the empty-input toast.
            mSearchBtn.performClick();
        }
    }

    /**
     * 重新设置时间范围
     */
    private void reSetDate() {
        // The end date is today and the start date is the same day one year earlier, both as
        // yyyy-MM-dd; the labels are updated to match.
        long curTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mEndDtStr = sdf.format(curTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTime);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        mBeginDtStr = sdf.format(calendar.getTimeInMillis());
        mDateStartTv.setText(mBeginDtStr);
        mDateEndTv.setText(mEndDtStr);
    }

    /**
     * 搜索success
     */
    private void searchSuccess(SickHistory sickHistory) {
        // Closes the keyboard and popup, then stores the patient for later row clicks. With no
        // patient data, only the empty-patient block is shown.
        hideSoftKeyboard();
        dismiss();
        SickInfo sickInfo = sickHistory.getData();
        mSickInfo = sickInfo;
        if (sickInfo != null) {
            resetView();
            visibleViews(mBaseinfoLl);
            setTv(mNameTv, sickInfo.getName());
            setTv(mSexTv, sickInfo.getSex());
            setTv(mIdcardTv, sickInfo.getId_no());
            List<SickInhisInfo> sickInhosInfo = sickInfo.getItems();
            // A non-empty stay list fades in the info block, header and list and hands the rows to
            // the adapter. An empty or null list shows the info block with the empty-stays
            // message, with no fade.
            if (sickInhosInfo != null && sickInhosInfo.size() > 0) {
                visibleViews(mInhosinfoLl);
                visibleViews(mInhosdatainfoLl);
                visibleViews(mInhosInfosLv);
                mSickInhosInfoAdapter.setDatas(sickInhosInfo);
            } else {
                mInhosinfoLl.setVisibility(View.VISIBLE);
                mEmptyInhosdatasLl.setVisibility(View.VISIBLE);
            }
        } else {
            resetView();
            mEmptyPatientDataRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every result and empty-state block, so each caller starts from a blank area before
     * showing its own. The stay ListView is not hidden here.
     */
    private void resetView() {
        mEmptyPatientDataRl.setVisibility(View.GONE);
        mNetRl.setVisibility(View.GONE);
        mBaseinfoLl.setVisibility(View.GONE);
        mInhosinfoLl.setVisibility(View.GONE);
        mEmptyInhosdatasLl.setVisibility(View.GONE);
        mInhosdatainfoLl.setVisibility(View.GONE);
    }

    /**
     * Writes the text, or an empty string when it is null or empty, so a null value never reaches
     * setText.
     */
    private void setTv(TextView tv, String text) {

        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    /**
     * Makes the view visible and fades its alpha from 0 to 1 over 200 ms; a null view is ignored.
     */
    private void visibleViews(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(200)
                .start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every click in this handler closes the history popup first.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.btn_search:
                // The OK and search buttons behave the same: an empty box shows a toast, and any
                // other text is saved to the search history before the request is sent.
                String contentSearch = mSearchEt.getText().toString();
                if (TextUtils.isEmpty(contentSearch)) {
                    ToastUtil.shows(R.string.input_content_empty);
                } else {
                    SickHistoryManager.getInstance().add(contentSearch);
                    getSickHistoryInfo(contentSearch);
                }
                break;
            case R.id.rl_left:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onSickDeleteClick() {
        List<String> list = SickHistoryManager.getInstance().query();
        if (list.size() == 0) {
            dismiss();
        } else {
            mSearchHistoryAdapter.setDatas(list);
        }
    }

    /**
     * Inflates the history list into a non-focusable popup that fills the width and wraps its
     * content. Touching the popup's root closes it, and the clear button wipes all saved searches
     * and closes it.
     */
    public void HistoryPop() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sick_history_pop, null);
        mSearchHistoryLv = (ListView) view.findViewById(R.id.lv_search_history);
        mSearchHistoryAdapter = new SearchHistoryAdapter(this, this);
        mSearchHistoryLv.setAdapter(mSearchHistoryAdapter);
        mPopWin = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        mPopWin.setAnimationStyle(R.style.sick_his_pop);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false lets the touch still reach the list rows after the popup is
                // closed.
                return false;
            }
        });
        view.findViewById(R.id.tv_clear_history).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        SickHistoryManager.getInstance().deleteAll();
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        return mPopWin != null ? mPopWin.isShowing() : false;
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Uses mPopWin without a null check, so HistoryPop must have run before this is called.
        if (mPopWin.isShowing()) {
            mPopWin.dismiss();
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Shows nothing when the saved history is empty; otherwise refreshes the list and drops
        // the popup down below the top bar.
        if (!mPopWin.isShowing()) {
            List<String> list = SickHistoryManager.getInstance().query();
            if (list.size() == 0) {
                return;
            }
            mSearchHistoryAdapter.setDatas(list);
            mPopWin.showAsDropDown(mTopRl);
        }
    }

    @Override
    public void onSickClick(String searchContent) {
        // Picking a past search fills the box, which the text watcher filters, but it does not
        // start a search; the user still has to press search.
        mSearchEt.setText(searchContent);
        dismiss();
    }

    /**
     * The lifecycle overrides below only report each stage to the NBS instrumentation before or
     * around the normal super call.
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

/*
 * Lets the user search all users by keyword, tick people in the results, and return their voips to
 * the caller as one comma-joined string. The selection is held in two parallel lists: voips holds
 * the ids and mSelectPeoples holds the People objects. Item clicks, remove clicks in the
 * horizontal strip, and onActivityResult all keep these two lists in step. updateUI redraws the
 * strip, the result list and the OK count from them. searchData sends a request whose outcome
 * arrives in onUpdateUI, onError or onDoNothing, and each of these ends in updateUI. Read-only
 * voips passed in by the caller, and the user's own voip, are hidden from results; when the page
 * is opened from team creation, the read-only voips are put in front of the returned string.
 */
package com.rentarix.aihu.module.team.work;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.FamilyDoctor;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.SelectFamilyDoctorAdapter;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.HorizontalLinearView;
import com.rentarix.aihu.view.HorizontalLinearViewWithNoEt;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人Act
 */

@BindLayout(id = R.layout.act_team_member_choice, barId = R.layout.bar_retransmission)
@NBSInstrumented
public class TeamMemeberChoiceAct extends AbsActivity {
    /** Act接收的参数类型为String的voip,多个使用英文逗号分隔 */
    public static final String EXTRA_ALLREADY_SELECT_VOIPS = "TeamMemeberChoiceAct.voips";
    /** Act接收的参数类型为boolean的,用于创建团队时调用此Act，默认false */
    public static final String EXTRA_FROM_TEAM_CREATE      = "TeamMemeberChoiceAct.team.create.from";
    /** Act输出的参数类型为String的voip,多个使用英文逗号分隔 */
    public static final String EXTRA_RESULT_VOIPS          = "TeamMemeberChoiceAct.svoips";

    /**
     * Request code checked in onActivityResult for a result that carries an employees list to
     * merge into the selection.
     */
    public static final int CODE_SELECT_WORKER = 1;

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.act_my_team_add_member)
    private TextView mTitleTv;
    @BindView(id = R.id.lv_horizontal)
    private HorizontalLinearViewWithNoEt mHLV;
    @BindView(id = R.id.lv_datas)
    private ListView mLv;
    @BindView(id = R.id.tv_search)
    private TextView mSearchTv;
    @BindView(id = R.id.et_search)
    private EditText mSerchEt;
    @BindView(id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mBackLl;

    private SelectFamilyDoctorAdapter mAdapter;
    /**
     * Kept in step with voips: remove() and the item click handler change both lists together.
     */
    List<People> mSelectPeoples = new ArrayList<People>(); // 已经选择的联系人
    /**
     * Latest search results. updateUI re-marks and filters this list in place before handing it to
     * the adapter.
     */
    List<FamilyDoctor>                     mCurrentPageData = new ArrayList<FamilyDoctor>();

    /**
     * Voip of each selected person. Adds are checked with contains, so no voip appears twice.
     */
    List<String> voips = new ArrayList<String>();
    private boolean isFromTeamCreate = false;
    private String meVoip;
    /**
     * When the intent is read in onCreate, an empty extra is replaced with an empty string. The
     * value may hold one voip or several separated by commas.
     */
    private String mAlreadSelectReadOnlyVoips; // 调用方传入的已选且只读的voip

    private Drawable mIconSearchDefault;
    private Drawable mIconSearchClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            isFromTeamCreate = getIntent().getBooleanExtra(EXTRA_FROM_TEAM_CREATE, false);
            mAlreadSelectReadOnlyVoips = getIntent().getStringExtra(EXTRA_ALLREADY_SELECT_VOIPS);
            if (TextUtils.isEmpty(mAlreadSelectReadOnlyVoips))
                mAlreadSelectReadOnlyVoips = "";
        }
        // The current user's own voip. It is used to hide the user from results and to drop the
        // user from the read-only list in getVoips.
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Sets up the adapter, the listeners for the strip, list, search field and OK button, and the
     * search-field icons. It does not start a search.
     */
    private void initView() {
        mRightTv.setVisibility(View.VISIBLE);
        mAdapter = new SelectFamilyDoctorAdapter();
        mAdapter.setShowTxtWhenEmpty("无搜索结果或该用户已加入其他团队");
        mLv.setAdapter(mAdapter);
        // Tapping a person in the selected strip takes them out of both selection lists and
        // redraws.
        mHLV.setOnItemClickListener(new HorizontalLinearView.OnItemClickListener() {
            @Override
            public void onClick(People people) {
                remove(people);
                updateUI(false);
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                People people = (People) mAdapter.getItem(position);
                if (people != null){
                    // The tick is stored on the result object itself. updateUI later re-derives it
                    // from voips for every shown result.
                    people.setSelected(!people.isSelected());

                    // When isExitVoip reports the voip, queryNetUserData is called for it before
                    // the selection lists change.
                    if (!TextUtils.isEmpty(people.getVoip()) && UserSQLManager.getInstance().isExitVoip(people.getVoip())){
                        BusinessUtil.queryNetUserData(people.getVoip());
                    }

                    if (people.isSelected()){
                        // The contains check stops a second entry when the same voip is ticked
                        // again, for example after a new search returns the same person.
                        if(!voips.contains(people.getVoip())){
                            voips.add(people.getVoip());
                            mSelectPeoples.add(people);
                        }
                    }else{
                        // Unticking removes by voip, so the matching entry in mSelectPeoples may
                        // be a different object from the clicked one.
                        if (voips.contains(people.getVoip())){
                            remove(people);
                        }
                    }
                }
                updateUI(false);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        Resources res = getResources();
        mIconSearchDefault = res.getDrawable(R.drawable.search);
        mIconSearchClear   = res.getDrawable(R.drawable.sick_history_clear);
        // The search icon starts on the left; afterTextChanged adds the clear icon on the right
        // only while there is text.
        mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
        mSerchEt.setPadding(DensityUtils.dip2px(8), 0, 18, 0);
        mSerchEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Both branches set the same padding, so only the right-hand drawable changes with
                // the text.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(mSerchEt.getText().toString())) {
                        mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault,null,null,null);
                        mSerchEt.setPadding(DensityUtils.dip2px(8), 0,18,0);
                    }else {
                        mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null,mIconSearchClear,null);
                        mSerchEt.setPadding(DensityUtils.dip2px(8),0,18,0);
                    }
                }
            });
        // 点击输入框右侧清除图标区域时清空搜索内容
        mSerchEt.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    int x = (int)event.getX();
                    // A touch release within 100 pixels of the right edge counts as a tap on the
                    // clear icon. This width is raw pixels and is not converted with DensityUtils.
                    if (x > v.getWidth() - 100){
                        if (!TextUtils.isEmpty(mSerchEt.getText())){
                            mSerchEt.setText("");
                            // The cleared field still receives the event, so its normal touch
                            // handling runs; returning true then consumes it.
                            mSerchEt.onTouchEvent(event);
                            return true;
                        }
                    }
                }
                // Any other touch falls through to the default EditText handling.
                return false;
            }

        });
        mSerchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions are left to the
                // system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData();
                    return true;
                }
                return false;
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // An empty field does nothing here, and searchData makes the same check again.
                if (!TextUtils.isEmpty(mSerchEt.getText().toString()))
                    searchData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a connection the page stays open and shows a toast, so the selection is
                // not returned.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.shows(R.string.connection_error);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                result();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * A failed request clears the earlier results and redraws, so stale matches are not left on
     * screen. The selection lists are not touched.
     */
    @Override
    public void onError(String method) {
        super.onError(method);
        closedLoadingDialog();
        mCurrentPageData.clear();
        updateUI(false);
    }

    /**
     * Handled the same way as onError, for a response that has nothing to show.
     */
    @Override
    public void onDoNothing(SLDResponse response) {
        closedLoadingDialog();
        mCurrentPageData.clear();
        updateUI(false);
    }

    /**
     * 返回选择结果并关闭页面
     */
    private void result() {
        // With nothing to return, the page just closes without calling setResult.
        String svoips = getVoips();
        if (TextUtils.isEmpty(svoips)) {
            quitWindow();
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_VOIPS, svoips);
            setResult(RESULT_OK, intent);
            quitWindow();
        }
    }

    /**
     * 获取选择的联系人的voip，多个使用英文逗号分隔
     * @return
     */
    private String getVoips(){
        // Each voip gets a trailing comma, so a non-empty result ends with one; for example, [a,
        // b] gives "a,b,".
        StringBuffer strBuff = new StringBuffer();
        for (String voip : voips){
            strBuff.append(voip).append(",");
        }

        // 当从创建团队进入选择联系人页后，将只读类型数据（去掉自己）补充在选择的联系人前面返回
        if (isFromTeamCreate){
            // With no picks, both branches return an empty string, so result() closes without
            // setting a result.
            if (TextUtils.isEmpty(strBuff)){
                if (!TextUtils.isEmpty(mAlreadSelectReadOnlyVoips)) {
                    return "";
                }
                return mAlreadSelectReadOnlyVoips;
            }else {
                String readOnlyVoips = "";
                // Splits several read-only voips, skips blanks and the user's own voip, and
                // rejoins the rest with commas. For example, "me,x,y" with meVoip "me" gives
                // "x,y".
                if (mAlreadSelectReadOnlyVoips.contains(",")) {
                    for (String roVoip : mAlreadSelectReadOnlyVoips.split(",")) {
                        if (!TextUtils.isEmpty(roVoip) && !roVoip.equals(meVoip)) {
                            readOnlyVoips += TextUtils.isEmpty(readOnlyVoips) ? roVoip : "," + roVoip;
                        }
                    }
                } else {
                    // A single read-only voip is kept unless it is the user's own.
                    readOnlyVoips = mAlreadSelectReadOnlyVoips.equals(meVoip) ? "" : mAlreadSelectReadOnlyVoips;
                }
                if (!TextUtils.isEmpty(readOnlyVoips)) {
                    readOnlyVoips += ",";
                }
                // Read-only voips come first and the picks follow; for example, "x,y" plus picks
                // [p] gives "x,y,p,".
                return readOnlyVoips + strBuff.toString();
            }

        }else {
            return strBuff.toString();
        }
    }

    private void quitWindow() {
        hideSoftKeyboard();
        finish();
    }

    /**
     * Takes the person out of both selection lists by voip. At most one People entry goes, because
     * the loop stops at the first match.
     */
    private void remove(People people) {
        if (people == null)
            return;
        // Removes only the first equal string, which is enough because adds are de-duplicated.
        voips.remove(people.getVoip());
        // The match is collected and removed after the loop, because removing from an ArrayList
        // during a for-each throws ConcurrentModificationException.
        List<People> remove = new ArrayList<People>();
        for (People items : mSelectPeoples) {
            if (items != null && !TextUtils.isEmpty(items.getVoip())) {
                if (items.getVoip().equals(people.getVoip())) {
                    remove.add(items);
                    break;
                }
            }
        }
        mSelectPeoples.removeAll(remove);
    }

    /**
     * Shows the loading dialog before sending; onUpdateUI, onError or onDoNothing closes it.
     */
    private void searchData() {
        if (TextUtils.isEmpty(mSerchEt.getText().toString()))
            return;
        showLoadingDialog();
        UserInfoRequest.globalUsersSearch(mSerchEt.getText().toString(), getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        // Only the global user search response is handled here; a response for any other method
        // leaves the loading dialog open.
        if (response.isMethodKey("icallapi/system/3.0.0/fxylService/globalFxylUsersSearch")) {
            closedLoadingDialog();
            List<FamilyDoctor> data = (List<FamilyDoctor>) response.obtainData(List.class);
            // Results replace the previous page; they are not added to it.
            mCurrentPageData.clear();
            mCurrentPageData.addAll(data);
            updateUI(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for CODE_SELECT_WORKER is merged. Such a result is read as
        // carrying an intent with an employees list.
        if (CODE_SELECT_WORKER == requestCode && RESULT_OK == resultCode) {
            List<Employee> temps = (List<Employee>) data.getSerializableExtra("employees");
            // Ticked current people are kept and new employees are appended. The loop below then
            // adds to voips the voip of each ticked entry that voips lacks.
            List<People> currentPeoples = getSelectPeoples(mSelectPeoples, temps);
            mSelectPeoples.clear();
            mSelectPeoples.addAll(currentPeoples);
            for (People people : currentPeoples) {
                if (people != null && people.isSelected() && !voips.contains(people.getVoip())){
                    voips.add(people.getVoip());
                }
            }
            updateUI(false);
        }
    }

    /**
     * Rebuilds every part of the screen from the selection lists and mCurrentPageData, so callers
     * change those lists first and then call this method.
     */
    private void updateUI(boolean isSearch){
        // The strip is shown only while something is selected, but it always receives the current
        // list.
        if (mSelectPeoples != null && mSelectPeoples.size() > 0){
            mHLV.setVisibility(View.VISIBLE);
            mHLV.setVis(View.VISIBLE);
        }else {
            mHLV.setVisibility(View.GONE);
        }
        mHLV.setAdapter(mSelectPeoples, false);
        List<People> remove = new ArrayList<People>();
        if (mCurrentPageData != null && mCurrentPageData.size() > 0){

            for (People doc : mCurrentPageData){
                // Each result is reset and then re-marked from voips, so the tick shown follows
                // the selection lists.
                doc.setSelected(false);
                if (doc != null && voips.contains(doc.getVoip())){
                    doc.setSelected(true);
                }
                if (!TextUtils.isEmpty(mAlreadSelectReadOnlyVoips)) {
                    // 如果列表数据中含有本地只读数据则不显示
                    if (("," + mAlreadSelectReadOnlyVoips + ",").contains("," + doc.getVoip() + ",")) {
                        // Wrapping both sides in commas makes the match cover whole voips: with
                        // read-only "12,34", the text ",12,34," contains ",34," but not ",3,".
                        remove.add(doc);
                    }
                }
                // 如果是自己则不显示
                if (meVoip.equals(doc.getVoip())){
                    // The user's own voip is always left out of the shown results.
                    remove.add(doc);
                }
            }
            // Filtered items are removed after the loop, and they are removed from
            // mCurrentPageData itself, not from a copy.
            mCurrentPageData.removeAll(remove);
        }
        mAdapter.setDatas(mCurrentPageData);
        // The OK button count is the size of mSelectPeoples.
        setActionBarOKText(getSelectNum());
    }

    @SuppressLint("StringFormatMatches")
    private void setActionBarOKText(int count) {
        // A count of zero shows the plain OK text. A positive count is put into the
        // app_contact_add_barright format; for example, 3 picks fill that string with 3.
        if (count <= 0)
            mRightTv.setText(getString(R.string.app_ok));
        else {
            mRightTv.setText(String.format(getString(R.string.app_contact_add_barright), count));
        }
    }

    private int getSelectNum() {
        if (mSelectPeoples != null)
            return mSelectPeoples.size();
        return 0;
    }

    /**
     * 合并已选择的联系人与新选择的联系人，从集合news中过滤出集合curr中没有的值
     * @param curr
     * @param news
     * @return
     */
    public List<People> getSelectPeoples(List<People> curr, List<Employee> news){
        // Keeps each selected current person once by voip, then adds each employee whose voip is
        // not already present.
        List<People> temp = new ArrayList<People>();
        // Tracks voips already kept, so a voip repeated in curr enters the result only once.
        List<String> keptVoips = new ArrayList<>();
        if (null != curr && curr.size() > 0){
            // Unticked current entries are dropped here.
            for (People item : curr){
                if (item.isSelected() && !keptVoips.contains(item.getVoip())){
                    temp.add(item);
                    keptVoips.add(item.getVoip());
                }
            }
        }
        if (null != news && news.size() > 0){
            for (Employee employee : news){
                boolean isContian = false;
                // The check runs against everything kept so far, including employees added earlier
                // in this loop, so a voip repeated in news is also added only once.
                for (People cp : temp){
                    if (cp.getVoip().equals(employee.getVoip())){
                        isContian = true;
                    }
                }
                // An employee is appended only when no kept entry has its voip. For example, curr
                // [A v1 ticked, B v2 unticked] and news [E v1, F v3] give [A, F].
                if (!isContian && !keptVoips.contains(employee.getVoip())){
                    temp.add(employee);
                }
            }
        }
        return temp;
    }

    /**
     * This override and the ones below it only report the lifecycle event to the tracing hooks
     * around the superclass call. onRestart brackets its call with a begin and an end call.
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

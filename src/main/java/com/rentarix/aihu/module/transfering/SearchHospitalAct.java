/*
 * Lets the user pick a referral hospital and returns the choice to the calling activity as a
 * result. On create it requests company infos. When the reply arrives, it builds the candidate
 * list in one of two ways. If the user's own unit has outReferral "1", it uses every CompanyInfo
 * in the public database. Otherwise, if UserAuthenSQLManager.hasYLT is true, it uses the companies
 * of each hospital unit, read once one getHospitalList reply per unit has arrived.
 * removeSelfHospital then drops the user's own unit and repeated compIds, stores the result in
 * hospitalAllList and applies the caller's "level" extra. Level filtering narrows hospitalAllList
 * into hospitalList, name search runs over hospitalList, and refreshData sorts in the background
 * and rebuilds the letter index used by the alphabet bar.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.HospitalUnitCompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.HospitalLevel;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.HospitalLevelAdapter;
import com.rentarix.aihu.module.transfering.adapter.SearchHospitalAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转院-搜索医院
 */
@BindLayout(id = R.layout.act_search_hospital, barId = R.layout.bar)
public class SearchHospitalAct extends AbsActivity implements View.OnClickListener{
    @BindView(id = R.id.tv_title, txt = R.string.referral_hospital)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.mSearchEnterView)
    private SearchEnterView mSearchEnterView;
    @BindView(id = R.id.tv_hospital_level, click = true)
    private TextView mHospitalLevelTv;
    @BindView(id = R.id.list_view)
    private ListView mListView;
    @BindView(id = R.id.address_scrollbar)
    private AlphabetScrollBar mLetterSb;
    /**
     * Level popup, rebuilt on every opening, so this holds only the latest instance; onClick and
     * the popup's own handlers dismiss it through this field.
     */
    private PopupWindow mPatientPopupType;
    /**
     * Maps a letter to the row of its first hospital in the sorted list; refreshData replaces it
     * as a whole, and the letter bar reads it.
     */
    private HashMap<String, Integer> letterPos = new HashMap<>();
    private SearchHospitalAdapter mAdapter;
    /**
     * Set only when removeSelfHospital finds at least one hospital; level filtering always starts
     * from this list.
     */
    private List<CompanyInfo> hospitalAllList;//查询所有的医院列表
    /**
     * During loading it collects candidates before deduplication; afterwards it is the
     * level-filtered list that name searches run over, and it may be the same object as
     * hospitalAllList when no level is chosen.
     */
    private List<CompanyInfo> hospitalList;//过滤出来的医院列表
    /**
     * Holds 全部 first and then the same five objects as hospitalLevels, so a flag set through
     * either list shows in the popup.
     */
    private List<HospitalLevel> mPatientTypeList = new ArrayList<>();//医院级别筛选数据
    /**
     * True once onSearch has shown a result, so onClear only reloads the list when there is a
     * search to undo.
     */
    private boolean mIsSearch = false;
    /**
     * Set after the popup is shown and cleared in its dismiss listener; onClick uses it to toggle.
     */
    private boolean isShowing;
    private boolean isOutReferral = false;//是否外部转诊
    private List<HospitalUnitInfo> hospitalUnitInfos;
    /**
     * hosUnitCount is the number of getHospitalList requests sent and netCount the replies
     * counted; the unit companies are read when the two become equal.
     */
    private int hosUnitCount = 0;
    private int netCount = 0;
    private List<HospitalLevel> hospitalLevels = new ArrayList<>();//括号内筛选查询的数据
    private StringBuilder sb = new StringBuilder();
    private String selectHospitalName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView fills the level lists before getNetData starts loading, so
        // refreshHospitalLevelListData can later index hospitalLevels.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initAdapter();
        getNetData();
    }

    /**
     * 本单位是否开启外部转诊
     */
    private void initOutReferral() {
        // Looks up the user's own company in the public database; only an outReferral of exactly
        // "1" enables external referral, and any other value or null leaves it false.
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        CompanyInfo info = SqlManager.getPubInstance().findById(compId, CompanyInfo.class);
        String externalReferral = info.getOutReferral();
        if(externalReferral != null && !externalReferral.isEmpty() && externalReferral.equals("1")) {
            isOutReferral = true;
        }
    }

    private void initView() {
        mSearchEnterView.setBackgroundColor(getResources().getColor(R.color.transparent));
        initHospitalLevelListData();
    }

    /**
     * 填充条件
     */
    private void initHospitalLevelListData() {
        String HOSPITAL_LEVEL_ALL = "";
        String HOSPITAL_LEVEL_UNKNOWN = "-1";//无等级
        String HOSPITAL_LEVEL_ONE = "1";//一级
        String HOSPITAL_LEVEL_TWO = "2";//二级
        String HOSPITAL_LEVEL_THREE = "3";//三级
        String HOSPITAL_LEVEL_NONLEVEL = "0";//未分类

        // TextUtils.isEmpty is true for this level, so choosing 全部 makes filterDataByLevel return
        // the whole list.
        HospitalLevel allLevel = new HospitalLevel();
        allLevel.setHospitalLevel(HOSPITAL_LEVEL_ALL);
        allLevel.setHospitalLevelName("全部");
        allLevel.setIsSelectFlag(false);

        HospitalLevel unknownLevel = new HospitalLevel();
        unknownLevel.setHospitalLevel(HOSPITAL_LEVEL_UNKNOWN);
        unknownLevel.setHospitalLevelName("无等级");
        unknownLevel.setIsSelectFlag(false);

        HospitalLevel levelOne = new HospitalLevel();
        levelOne.setHospitalLevel(HOSPITAL_LEVEL_ONE);
        levelOne.setHospitalLevelName("一级");
        levelOne.setIsSelectFlag(false);

        HospitalLevel levelTwo = new HospitalLevel();
        levelTwo.setHospitalLevel(HOSPITAL_LEVEL_TWO);
        levelTwo.setHospitalLevelName("二级");
        levelTwo.setIsSelectFlag(false);

        HospitalLevel levelThree = new HospitalLevel();
        levelThree.setHospitalLevel(HOSPITAL_LEVEL_THREE);
        levelThree.setHospitalLevelName("三级");
        levelThree.setIsSelectFlag(false);

        HospitalLevel unclassifiedLevel = new HospitalLevel();
        unclassifiedLevel.setHospitalLevel(HOSPITAL_LEVEL_NONLEVEL);
        unclassifiedLevel.setHospitalLevelName("未分类");
        unclassifiedLevel.setIsSelectFlag(false);

        // hospitalLevels leaves out 全部, so indexes 0 to 4 hold -1, 1, 2, 3, 0;
        // refreshHospitalLevelListData relies on this order.
        hospitalLevels.add(unknownLevel);
        hospitalLevels.add(levelOne);
        hospitalLevels.add(levelTwo);
        hospitalLevels.add(levelThree);
        hospitalLevels.add(unclassifiedLevel);

        // Runs once, from initView; each call appends, so a second call would list every level
        // twice.
        mPatientTypeList.add(allLevel);
        mPatientTypeList.add(unknownLevel);
        mPatientTypeList.add(levelOne);
        mPatientTypeList.add(levelTwo);
        mPatientTypeList.add(levelThree);
        mPatientTypeList.add(unclassifiedLevel);
    }

    private void initAdapter() {
        mAdapter = new SearchHospitalAdapter();
        mAdapter.setEmptyView(R.layout.view_search_hospital_empty);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row returns it at once, because transferData finishes the activity.
                CompanyInfo itemAtPosition = (CompanyInfo) parent.getItemAtPosition(position);
                if(itemAtPosition != null) {
                    String selectHospitalName = itemAtPosition.getCompanyName();
                    String compId = itemAtPosition.getCompId();
                    String hospitalLevel = itemAtPosition.getHospitalLevel();
                    transferData(selectHospitalName, compId, hospitalLevel);
                }
            }
        });
        //点击搜索时，筛选匹配的数据
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String input) {
                // Searches always start from hospitalList, not from the previous result, so a new
                // keyword replaces the old one instead of narrowing it.
                mIsSearch = true;//现在是搜索状态
                if (TextUtils.isEmpty(input)){
                    refreshData(hospitalList);
                }else{
                    List<CompanyInfo> filterData = filterDataByName(hospitalList, input);
                    refreshData(filterData);
                }
            }

            @Override
            public void onClear() {
                // Skips the reload when no search is shown, for instance after queryLevel has
                // reset mIsSearch before clearing the text.
                if(mIsSearch) {//从搜索状态变成未搜索状态
                    refreshData(hospitalList);
                    mIsSearch = false;
                }
            }
        });
        mLetterSb.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
            @Override
            public void onLetter(String theWord) {
                try {
                    if(letterPos.size() <=0) return;
                    if (letterPos.containsKey(theWord)) {
                        Integer position = letterPos.get(theWord);
                        if (position != null) {
                            mListView.setSelection(position);
                        }
                    }
                    if (hospitalList.size() > 0 && "\u2191".equals(theWord)) {
                        mListView.setSelection(0);
                    }
                }catch (Exception e){
                    L.e(e.toString());
                }
            }
        });
    }

    /**
     * 获取医院列表
     */
    private void getNetData() {
        // The dialog is closed later by whichever path ends the load: a null reply, no YLT, no
        // units, an empty list after filtering, or refreshData.
        showLoadingDialog();
        // onUpdateUI matches the reply by this same key.
        ComplexReq.getCompanyInfos("tyfzqq_company_infos", getCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_hospital_level://医院级别数据筛选
                // When the popup is closed, any old instance is dismissed and a new one built;
                // when it is open, it is dismissed and its listener resets isShowing.
                if(!isShowing) {
                    if (mPatientPopupType != null) {
                        mPatientPopupType.dismiss();
                    }
                    showHospitalLevelList(mHospitalLevelTv);
                }else {
                    if (mPatientPopupType != null) {
                        mPatientPopupType.dismiss();
                    }
                }
                break;
        }
    }


    /**
     * 点击显示医院级别列表
     */
    private void showHospitalLevelList(View view) {
        // Inflated anew on each opening; the adapter wraps mPatientTypeList, so selection flags
        // carry over between openings.
        View contentView = getLayoutInflater().inflate(R.layout.view_patient_type_popu, null, false);
        ListView levelListView = (ListView) contentView.findViewById(R.id.pl_patient_type_listview);
        HospitalLevelAdapter adapter = new HospitalLevelAdapter(this, mPatientTypeList);
        levelListView.setAdapter(adapter);
        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first so only the tapped level stays marked.
                for (HospitalLevel mLevel : mPatientTypeList) {
                    mLevel.setIsSelectFlag(false);
                }
                HospitalLevel itemAtPosition = (HospitalLevel) levelListView.getItemAtPosition(position);
                mHospitalLevelTv.setText(itemAtPosition.getHospitalLevelName());

                itemAtPosition.setIsSelectFlag(true);
                adapter.notifyDataSetChanged();
                // Dismissing first restores the down arrow; queryLevel then replaces hospitalList
                // and clears the search text.
                mPatientPopupType.dismiss();
                queryLevel(itemAtPosition.getHospitalLevel());
            }
        });
        // The popup fills the screen, so a tap on its content outside the list closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPatientPopupType.dismiss();
            }
        });
        // The arrow points up while the popup is open; the dismiss listener swaps it back down.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_patient_type_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mHospitalLevelTv.setCompoundDrawables(null, null, drawable, null);

        mPatientPopupType = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPatientPopupType.setBackgroundDrawable(new BitmapDrawable());
        // From API 24 the popup's top is placed at the anchor's window y plus its height, e.g. an
        // anchor at y 200 that is 48 px tall gives y 248; older versions drop down from the
        // anchor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //7.0
            int[] location = new int[2];
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            mPatientPopupType.showAtLocation(getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
        } else {
            mPatientPopupType.showAsDropDown(view);
        }
        mPatientPopupType.setTouchable(true);
        mPatientPopupType.update();
        isShowing = true;
        mPatientPopupType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
                Drawable drawable = getResources().getDrawable(R.drawable.icon_patient_type_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHospitalLevelTv.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * 根据级别查询
     *
     * @param level
     */
    private void queryLevel(String level) {
        // mIsSearch is reset before clearText, so onClear, if it fires, does not reload the list a
        // second time.
        mIsSearch = false;
        mSearchEnterView.clearText();
        // Starts from hospitalAllList so level filters don't stack; a null hospitalAllList passes
        // null on, and refreshData then shows no rows.
        List<CompanyInfo> filterData = filterDataByLevel(hospitalAllList, level);
        hospitalList = filterData;
        refreshData(hospitalList);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response ends loading without touching the list.
        if (null == response) {
            closedLoadingDialog();
            return;
        }

        // The reply content isn't read here; the list is then built from the local databases.
        if (response.isMethodKey("tyfzqq_company_infos")) {
            initOutReferral();
            getLocalData();
        }else if (response.isMethodKey("getHospitalList")) {//获取医院集团单位列表
            // Counts replies; with three units, the third getHospitalList reply triggers the local
            // read.
            netCount ++;
            if(netCount == hosUnitCount) {
                queryLocalHosUnitData();
            }
        }
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        // Routed to the same handling, so a response arriving here still ends loading or counts
        // toward netCount.
        onUpdateUI(response);
    }

    /**
     * 查询更新单位信息
     */
    private void queryLocalHosUnitData() {
        // On a background task, adds to hospitalList the public CompanyInfo for each company id
        // linked to each unit, skipping ids not found there; duplicates across units are left for
        // removeSelfHospital, which runs back on the UI thread.
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                for (HospitalUnitInfo unit: hospitalUnitInfos) {
                    String id = unit.getId();
                    List<CompanyInfo> companys = HospitalUnitCompanySQLManager.getInstance().getHosUnitCompanys(id);
                    for (CompanyInfo item: companys) {
                        String compId = item.getCompId();
                        CompanyInfo info = SqlManager.getPubInstance().findById(compId, CompanyInfo.class);
                        if(info != null) {
                            hospitalList.add(info);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeSelfHospital();
                    }
                });
            }
        });
    }

    /**
     * Returns without closing the loading dialog when hasYLT is false; getLocalData only calls it
     * after that same check has passed.
     */
    private synchronized void queryLocalHosUnitList(){
        boolean hasYLT = UserAuthenSQLManager.getInstance().hasYLT();
        if(!hasYLT) return;
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                hospitalUnitInfos = SqlManager.getInstance().findAll(HospitalUnitInfo.class);
                // hosUnitCount is set before any request is sent, so the reply counting in
                // onUpdateUI compares against the final number.
                hosUnitCount = hospitalUnitInfos != null ? hospitalUnitInfos.size() : 0;
                if(hosUnitCount > 0) {
                    for (HospitalUnitInfo hosUnit: hospitalUnitInfos) {
                        // Each reply is counted in onUpdateUI under "getHospitalList". When there
                        // are no units, no request is sent and the loading dialog is closed here.
                        AddressBookRequest.getHospitalList(hosUnit.getId(), getCallback());
                    }
                } else {
                    closedLoadingDialog();
                }
            }
        });
    }

    private void getLocalData() {
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                // Loads every public CompanyInfo; for external referral this is the candidate
                // list, otherwise it is emptied below and refilled with hospital-unit companies.
                hospitalList = SqlManager.getPubInstance().findAll(CompanyInfo.class);
                SearchHospitalAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOutReferral) {
                            removeSelfHospital();
                        } else {
                            // Clearing keeps the same list object, which queryLocalHosUnitData
                            // later fills.
                            hospitalList.clear();
                            boolean hasYLT = UserAuthenSQLManager.getInstance().hasYLT();
                            if(hasYLT) {
                                queryLocalHosUnitList();
                            }else {
                                closedLoadingDialog();
                            }
                        }
                    }
                });
            }
        });
    }

    //过滤自身单位和重复的单位数据
    private void removeSelfHospital() {
        // The own unit and repeated compIds are collected during the loop and removed afterwards,
        // since removing while iterating would throw ConcurrentModificationException; entries with
        // a null compId are skipped and stay in the list.
        String person_comp_id = PersonalInfoSQLManager.getInstance().get("comp_id");

        List<String> list = new ArrayList<>();
        List<CompanyInfo> removeList = new ArrayList<CompanyInfo>();
        List<CompanyInfo> redundancyList = new ArrayList<>();
        for (CompanyInfo mInfo : hospitalList) {
            if (mInfo == null || mInfo.getCompId() == null) continue;
            if (mInfo.getCompId().equals(person_comp_id)) {
                removeList.add(mInfo);
            }else {
                // The first entry for each compId is kept in list; later ones are marked, e.g. for
                // compIds A, B, A the third entry goes into redundancyList.
                if(list.contains(mInfo.getCompId())) {
                    redundancyList.add(mInfo);
                }else {
                    list.add(mInfo.getCompId());
                }
            }
        }
        hospitalList.removeAll(removeList);
        hospitalList.removeAll(redundancyList);
        // When nothing is left, loading just ends: hospitalAllList stays unset and the adapter is
        // not updated.
        if (hospitalList == null || hospitalList.size() <= 0) {
            closedLoadingDialog();
            return;
        }
        // A separate copy, so queryLocalHosUnitData and later reassignment of hospitalList by
        // queryLevel don't change it.
        hospitalAllList = new ArrayList<>();
        hospitalAllList.addAll(hospitalList);

        // The caller's "level" extra picks the initial filter.
        String hospitalLevel = getIntent().getStringExtra("level");
        refreshHospitalLevelListData(hospitalLevel);
    }

    /**
     * 选择的医院级别展示
     *
     * @param hospitalLevel 选择的医院级别
     */
    private void refreshHospitalLevelListData(String hospitalLevel) {
        // Only "1", "2" and "3" from the caller preselect a level. In hospitalLevels index 0 is
        // "-1", so indexes 1 to 3 match those levels. These are the same objects shown in the
        // popup list, so the flag appears there. Other values show all hospitals.
        if (!TextUtils.isEmpty(hospitalLevel)) {
            switch (hospitalLevel) {
                case "1":
                    // Only the popup flag is set here; the level label text is not changed.
                    hospitalLevels.get(1).setIsSelectFlag(true);
                    queryLevel("1");
                    break;
                case "2":
                    hospitalLevels.get(2).setIsSelectFlag(true);
                    queryLevel("2");
                    break;
                case "3":
                    hospitalLevels.get(3).setIsSelectFlag(true);
                    queryLevel("3");
                    break;
                // Unrecognised values leave every flag clear, so 全部 is not marked either.
                default:
                    queryLevel("");
                    break;
            }
        } else {
            queryLevel(hospitalLevel);
        }
    }


    private void refreshData(final List<CompanyInfo> searchList) {
        // Only non-empty lists are sorted; a null or empty list goes straight to the adapter, and
        // letterPos keeps its previous mapping.
        if(searchList != null && searchList.size()>0){
            showLoadingDialog();
            SLDThread.getInstance().localTask(new Runnable() {
                @Override
                public void run() {
                    // Sorting runs off the UI thread into a new letter index, which replaces
                    // letterPos, used by the letter bar to jump to rows, on the UI thread.
                    final HashMap<String, Integer> newPos = new HashMap<>();
                    final List<CompanyInfo> infos = CharactorParseUtil.sort(searchList, "companyName", newPos);
                    SearchHospitalAct.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            letterPos = newPos;
                            mAdapter.setDatas(infos);
                            closedLoadingDialog();
                        }
                    });
                }
            });
        }else{
            mAdapter.setDatas(searchList);
            closedLoadingDialog();
        }
    }

    private void transferData(String selectHospital, String selectId, String hospitalLevel) {
        // A missing id also blanks the name, so the caller never receives a name without an id;
        // hospitalLevel is passed unchanged and may be null.
        if(TextUtils.isEmpty(selectId)) {
            selectId = "";
            selectHospital = "";
        }
        Intent intent = new Intent();
        intent.putExtra("selectName", selectHospital);
        intent.putExtra("selectId", selectId);
        intent.putExtra("hospitalLevel", hospitalLevel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据条件搜索查询
     *
     * @param list
     * @param searchKeyWord
     * @return
     */
    private List<CompanyInfo> filterDataByName(List<CompanyInfo> list, String searchKeyWord) {
        // A null or empty list is returned unchanged; an empty keyword returns the input list
        // itself rather than a copy, and null entries are skipped.
        if(list != null && list.size()>0) {
            List<CompanyInfo> filterList = new ArrayList<>();
            if (!TextUtils.isEmpty(searchKeyWord)) {
                for (CompanyInfo mInfo : list) {
                    if(mInfo == null) continue;
                    if (CharactorParseUtil.isContains(mInfo.getCompanyName(), searchKeyWord)) {
                        filterList.add(mInfo);
                    }
                }
            }else{
                filterList = list;
            }
            return filterList;
        }else {
            return list;
        }
    }

    /**
     * 根据医院级别进行展示
     */
    private List<CompanyInfo> filterDataByLevel(List<CompanyInfo> list, String level) {
        // Null, empty list and empty level behave as in filterDataByName, so queryLevel("") yields
        // hospitalAllList itself.
        if(list != null && list.size()>0) {
            List<CompanyInfo> filterList = new ArrayList<>();
            if (!TextUtils.isEmpty(level)) {
                // Level "0" keeps hospitals whose level isContains none of "1", "2" or "3"; any
                // other level keeps those whose level isContains the chosen value, e.g. "2" keeps
                // a hospital with level "2".
                if ("0".equals(level)) {
                    for (CompanyInfo mInfo : list) {
                        if(mInfo == null) continue;
                        if (!CharactorParseUtil.isContains(mInfo.getHospitalLevel(), "1")
                                && !CharactorParseUtil.isContains(mInfo.getHospitalLevel(), "2")
                                && !CharactorParseUtil.isContains(mInfo.getHospitalLevel(), "3")) {
                            filterList.add(mInfo);
                        }
                    }
                }else {
                    for (CompanyInfo mInfo : list) {
                        if(mInfo == null) continue;
                        if (CharactorParseUtil.isContains(mInfo.getHospitalLevel(), level)) {
                            filterList.add(mInfo);
                        }
                    }
                }
            }else{
                filterList = list;
            }
            return filterList;
        }else {
            return list;
        }
    }
}

/*
 * Lets the user pick people, keyed by voip id, from groups of enterprise departments, followed
 * doctors and, unless the scope is "0", hospital units, and returns the picked ids to the caller.
 * Ids carried in by the caller are pre-selected and seeded into mResult, the id-to-flag map shared
 * with the adapter and the list requests. Network callbacks arrive in onUpdateUI and append full,
 * unfiltered categories to mCategoryBeanList. Hospital units are read from the local database on a
 * background task and appended on the UI thread. A search rebuilds mTempBeanList from filtered
 * copies, and the OK button joins the own voip with every selected id into the result.
 */
package com.rentarix.aihu.module.workbench.select_people;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.HospitalUnitCompanySQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.select_people.adapter.FirstLevelAdapter;
import com.rentarix.aihu.module.workbench.select_people.bean.CategoryBean;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.HosUnitHospitalBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@BindLayout(barId = R.layout.bar, id = R.layout.act_consultation_select_people)
@NBSInstrumented
public class SelectPeopleAct extends AbsActivity implements OnResetNum, SearchInputView.SearchViewListener, ExpandableListView.OnGroupExpandListener, View.OnClickListener {

    /**
     * Intent extra holding a comma-joined id list, used both for the incoming pre-selection and
     * for the returned result.
     */
    public static final String ALREADY_SELECTED = "SelectPeopleAct.ALREADY_SELECTED";
    /**
     * Intent extra that overrides consulationScope; when it is absent but ALREADY_SELECTED is
     * present, the scope falls back to "0".
     */
    public static final String SCOPE_SELECTED = "SelectPeopleAct.SCOPE_SELECTED";
    public static final int MAX_NUM = 99;
    public NBSTraceUnit _nbs_trace;
    /**
     * Selection state keyed by voip. calcNum and the OK button count only true entries, and
     * entries that came in pre-selected are forced back to true whenever either runs.
     */
    private HashMap<String, Boolean> mResult = new HashMap<>();
    /**
     * Caller's pre-selected ids, comma-joined and without the own voip; never null after onCreate.
     */
    private String mSeletectedFromPreAct = "";
    @BindView(id = R.id.tv_title, txt = R.string.consult_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.search_input_view)
    private SearchInputView mSearchInputView;
    @BindView(id = R.id.elist)
    private ExpandableListView mExpandableListView;
    private FirstLevelAdapter mFirstLevelAdapter;
    //no data found in Search view
    @BindView(id = R.id.rl_search_none)
    private RelativeLayout mNone;

    //back
    @BindView(id = R.id.rl_left, click = true)
    private RelativeLayout mBackRl;

    /**
     * Unfiltered categories shown while the search box is empty; index 0 and 1 ids mark enterprise
     * and friends, and hospital units use index plus 2.
     */
    private List<CategoryBean> mCategoryBeanList = new ArrayList<CategoryBean>();
    /**
     * Categories rebuilt on each search and shown while the search box has text.
     */
    private List<CategoryBean> mTempBeanList = new ArrayList<CategoryBean>();
    //hold all doctor friends-coming from api
    private List<PersonBean> mAllDoctorFriends = new ArrayList<PersonBean>();
    //hold all department / doctor about enterprise-coming from api
    private List<DepartBean> mAllFromEnterprise = new ArrayList<DepartBean>();
    // 表示只有0 医生圈 1表示有院医通
    private String consulationScope = "1";
    // 发起院医通会诊的选择结果
    private String hosUnitSelectResult;
    /**
     * Request code that onActivityResult matches to accept the hospital-unit screen's result.
     */
    public static final int REQUEST_CODE_SELECT_UNIT = 256;
    
    /**
     * Own identity from the account store; it is kept out of mResult and put first in the returned
     * list.
     */
    public  String voip;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Tracing starts before super.onCreate, so that layout binding is included; exitMethod at
        // the end closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        Intent it = getIntent();
        if (it != null && it.hasExtra(ALREADY_SELECTED)){
            mSeletectedFromPreAct = it.getStringExtra(ALREADY_SELECTED);
            // Coming from a caller with a selection narrows the scope to "0" (no hospital units)
            // unless SCOPE_SELECTED says otherwise.
            consulationScope = "0";
            String scope = it.getStringExtra(SCOPE_SELECTED);
            if(scope != null){
                consulationScope = scope;
            }
            if(TextUtils.isEmpty(mSeletectedFromPreAct)){
                mSeletectedFromPreAct = "";
            }else{
                // Own id is stripped from the carried-in list by whole comma-separated entries.
                List<String> kept = new ArrayList<String>(StringUtil.StringToList(mSeletectedFromPreAct));
                kept.removeAll(Collections.singleton(voip));
                mSeletectedFromPreAct = StringUtil.getComString(kept);

                // Each non-empty id becomes a true entry, so "a,,b" seeds only a and b.
                String [] voips = mSeletectedFromPreAct.split(",");
                if(voips != null && voips.length > 0){
                    for(String v : voips){
                        if(TextUtils.isEmpty(v)){
                            continue;
                        }
                        mResult.put(v, true);
                    }
                }
            }
        }
        // Runs before data loads so the right bar button shows the pre-selected count at once.
        calcNum();

        mRightTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mRightTv.setVisibility(View.VISIBLE);
        // The adapter receives the same mResult instance, so its changes are the ones calcNum and
        // the OK button read.
        mFirstLevelAdapter = new FirstLevelAdapter(mSeletectedFromPreAct, mResult, this);
        mFirstLevelAdapter.setOnHosUnitClick(new OnHosUnitClick() {
			@Override
			public void onHosUnitClick(HosUnitHospitalBean bean) {
				// Opens the unit screen only for a bean with a unit id. It passes the carried-in
				// ids and, once a unit screen has returned, that earlier result so the selection
				// carries over.
				if (bean != null && !TextUtils.isEmpty(bean.getHosUnitId())) {
					Intent intent = new Intent(SelectPeopleAct.this, SelectHosUnitPeopleAct.class);
					intent.putExtra("SelectHosUnitPeopleAct.data_hos_comp_id", bean.getHosUnitId());
					intent.putExtra("SelectHosUnitPeopleAct.ALREADY_SELECTED", mSeletectedFromPreAct);
					if (!TextUtils.isEmpty(hosUnitSelectResult)) {
						intent.putExtra("SelectHosUnitPeopleAct.ALREADY_SELECTED.result", hosUnitSelectResult);
					}
					startActivityForResult(intent, REQUEST_CODE_SELECT_UNIT);
				}
			}
		});

        /**
         * each Item's divider
         */
        mExpandableListView.setDividerHeight(0);
        /**
         *  for clear child divider
         */
        mExpandableListView.setChildDivider(null);
        mExpandableListView.setAdapter(mFirstLevelAdapter);
        mExpandableListView.setOnGroupExpandListener(this);

        // Must run after setAdapter, since the callbacks it triggers push data into
        // mFirstLevelAdapter.
        initData();
        mSearchInputView.setSearchViewListener(this);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Builds "own,id1,id2," and then trims the last comma. With voip "a" and b
                // selected the result is "a,b"; with nothing selected it is just "a".
                String r = voip+",";
                for(String k : mResult.keySet()){
                    // Pre-selected ids are forced to true here as well, so they cannot be dropped
                    // from the result.
                    if(isPreSelected(k)){
                        mResult.put(k, true);
                    }
                    if(mResult.get(k)){
                        r += k + ",";
                    }
                }

                Intent it = new Intent();
                // RESULT_OK and the extra are set only inside this check; the activity finishes
                // either way.
                if(r.length() > 1 && r.contains(",")){
                    r = r.substring(0, r.lastIndexOf(","));
                    it.putExtra(ALREADY_SELECTED, r);
                    setResult(RESULT_OK, it);
                }

                hideSoftKeyboard();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    public int onCalcNum(){
        return calcNum();
    }

    /**
     * Counts true entries after forcing pre-selected ones to true. Example: carried-in "b,c" with
     * {b:false, c:true, d:false} gives b true and n = 2. Zero shows the plain OK label; otherwise
     * the count is formatted into the button text.
     */
    private int calcNum(){
        int n = 0;
        for(String k : mResult.keySet()){
            if(isPreSelected(k)){
                mResult.put(k, true);
            }
            if(mResult.get(k)){
                n++;
            }
        }

        if(n<= 0){
            mRightTv.setText(getString(R.string.app_ok));
        }else{
            String text = String.format(getString(R.string.app_contact_add_barright), TypeParseUtil.parseString(n));
            mRightTv.setText(text);
        }
        return n;
    }

    private boolean isPreSelected(String k){
        // Re-splits the carried-in string on each call and matches whole entries, so "1" does not
        // match inside "12".
        return StringUtil.StringToList(mSeletectedFromPreAct).contains(k);
    }

    @Override
    public void popDialog(){
        DialogUtil.DialogBuilder.create().setContent(R.string.too_much)
                .setLeftRight(-1, R.string.dialog_ok_button).build().show();
    }


    /**
     * Builds the followed-doctors category with id 1 from copies of the friends list. Returns null
     * when there are no friends, or when a keyword matches no name, so the group is left out of
     * the list.
     */
    private CategoryBean getFromFriends(String keyword){
        if(mAllDoctorFriends.size() == 0){
            return null;
        }

        CategoryBean cb = new CategoryBean();
        cb.setIconResId(R.drawable.icon_friend);
        cb.setName(R.string.item_name_2);
        cb.setId(1);

        List<PersonBean> pbs = new ArrayList<PersonBean>();

        if(TextUtils.isEmpty(keyword)){
            for(PersonBean item : mAllDoctorFriends){
                if(item == null){
                    continue;
                }
                // Copies are used so that the category lists never hold the instances in
                // mAllDoctorFriends.
                pbs.add(clonePersonBean(item));
            }
            cb.setLevelBeanList(pbs);
        }else{
            for(PersonBean item : mAllDoctorFriends){
                if(item == null){
                    continue;
                }
                PersonBean p = clonePersonBean(item, keyword);
                if(p == null){
                    continue;
                }
                pbs.add(p);
            }

            if(pbs.size() <= 0){
                return null;
            }

            cb.setLevelBeanList(pbs);
        }
        return cb;
    }

    /**
     * Same pattern for departments, with id 0. Without a keyword every department is copied; with
     * one, only departments that pass cloneDepartBean's filter are kept, and none kept gives null.
     */
    private CategoryBean getFromEnterprise(String keyword){
        if(mAllFromEnterprise.size() == 0){
            return null;
        }
        CategoryBean cb = new CategoryBean();
        cb.setIconResId(R.drawable.enterprise_architecture);
        cb.setName(R.string.item_name_1);
        cb.setId(0);

        if(TextUtils.isEmpty(keyword)){
            List<DepartBean> dbs = new ArrayList<DepartBean>();
            for(DepartBean item : mAllFromEnterprise){
                dbs.add(cloneDepartBean(item));
            }
            cb.setLevelBeanList(dbs);
        }else{
            List<DepartBean> dbs = new ArrayList<DepartBean>();
            for(DepartBean item : mAllFromEnterprise){
                DepartBean db = cloneDepartBean(item, keyword);
                if(db == null){
                    continue;
                }
                dbs.add(db);
            }
            if(dbs.size() <= 0){
                return null;
            }

            cb.setLevelBeanList(dbs);
        }

        return cb;
    }

    /**
     * Builds one hospital-unit category. Its id is the unit index plus 2, so "3" gives 5, clear of
     * the enterprise (0) and friends (1) ids. Companies come from the local database and are
     * filtered by keyword. The category is returned for an empty keyword, or when the unit name or
     * any company matched.
     */
    private CategoryBean getHosUnits (HospitalUnitInfo unit, String keyword , String index) {
    	 CategoryBean cb = new CategoryBean();
         cb.setIconResId(R.drawable.icon_ylt);
         cb.setName(unit.getName());
         cb.setId(TypeParseUtil.parseInt(index) + 2);
         boolean isHosUnitNameContains = CharactorParseUtil.isContains(cb.getNameS(), keyword);
         List<CompanyInfo> company = HospitalUnitCompanySQLManager.getInstance().getHosUnitCompanys(unit.getId());
         List<HosUnitHospitalBean> hbs = new ArrayList<HosUnitHospitalBean>();
         for (CompanyInfo info : company) {
        	 HosUnitHospitalBean h = cloneCompanyInfo(info, keyword);
             if(h == null){
                 continue;
             }
             hbs.add(h);
             // A matching company keeps the unit even when its own name does not match.
             isHosUnitNameContains = true;
         }
         cb.setLevelBeanList(hbs);
         
         if (TextUtils.isEmpty(keyword) || isHosUnitNameContains) {
        	 return cb;
         }
         
         return null;
    }

    private void initData(){

        // The friends and department requests run in any scope; hospital units load only when the
        // scope is not "0".
        ContactRequest.queryFollowListDoctors(mResult,getCallback());

        CompanyRequest.queryDepartEmployees("", mResult, getCallback());
        if(!consulationScope.equals("0")){
           // The local copy is shown first. The remote unit list request then leads, through
           // onUpdateUI, to per-unit hospital requests and a fresh local read.
           queryLocalHosUnitList("");
        }
        if(UserAuthenSQLManager.getInstance().hasYLT() && !consulationScope.equals("0")){
        	AddressBookRequest.getHosUnitList(getCallback());
        }
        
    }

    /**
     * Does nothing without the YLT permission or with scope "0". Otherwise it reads every unit on
     * a local worker thread, builds the categories there and merges them into the full or search
     * list on the UI thread, based on searchTxt.
     */
    private synchronized void queryLocalHosUnitList(final String searchTxt) {
    	if (UserAuthenSQLManager.getInstance().hasYLT() && !"0".equals(consulationScope)) {
			SLDThread.getInstance().localTask(new Runnable() {
				
				@Override
				public void run() {
					List<HospitalUnitInfo> allHosUnits = SqlManager.getInstance().findAll(HospitalUnitInfo.class);
					if (allHosUnits != null && allHosUnits.size() > 0){

						int len = allHosUnits.size();
						final List<CategoryBean> found = new ArrayList<CategoryBean>();
						for(int k = 0 ; k < len; k++){
							
							HospitalUnitInfo info = allHosUnits.get(k);
							CategoryBean c = getHosUnits(info, searchTxt, info.getId());
							
							if(c == null){
								continue;
							}
							found.add(c);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for(CategoryBean c : found){
									if(TextUtils.isEmpty(searchTxt)){
										// Remove-then-add keeps one entry for a bean that equals
										// an existing one and moves it to the end, so repeated
										// loads do not pile up.
										if(mCategoryBeanList.contains(c)){
											mCategoryBeanList.remove(c);
										}
										mCategoryBeanList.add(c);
									}else{
										if(mTempBeanList.contains(c)){
											mTempBeanList.remove(c);
										}
										mTempBeanList.add(c);
									}
								}
							}
						});
						// Called from the worker thread, so updateUIData takes its posting branch
						// and chooses the list by the search box text.
						updateUIData();
					}
				}
			});
		}
	}
    
    /**
     * Starts one hospital-list request per locally stored unit; each response comes back as
     * "getHospitalList" and triggers a local re-read.
     */
    private void queryHosUnitCompanys(){
    	List<HospitalUnitInfo> allHosUnits = SqlManager.getInstance().findAll(HospitalUnitInfo.class);
    	if(allHosUnits != null && allHosUnits.size() > 0){
    		for(HospitalUnitInfo info : allHosUnits){
    			AddressBookRequest.getHospitalList(info.getId(), getCallback());
    		}
    	}
    }
    
    private synchronized void updateUIData(){
        // Compares thread names to tell whether it is on the main thread. Off it, the work is
        // posted and the list follows the search text; on it, the full list is always shown.
        if(!Looper.getMainLooper().getThread().getName().equals(Thread.currentThread().getName())){
            if(!TextUtils.isEmpty(mSearchInputView.getText())){
                //local search
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows the "none found" view but leaves the adapter's
                        // previous data in place.
                        if(mTempBeanList != null && mTempBeanList.size() > 0){
                            mNone.setVisibility(View.GONE);
                            mFirstLevelAdapter.setData(mTempBeanList);
                        }else{
                            mNone.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mCategoryBeanList != null && mCategoryBeanList.size() > 0){
                            mNone.setVisibility(View.GONE);
                            mFirstLevelAdapter.setData(mCategoryBeanList);
                        }else{
                            mNone.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }else{
            if(mCategoryBeanList != null && mCategoryBeanList.size() > 0){
                mNone.setVisibility(View.GONE);
                mFirstLevelAdapter.setData(mCategoryBeanList);
            }else{
                mNone.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void searchData(String search){
        // Enterprise results go first and friends second; hospital units are added later by the
        // asynchronous query at the end of this method.
        mTempBeanList.clear();
        CategoryBean doctorFriend = getFromEnterprise(search);
        if(doctorFriend != null){
            mTempBeanList.add(doctorFriend);
        }
        CategoryBean fromC = getFromFriends(search);
        if(fromC != null){
            mTempBeanList.add(fromC);
        }
       
        if(mTempBeanList.size() == 0){
            mNone.setVisibility(View.VISIBLE);
        }else{
            mNone.setVisibility(View.GONE);
            mFirstLevelAdapter.setData(mTempBeanList);
        }

        queryLocalHosUnitList(search);
    }

    /**
     * clone PersonBean: copies voip, name and photo code
     */
    private PersonBean clonePersonBean(PersonBean pb){
        PersonBean p = new PersonBean();
        p.setVoip(pb.getVoip());
        p.setName(pb.getName());
        p.setPhotoCode(pb.getPhotoCode());
        return p;
    }

    /**
     * Returns null when the name does not contain the keyword; a match is copied like the
     * one-argument version.
     */
    private PersonBean clonePersonBean(PersonBean pb, String keyword){
        if(!CharactorParseUtil.isContains(pb.getName(), keyword)){
            return null;
        }
        PersonBean p = new PersonBean();
        p.setVoip(pb.getVoip());
        p.setName(pb.getName());
        p.setPhotoCode(pb.getPhotoCode());
        return p;
    }

    /**
     * Deep enough that the copy has its own person list, built from new PersonBean copies.
     */
    private DepartBean cloneDepartBean(DepartBean bd){
        DepartBean dd = new DepartBean();
        dd.setName(bd.getName());
        for(PersonBean item : bd.getPersonBeanList()){
            dd.addPersonBean(clonePersonBean(item));
        }
        return dd;
    }

    /**
     * A department whose name matches keeps all its people. Otherwise only people whose names
     * match are kept. Example: keyword "card" keeps all of "Cardiology", and only matching names
     * from other departments. Null means no match at all.
     */
    private DepartBean cloneDepartBean(DepartBean bd, String keyword){


        boolean isDepart = CharactorParseUtil.isContains(bd.getName(), keyword);
        
        DepartBean dd = new DepartBean();
        dd.setName(bd.getName());
        for(PersonBean item : bd.getPersonBeanList()){
            if(isDepart){
                dd.addPersonBean(clonePersonBean(item));
            }else{
                boolean isPerson = CharactorParseUtil.isContains(item.getName(), keyword);
                if(isPerson){
                    dd.addPersonBean(clonePersonBean(item));
                }
            }
        }

        if(isDepart || dd.getPersonBeanList().size() != 0){
            return dd;
        }

        return null;
    }

    /**
     * Keeps only the name and company id; companies whose names lack the keyword give null.
     */
    private HosUnitHospitalBean cloneCompanyInfo(CompanyInfo info, String keyword){
    	if (!CharactorParseUtil.isContains(info.getCompanyName(), keyword)) {
			return null;
		}
    	HosUnitHospitalBean bean = new HosUnitHospitalBean();
    	bean.setName(info.getCompanyName());
    	bean.setCompId(info.getCompId());
    	return bean;
    }
    
    // 网络请求回调
    @Override
    public void onUpdateUI(SLDResponse resp){
        // A null response only closes the loading dialog.
        if(resp == null){
            closedLoadingDialog();
            return;
        }

        if(resp.isMethodKey("0X001006") && resp.getData() != null){
            // The list is appended to the master data, and a category built from the full list is
            // added, so a repeat response adds a second category.
            List<PersonBean> list = (List<PersonBean>)resp.obtainData(List.class);
            mAllDoctorFriends.addAll(list);
            CategoryBean c = getFromFriends("");
            if(c != null){
                mCategoryBeanList.add(c);
            }
            updateUIData();
        }else if(resp.isMethodKey("0X002005") && resp.getData() != null){
            List<DepartBean> list = (List<DepartBean>)resp.obtainData(List.class);
            mAllFromEnterprise.addAll(list);
            CategoryBean c = getFromEnterprise("");
            if(c != null){
                mCategoryBeanList.add(c);
            }
            updateUIData();
        }else if(resp.isMethodKey("getHospitalGroupList")){
        	// A loaded unit list fans out into per-unit hospital requests.
        	queryHosUnitCompanys();
        } else if (resp.isMethodKey("getHospitalList")) {
        	// Re-reads the units using the current search text so a search in progress stays
        	// filtered.
        	queryLocalHosUnitList(mSearchInputView.getText());
        }

    }

    @Override
    public void onDoNothing(SLDResponse response) {
        // The unit-list request is followed up here too, so per-unit requests still go out on this
        // path.
        if (response == null) {
            closedLoadingDialog();
    		return ;
    	}
        if(response.isMethodKey("getHospitalGroupList")){
        	queryHosUnitCompanys();
        }
    }
    
    
    @Override
    public void onSearch(String s){
        searchData(s);
    }

    @Override
    public void onClear(){
        searchData("");
    }
    
    @Override
    public void onGroupExpand(int groupPosition){
        // Keeps at most one group open by collapsing every other index below the size of
        // mCategoryBeanList.
        for(int i = 0; i < mCategoryBeanList.size(); i++){
            if(i != groupPosition){
                mExpandableListView.collapseGroup(i);
            }
        }
    }

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		// The back bar closes without setting a result, so the caller receives no selection.
		if (view.getId() == R.id.rl_left) {// 返回
			hideSoftKeyboard();
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result for the unit request that carries data; a cancel keeps the
        // earlier hosUnitSelectResult.
        if (RESULT_OK == resultCode && REQUEST_CODE_SELECT_UNIT == requestCode && data != null) {
            // The result is kept so the next sub-screen opens with it. Its ids, except the own one,
            // are marked selected here.
            hosUnitSelectResult = data.getStringExtra("SelectHosUnitPeopleAct.ALREADY_SELECTED.result");
            if (!TextUtils.isEmpty(hosUnitSelectResult)) {
                String[] voipArray = hosUnitSelectResult.split(",");

				// The unit screen's result starts with the own voip, which the OK button adds itself.
				for (String voip : voipArray) {
					if (!voip.equals(this.voip)) {
						mResult.put(voip, true);
					}
				}

				// Refreshes the button count after the unit screen's ids are merged.
				calcNum();
            }
        }
    }

    /**
     * This and the following lifecycle overrides only report the event to the tracing monitor
     * around the super call.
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

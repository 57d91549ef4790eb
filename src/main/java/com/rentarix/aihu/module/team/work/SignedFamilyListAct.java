/*
 * Shows the signed residents in a pull-to-refresh list with a search box that filters on the
 * device. initData shows the default empty message and requests the list. onUpdateUI stores the
 * result in signedPeople, the full copy that filter reads. Each text change calls filter, which
 * either restores the full list or builds a new filtered list, so signedPeople itself is never
 * narrowed. The top-right QR icon opens the team code screen, and tapping a row passes that
 * resident to the detail screen in a Bundle. A result code of 270004 deletes the stored TeamInfo
 * rows, shows a team-not-found toast and closes the screen.
 */
package com.rentarix.aihu.module.team.work;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.rentarix.aihu.model.SignedPerson;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.SignedFamiliesAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已签约的居民列表
 *
 */
@BindLayout(barId = R.layout.bar_chatting_act, id = R.layout.act_signed_family_list)
@NBSInstrumented
public class SignedFamilyListAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;
   @BindView(id = R.id.lv_datas)
    private PullToRefreshListView mLv;
    @BindView(id = R.id.tv_title, txt = R.string.act_title_all_signed_family_list)
    protected TextView mTitleTv;
    @BindView(id = R.id.iv_right)
    private ImageView mRightIv;
    @BindView(clickClose = true, id = R.id.ll_back)
    private LinearLayout mBackLl;
    @BindView(id = R.id.tv_search)
    private TextView mSearchTv;//搜索
    @BindView(id = R.id.et_search)
    private EditText mSerchEt;//搜索
    /**
     * Both search icons are loaded once in initView so the text watcher can swap them on each edit
     * without loading them again.
     */
    private Drawable mIconSearchDefault, mIconSearchClear;
    
    protected SignedFamiliesAdapter mAdapter;
    /**
     * signedPeople starts out as an empty list, not null, so filter can loop over it safely before
     * the first response arrives.
     */
    protected List<SignedPerson> signedPeople=new ArrayList<SignedPerson>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    protected void initData() {
        // The same empty-state text is set again by filter whenever the query becomes empty, so
        // the two strings must stay the same.
        mAdapter.setShowTxtWhenEmpty("暂无签约的居民，点击右上角\r\n打开二维码，邀请居民扫码签约");
        mAdapter.setDatas(signedPeople);
        // The dialog is closed in onUpdateUI, onError or onDealCode.
        showLoadingDialog();
        FamilyDoctorRequest.getSignFamilyList(null, getCallback());
    }

    protected void initView() {
        mRightIv.setImageResource(R.drawable.icon_qr);
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActManager.startAct(MyTeamCodeAct.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mAdapter = new SignedFamiliesAdapter();
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                SignedPerson sPerson = (SignedPerson) parent.getItemAtPosition(position);
                Bundle b = new Bundle();
                // The resident is passed as a Serializable under this key, which the detail screen
                // must read under the same name.
                b.putSerializable("SignedPersonDetailAct.sperson", sPerson);
                ActManager.startAct(b, SignedPersonDetailAct.class);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        Resources res=getResources();
        mIconSearchDefault = res.getDrawable(R.drawable.search);
        mIconSearchClear = res.getDrawable(R.drawable.sick_history_clear);
        mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
        // The left padding is converted from 8 dp, but the right padding of 18 is used as raw
        // pixels.
        mSerchEt.setPadding(DensityUtils.dip2px(8), 0, 18, 0);
        mSerchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches set the same padding; the clear icon on the right appears only
                // while the field has text.
                if (TextUtils.isEmpty(mSerchEt.getText().toString())) {
                    mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
                    mSerchEt.setPadding(DensityUtils.dip2px(8), 0, 18, 0);
                } else {
                    mSerchEt.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, mIconSearchClear, null);
                    mSerchEt.setPadding(DensityUtils.dip2px(8), 0, 18, 0);
                }
                // filter runs after every edit, including the edit that empties the field, which
                // brings back the full list.
                filter();//匹配
            }
        });

        mSerchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x=(int)event.getX();
                    // A release within the rightmost 100 pixels counts as a tap on the clear icon;
                    // for example, with a width of 600 any x above 500 clears the field.
                    if (x > v.getWidth() - 100) {//清空区域点击区域，搜索文本清空
                        if(!TextUtils.isEmpty(mSerchEt.getText())){
                            // Clearing the text fires afterTextChanged, which hides the icon and
                            // restores the full list through filter; the event is then passed to
                            // the EditText and marked as consumed.
                            mSerchEt.setText("");
                            mSerchEt.onTouchEvent(event);
                            return true;
                        }
                       
                    }
                }
                // When the field is already empty, or the touch was elsewhere, the EditText
                // handles the touch as usual.
                return false;
            }
        });


        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is sent directly rather than through initData, so a pull-down shows
                // no loading dialog and leaves the empty text unchanged.
                mLv.setRefreshing();
                FamilyDoctorRequest.getSignFamilyList(null, getCallback());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }
    /**
     * Each query is matched against the full signedPeople list, not against the previous results,
     * so removing characters widens the results again.
     */
    private void filter(){
        String value=mSerchEt.getText().toString();
        if(TextUtils.isEmpty(value)){
            mAdapter.setShowTxtWhenEmpty("暂无签约的居民，点击右上角\r\n打开二维码，邀请居民扫码签约");
            mAdapter.setDatas(signedPeople);
            return;
        }else{
            // A separate empty text tells the user the search found nothing, as opposed to there
            // being no residents.
            mAdapter.setShowTxtWhenEmpty("无搜索结果");
            List<SignedPerson> filterList=new ArrayList<SignedPerson>();
            for(SignedPerson sp:signedPeople){
                if(isContains(sp,value)){
                    filterList.add(sp);
                }
            }
            mAdapter.setDatas(filterList);
        }
    }

    private boolean isContains(SignedPerson person,String v){
        // Name and phone are joined with no separator, so a match can cross the join: name "Ann"
        // and phone "138" give "Ann138", which contains "n13".
        String name_plus=person.getSickName()+person.getPhone();
        if((!TextUtils.isEmpty(name_plus))&&name_plus.contains(v)){
        	return true;
        }
        // As a second check, CharactorParseUtil.isContains is tried on the name and on the phone
        // separately, and only for non-empty fields.
        boolean isContanins=(!TextUtils.isEmpty(person.getSickName())&&CharactorParseUtil.isContains(person.getSickName(), v))
        ||(!TextUtils.isEmpty(person.getPhone())&&CharactorParseUtil.isContains(person.getPhone(), v));
        return isContanins;
    }
    @Override
    public void onUpdateUI(SLDResponse response) {
    	// A null response only closes the dialog; signedPeople and the adapter keep their current
    	// contents.
    	if(response==null){
    		closedLoadingDialog();
    		return;
    	}
       
        mLv.onRefreshComplete();
        // Only the list response is handled; for other keys the dialog stays open and the refresh
        // indicator is still stopped above.
        if (response.isMethodKey("icallapi/system/3.0.0/fxylService/getSignFamilyList")) {
        	closedLoadingDialog();
            // The adapter gets the fetched list as it arrives, ignoring any search text still in
            // the field.
            List<SignedPerson> list =response.obtainData(List.class);
            mAdapter.setDatas(list);
            // signedPeople is cleared and refilled rather than replaced, so the list object
            // created with the field stays the one filter reads.
            signedPeople.clear();
            signedPeople.addAll(list);
        }
    }
    
    @Override
    public void onError(HttpRequestParams params, String erro) {
       // No super call is made, and the list already shown is left as it was.
       closedLoadingDialog();
       mLv.onRefreshComplete();
    }

    @Override
    public void onDoNothing(SLDResponse resp) {
        super.onDoNothing(resp);
        mLv.onRefreshComplete();
        // The adapter is emptied but signedPeople is kept, so the next search edit can bring back
        // the earlier results.
        mAdapter.setDatas(null);
    }

    @Override
    public void onDealCode(int code,SLDResponse resp) {
    	closedLoadingDialog();
        mLv.onRefreshComplete();
        // For this code the stored TeamInfo rows are all deleted before the screen closes.
        if(code==270004){
        	SqlManager.getInstance().deleteAll(TeamInfo.class);
        	ToastUtil.shows("团队不存在");
        	finish();
        }
    }

    /**
     * Each lifecycle override reports the activity's class name to the NBS monitors around the
     * super call.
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

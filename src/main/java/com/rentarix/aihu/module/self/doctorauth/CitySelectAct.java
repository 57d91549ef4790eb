/*
 * Shows the cities of the province passed in the "province" extra as a list, and handles the tap
 * that chooses one. onCreate must read the province before initView, because initView reads its
 * city list at once. A tap writes the city name to the current user's database row and stores the
 * province and city names in preferences. It then broadcasts the city id and combined name, and
 * closes the screen. The remaining lifecycle overrides only report each event to the NBS
 * instrumentation agent around the call to super.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.City;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Province;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.doctorauth.adapter.CityAdapter;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 市选择
 */
@BindLayout(barId=R.layout.bar_my_page_save,id=R.layout.act_area_select)
@NBSInstrumented
public class CitySelectAct extends AbsActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	public NBSTraceUnit _nbs_trace;

	@BindView(id=R.id.tv_title)
	private TextView mTitleTv; 
	
	@BindView(click=true,id=R.id.tv_right)
	private TextView mRightTv;
	
	@BindView(click=true,id=R.id.rl_left)
	private LinearLayout mLeftTv;
	
	@BindView(id=R.id.listView)
	private ListView mCityLv;
	
	private CityAdapter mCityAdapter;
	
	/**
	 * Loaded once in initView; onItemClick uses its voip as the key for the city update.
	 */
	private People mPeople;
	/**
	 * The same list instance goes to the adapter, so a row position indexes straight into it.
	 */
	private List<City> mCitys;
	
	/**
	 * Supplies both the city list and the province name that onItemClick puts in front of each
	 * city name.
	 */
	private Province mTempProvince;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// A missing extra leaves this null, and initView's getCitys call would then throw
		// NullPointerException, so the extra is required.
		mTempProvince = (Province) getIntent().getSerializableExtra("province");
		initView();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * 初始化布局和控件
	 */
	public void initView(){
		// The save button is hidden because tapping a row already confirms the choice.
		mRightTv.setVisibility(View.GONE);
		mTitleTv.setText(R.string.select_area);
		mPeople = UserSQLManager.getInstance().obtainCurrentUser();
		mCitys = mTempProvince.getCitys();
		mCityAdapter = new CityAdapter();
		// The adapter and onItemClick read the same list; replacing mCitys without calling
		// setDatas again would make positions point at different cities.
		mCityAdapter.setDatas(mCitys);
		mCityLv.setAdapter(mCityAdapter);
		mCityLv.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View c) {
		NBSActionInstrumentation.onClickEventEnter(c, this);
		switch (c.getId()){
		case R.id.rl_left:
			finish();
			break; 
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		// The position maps directly into mCitys; for example, tapping the third row selects
		// mCitys.get(2).
		City city = mCitys.get(position);
		UserSQLManager.getInstance().updateCity(mPeople.getVoip(), city.getNameCity());
		// The stored value joins the province and city names with no separator, so province "A"
		// and city "B" give "AB"; the same string goes into the broadcast below.
		PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(),"settings_splash_show", "address_book_refersh", mTempProvince.getProvinceName()+city.getNameCity());
		// EditHospitalAct sends this same action with the same "cityId" and "cityName" extras, so
		// receivers get one format from either screen.
		Intent intent = new Intent("com.rentarix.aihu.intent.uploadongcityid");
		intent.putExtra("cityId", city.getCityId());
		intent.putExtra("cityName", mTempProvince.getProvinceName()+city.getNameCity());
		BroadCastUtil.sendBroadCast( intent);
		// Finishes only after the database write, preference write and broadcast, so the previous
		// screen resumes with the new city already stored.
		finish();
		NBSActionInstrumentation.onItemClickExit();
	}

	/**
	 * Each remaining lifecycle override only reports the event to the NBS agent and delegates to
	 * super.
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

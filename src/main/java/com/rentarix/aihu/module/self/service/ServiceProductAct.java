/*
 * Shows the service products for the doctor voip passed in the intent. onCreate reads that extra,
 * wires the back button and title, and attaches an empty adapter. It then shows a loading dialog
 * and starts both a local query and a network fetch, which report to the same activity callback.
 * onUpdateUI fills the list from the "0X004001" response. When the network fetch reports back, it
 * runs the local query again, so the list is always filled from that query's result.
 */
package com.rentarix.aihu.module.self.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.service.adapter.ServiceProductAdapter;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceData;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(id = R.layout.act_service_product, barId = R.layout.bar_retransmission)
public class ServiceProductAct extends AbsActivity {

	public static final String EXTRA_DOCTOR_VOIP = "extra_doctor_voip";

	@BindView(id = R.id.service_product_listview)
	private ListView mLv;

	private ServiceProductAdapter mAdapter;

	private String mDoctorVoip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, because both requests use mDoctorVoip.
		getIntentExtra();
		initBar();
		initView();
		initData();
	}

	private void initData() {
		// Only a "0X004001" response with non-null data closes this dialog.
		showLoadingDialog();
		requestLocal();
		requestNet();
	}

	private void initView() {
		mAdapter = new ServiceProductAdapter();
		mAdapter.setContext(this);
		mLv.setAdapter(mAdapter);
	}

	private void initBar() {
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_title)).setText(R.string.service_setting_name);
	}

	private void getIntentExtra() {
		if (getIntent() == null) {
			finish();
		}
		if (getIntent().hasExtra(EXTRA_DOCTOR_VOIP)) {
			mDoctorVoip = getIntent().getStringExtra(EXTRA_DOCTOR_VOIP);
		}
		if (TextUtils.isEmpty(mDoctorVoip)) {
			ToastUtil.shows(R.string.no_data);
			finish();
		}
	}

	private void requestNet() {
		// The callback is attached before getData is called, so the fetch result reaches
		// onUpdateUI.
		GetServiceData.getInstance(mDoctorVoip).setFinalCallBack(getCallback());
		GetServiceData.getInstance(mDoctorVoip).getData();
	}

	private void requestLocal() {
		ServiceRequest.queryNotCloseServices(mDoctorVoip, getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response != null) {
			// A response with this key carries a List that replaces the adapter's data. A null
			// list leaves the dialog open and the list unchanged.
			if ("0X004001".equals(response.getMethodKey())) {
				if (response.getData() != null) {
					closedLoadingDialog();
					mAdapter.setDatas((List) response.getData());
				}
			} else if (response.isMethodKey(GetServiceData.METHOD_KEY)) {
				// The network result itself is not shown. It only triggers a fresh local query,
				// whose "0X004001" response then refreshes the list.
				requestLocal();
			}
		}
	}
}

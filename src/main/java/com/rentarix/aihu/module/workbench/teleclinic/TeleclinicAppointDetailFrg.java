/*
 * Shows the details of one remote-consultation appointment. onActivityCreated reads the id from
 * the arguments, puts the views into their empty state with the link buttons disabled and optional
 * sections hidden, then requests the details. onUpdateUI stores the returned detail, enables each
 * button whose URL or report id is present, binds field values and fills the two image grids.
 * Clicks then open the health record or imaging page in a web view, the ECG detail, an image
 * browser, or the case text.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

/**
 * 远程会诊-预约
 */
@NBSInstrumented
@BindLayout(id = R.layout.frg_teleclinic_appoint_detail)
public class TeleclinicAppointDetailFrg extends AbsFragment implements View.OnClickListener {

	@BindView(id = R.id.tv_edit_sick_case)
	private TextView mEditSickCaseTv;
	@BindView(id = R.id.tv_jkda, click = true)
	private TextView mJkdaTv;
	@BindView(id = R.id.tv_tele_img, click = true)
	private TextView mTeleImgTv;
	@BindView(id = R.id.tv_tele_heart, click = true)
	private TextView mTeleHeartTv;
	@BindView(id = R.id.ll_more_diag)
	private LinearLayout mMoreDiagLl;
	@BindView(id = R.id.ll_informed)
	private LinearLayout mInformedLl;
	@BindView(id = R.id.ll_update_desc)
	private LinearLayout mUpdateDescLl;
	@BindView(id = R.id.cgv_informed)
	private CaseGridView mInformedCgv;
	@BindView(id = R.id.cgv_more_diag)
	private CaseGridView mMoreDiagCgv;
	protected SickImgsAdapter mInformedAdapter;
	protected SickImgsAdapter mMoreDiagAdapter;
	private TCAppointDetail tcAppointDetail;
	/**
	 * Stays -1 when there are no arguments or the key is absent, which stops queryData from
	 * sending a request.
	 */
	private int id;
	private String imgUrl;
	private String hisUrl;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			id = bundle.getInt(TeleclinicAppointDetailAct.EXTRA_ID, -1);
		}
		initView();
		queryData();
	}

	public void queryData() {
		// Without a valid id or bound views, no loading dialog is shown and no request is sent.
		if (id != -1 && mMoreDiagLl != null) {
			showLoadingDialog();
			TeleclinicRequest.getReservationDetails(id, getCallback());
		}
	}

	/**
	 * Buttons and sections start disabled or hidden and are enabled or shown only by onUpdateUI
	 * when the response has the matching data.
	 */
	private void initView() {
		mTeleHeartTv.setEnabled(false);
		mTeleImgTv.setEnabled(false);
		mJkdaTv.setEnabled(false);
		mMoreDiagLl.setVisibility(View.GONE);
		mInformedLl.setVisibility(View.GONE);
		mUpdateDescLl.setVisibility(View.GONE);
		mMoreDiagAdapter = new SickImgsAdapter(getContext());
		mInformedAdapter = new SickImgsAdapter(getContext());
		mMoreDiagCgv.setAdapter(mMoreDiagAdapter);
		mInformedCgv.setAdapter(mInformedAdapter);
		mMoreDiagCgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				String[] datas = mMoreDiagAdapter.getDatas();
				if (datas == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// A position beyond the data is ignored; otherwise the browser opens all of the
				// adapter's photo codes at the tapped position, with deletion disabled.
				if (datas.length > position) {
					Intent intent = new Intent(getActivity(), FileBrowseAct.class);
					intent.putExtra("extra_position", position);
					intent.putExtra("extra_is_can_del", false);
					intent.putExtra("extra_photos", mMoreDiagAdapter.getPhotoCodes());
					startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mInformedCgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				String[] datas = mInformedAdapter.getDatas();
				if (datas == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				if (datas.length > position) {
					Intent intent = new Intent(getActivity(), FileBrowseAct.class);
					intent.putExtra("extra_position", position);
					intent.putExtra("extra_is_can_del", false);
					intent.putExtra("extra_photos", mInformedAdapter.getPhotoCodes());
					startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		mEditSickCaseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// Before the details arrive there is nothing to show, so the tap does nothing.
				if (tcAppointDetail == null) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("TxtShowAct.title", "病历");
				bundle.putSerializable("TxtShowAct.content", tcAppointDetail);
				ActManager.startAct(bundle, TxtShowAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void inflateData(TCAppointDetail tcAppointDetail) {
		// Field values are pushed into the fragment's views through AnnotateUtil before the grids
		// are filled.
		AnnotateUtil.bindViewDataValue(tcAppointDetail, getSourceView());

		// Each section becomes visible only when its code string is non-empty; nothing here hides
		// it again.
		if (!TextUtils.isEmpty(tcAppointDetail.getMoreMedicalCode())) {
			mMoreDiagLl.setVisibility(View.VISIBLE);
			mMoreDiagAdapter.setData(tcAppointDetail.getMoreMedicalCode());
		}

		if (!TextUtils.isEmpty(tcAppointDetail.getInformedConsentCode())) {
			mInformedLl.setVisibility(View.VISIBLE);
			mInformedAdapter.setData(tcAppointDetail.getInformedConsentCode());
		}
	}


	@Override
	public void onUpdateUI(SLDResponse response) {
		// The loading dialog is closed for every response, including null, before any checks.
		closedLoadingDialog();
		if (response == null) {
			return;
		}

		// Only the appointment-details method is handled; responses for other methods are ignored.
		if (response.isMethodKey("icallapi/remoteClinic/getReservationDetails")) {
			// 远程会诊预约详情
			tcAppointDetail = response.obtainData(TCAppointDetail.class);
			if (tcAppointDetail != null) {
				// Each URL is kept for onClick, and its button is enabled only when the URL is
				// non-empty.
				if (!TextUtils.isEmpty(tcAppointDetail.getBaseHisUrl())) {
					hisUrl = tcAppointDetail.getBaseHisUrl();
					mJkdaTv.setEnabled(true);
				}

				if (!TextUtils.isEmpty(tcAppointDetail.getExamImgUrl())) {
					imgUrl = tcAppointDetail.getExamImgUrl();
					mTeleImgTv.setEnabled(true);
				}

				// No id is stored for ECG; onClick passes the whole detail object to the ECG
				// screen.
				if (!TextUtils.isEmpty(tcAppointDetail.getEcgReportId())) {
					mTeleHeartTv.setEnabled(true);
				}
				if (!TextUtils.isEmpty(tcAppointDetail.getUpdateDesc())) {
					mUpdateDescLl.setVisibility(View.VISIBLE);
				}
				inflateData(tcAppointDetail);
			}
		}
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.tv_jkda:// 健康档案
				// The URL guard also covers taps made before the response has arrived.
				if (!TextUtils.isEmpty(hisUrl)) {
					ActManager.startSLDWebView(hisUrl, "健康档案");
				}
				break;
			case R.id.tv_tele_img:// 远程影像
				if (!TextUtils.isEmpty(imgUrl)) {
					ActManager.startSLDWebView(imgUrl, "远程影像");
				}
				break;
			case R.id.tv_tele_heart: // 远程心电
				// The button is enabled only after a detail with an ECG report id has arrived, so
				// the detail object is set by then.
				Bundle bundle = new Bundle();
				bundle.putSerializable("TxtShowAct.content", tcAppointDetail);
				ActManager.startAct(bundle, EcgDetailAct.class);
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
}

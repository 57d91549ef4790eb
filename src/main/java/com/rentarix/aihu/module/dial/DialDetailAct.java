/*
 * Shows one call-history contact and their dial records. onCreate reads the CallHistory passed as
 * the "entity" extra, fills in the name and avatar, and asks CallHistoryRequest for 3 records by
 * phone number. Replies reach onUpdateUI through getCallback, keyed by method key: record lists
 * arrive under 0X005003 for CallDetailsAdapter, and 0X005004, posted by the MakeCallUtil listener,
 * closes the loading dialog. The shrink text reloads the records with a count of 0, and the two
 * buttons place a network call or open chat. The NBS calls bracket lifecycle and click methods for
 * the monitoring agent.
 */
package com.rentarix.aihu.module.dial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.dial.adapter.CallDetailsAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.impl.CallHistoryRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 拨打记录详情
 */
@BindLayout(id = R.layout.act_call_details)
@NBSInstrumented
public class DialDetailAct extends AbsActivity {

	public NBSTraceUnit _nbs_trace;

	/** 数据适配器 */
	private CallDetailsAdapter mAdapter;
	/** 拨打记录实例 */
	private CallHistory mCallHistory;

	/** 联系人头像 */
	@BindView(id = R.id.call_editPhotoBtn)
	private ImageView mPhotoIv;

	/** 联系人姓名 */
	@BindView(id = R.id.call_nameTv)
	private TextView mNameTv;

	/** 通话记录列表 */
	@BindView(id = R.id.call_listview)
	private ListView mLv;

	/** 收缩通话记录 */
	@BindView(id = R.id.call_shrinkage)
	private TextView mShrinkageTv;
	@BindView(id = R.id.call_line)
	private View mCallLineView;
	@BindView(id = R.id.call_details_scrollview)
	private ScrollView mSv;
	/** im聊天按钮 */
	@BindView(id = R.id.call_im_chat)
	private Button mImBtn;

	/** 网络电话按钮 */
	@BindView(id = R.id.call_net_phone_chat)
	private Button mPhoneBtn;

	/** 网络电话实例 */
	private MakeCallUtil mCallUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);

		// Without the entity, the activity finishes and returns before any view work, because
		// setData and loadDialRecords both dereference mCallHistory. The exitMethod call before
		// the return keeps the trace balanced.
		if (getIntent() != null) {
			mCallHistory = (CallHistory) getIntent().getSerializableExtra(
					"entity");
			if (mCallHistory == null) {
				finish();
				NBSTraceEngine.exitMethod();
				return;
			}
		}
		// initView must run first because it creates mAdapter, which the reply to loadDialRecords
		// fills.
		initView();
		setData();
		visiibilityShrinkageLine(true);
		loadDialRecords(3);
		NBSTraceEngine.exitMethod();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog left open by a pending request or call, and drops the
		// references.
		closedLoadingDialog();
		mCallUtil = null;
		mCallHistory = null;
	}

	/** 描述：设置收缩线条显示 */
	private void visiibilityShrinkageLine(boolean v) {
		if (v) {
			mShrinkageTv.setVisibility(View.VISIBLE);
			mCallLineView.setVisibility(View.VISIBLE);
		} else {
			mShrinkageTv.setVisibility(View.GONE);
			mCallLineView.setVisibility(View.GONE);
		}
	}

	/** 描述：初始化控件 */
	private void initView() {
		initBar();
		mShrinkageTv.setOnClickListener(getShrinkageListener());
		mImBtn.setOnClickListener(getIMListener());
		mPhoneBtn.setOnClickListener(getMakeCallListener());

		mAdapter = new CallDetailsAdapter();
		mLv.setAdapter(mAdapter);

		handleConflict();

		mCallUtil = new MakeCallUtil(this);
		// The call result comes back as an SLDResponse built here with key 0X005004, sent through
		// the same callback as network replies. onUpdateUI then closes the dialog shown before
		// makeCall.
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {

			@Override
			public void back(boolean isSucc) {
				getCallback().onResponse(
						new SLDResponse("0X005004",
								new Boolean(isSucc)));
			}
		});

	}

	/** 描述：初始化导航条 */
	private void initBar() {
		View barView = BarUtil.getBarView();
		barView.findViewById(R.id.rl_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		((TextView) barView.findViewById(R.id.tv_title))
				.setText(R.string.contact_call_details);
		setBar(barView);
	}

	/** 描述：设置初始显示数据 */
	private void setData() {
		// Chat needs a VoIP id, so the IM button is hidden when there is none.
		if (TextUtils.isEmpty(mCallHistory.getVoipId()))
			mImBtn.setVisibility(View.GONE);

		mNameTv.setText(mCallHistory.getShowName());
		AvatarImageDisplayer.getInstance().get(mCallHistory.getPhoto(),
				mPhotoIv);

	}

	/** 描述：解决listview与scrollview的事件冲突 */
	private void handleConflict() {
		// While a gesture is on the list, the scroll view is told not to intercept touches, so the
		// list can scroll on its own; ACTION_UP allows interception again. Returning false lets
		// the list still handle each event.
		mLv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSv.requestDisallowInterceptTouchEvent(false);
				} else {
					mSv.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	/** 描述：按钮事件、收缩详情 */
	private View.OnClickListener getShrinkageListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Reloads with a count of 0, hides the shrink row so this runs once, and gives the
				// list a fixed height taken from the dp_280 dimension.
				loadDialRecords(0);
				visiibilityShrinkageLine(false);
				updateListViewHeight(getResources().getDimensionPixelOffset(
						R.dimen.dp_280));
				NBSActionInstrumentation.onClickEventExit();
			}
		};
	}

	// 通过网络电话回拨
	private View.OnClickListener getMakeCallListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The number is checked before the dialog opens; an invalid number only shows a
				// toast.
				if (MakeCallUtil.checkPhoneNumber(mCallHistory.getPhone())) {
					showLoadingDialog();
					mCallUtil.makeCall(mCallHistory.getVoipId(),
							mCallHistory.getPhone());
				} else {
					ToastUtil.shows(R.string.regbymobile_reg_mobile_format_err_msg);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		};
	}

	// 跳转IM通话
	private View.OnClickListener getIMListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(DialDetailAct.this,
						ChattingAct.class);
				// The chat screen receives the contact's VoIP id under this extra key.
				intent.putExtra("opposite.side.voip.contactid",
						mCallHistory.getVoipId());
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		};
	}

	/** 描述：通过电话号码加载拨打记录 */
	private void loadDialRecords(int num) {
		// The dialog shown here closes only when the 0X005003 reply reaches onUpdateUI.
		showLoadingDialog();
		CallHistoryRequest.queryDialsByPhoneNumber(mCallHistory.getPhone(),
				num, getCallback());
	}

	/** 描述：更新listView的高度 */
	private void updateListViewHeight(int height) {
		// LinearLayout params assume the list's parent is a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		mLv.setLayoutParams(params);
	}

	@Override
	public void onUpdateUI(SLDResponse resp) {
		// A null response is ignored; a reply with no data leaves the current list in place.
		if (resp != null) {
			if ("0X005003".equals(resp
					.getMethodKey())) {// 加载展开的拨打记录
				closedLoadingDialog();
				if (resp.getData() != null) {
					List<CallHistory> unionCallHistories = (List<CallHistory>) resp
							.getData();
					mAdapter.setDatas(unionCallHistories);
				}
			} else if ("0X005004".equals(resp.getMethodKey())) {// 关闭拨打对话框
				closedLoadingDialog();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// This override and the ones below only notify the NBS agent around the matching super
		// call.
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

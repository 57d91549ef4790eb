/*
 * Lists the dial records and lets the user call back, delete a record or open the dialer.
 * onActivityCreated builds the list and MakeCallUtil, registers for the dial-records table update
 * action, then queries every record. Replies reach onUpdateUI by method key: 0X005001 fills
 * DialsAdapter, 0X005002 after a delete reloads, and 0X005004 from the call listener closes the
 * loading dialog. Each update broadcast also triggers a reload.
 */
package com.rentarix.aihu.module.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.dial.adapter.DialsAdapter;
import com.rentarix.aihu.request.working.request.impl.CallHistoryRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.List;

/**
 * Description： 拨号记录
 */
@BindLayout(id = R.layout.frg_dial_records)
public class DialFrg extends AbsFragment {

	/** 拨打按钮 */
	@BindView(id = R.id.dial_up_dial)
	private ImageButton mDialBtn;

	/** 拨打记录 */
	@BindView(id = R.id.dial_list)
	private ListView mRecordsLv;

	/** 适配器 */
	private DialsAdapter mAdapter;

	/** 网络电话 */
	private MakeCallUtil mCallUtil;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must come first, since the reply to loadData calls mAdapter.setDatas.
		initView();
		loadData();
	}

	/** 描述：加载拨打记录数据 */
	private void loadData() {
		CallHistoryRequest.queryDials(getCallback());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closedLoadingDialog();
		mCallUtil = null;
	}

	/** 描述：初始化页面控件 */
	private void initView() {
		mRecordsLv.setOnItemClickListener(getItemClickListener());
		mRecordsLv.setOnItemLongClickListener(getDeleteDialRecordsListener());
		mAdapter = new DialsAdapter();
		mAdapter.setContext(getActivity());
		mRecordsLv.setAdapter(mAdapter);
		mDialBtn.setOnClickListener(getUpDialActivityListener());

		mCallUtil = new MakeCallUtil(getActivity());
		// The call outcome is sent as an SLDResponse built here with key 0X005004, so onUpdateUI
		// can close the loading dialog shown before makeCall.
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {

			@Override
			public void back(boolean isSucc) {
				getCallback().onResponse(
						new SLDResponse("0X005004",
								new Boolean(isSucc)));
			}
		});

		// handleReceive reloads the list when this action arrives.
		this.register("com.rentarix.icall.dial_records_table_update");
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);

		// A null intent is skipped before its action is compared.
		if (null != intent && intent.getAction().equals("com.rentarix.icall.dial_records_table_update")) {
			loadData();
		}
	}

	@Override
	public void onUpdateUI(SLDResponse resp) {
		if (resp != null) {
			if ("0X005001".equals(resp.getMethodKey())) {// 加载拨打记录
				if (resp.getData() != null) {
					// A reply with no data keeps the previous rows.
					mAdapter.setDatas((List<CallHistory>) resp.getData());
				}
			} else if ("0X005002".equals(resp
					.getMethodKey())) {// 删除拨打记录
				// After a delete the whole list is fetched again instead of removing rows locally.
				loadData();
			} else if ("0X005004".equals(resp.getMethodKey())) {// 关闭拨打对话框
				closedLoadingDialog();
			}
		}
	}

	/** 描述：拨打记录点击事件 */
	private AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Only rows with a VoIP id start a call; other taps do nothing. Exceptions are
				// printed and swallowed.
				try {
					if (!TextUtils.isEmpty(getItem(position).getVoipId())) {
						showLoadingDialog();
						mCallUtil.makeCall(getItem(position).getVoipId(),
								getItem(position).getPhone());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		};

	}

	private CallHistory getItem(int position) {
		return mAdapter.getItem(position);
	}

	/** 描述：删除拨打记录事件 */
	private AdapterView.OnItemLongClickListener getDeleteDialRecordsListener() {
		return new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The listener always returns true, which consumes the long press so no item click
				// follows. Any exception while building the message just skips the dialog.
				try {
					String name = getItem(position).getShowName();
					// The row's display name is inserted into the confirmation text from the
					// string resource.
					String message = String.format(
							getString(R.string.dial_dialog_deleSingleCall_boday),
							name);
					showAlertDialog(message, position);
				} catch (Exception e) {

				}

				return true;
			}
		};

	}

	/** 描述：弹出删除通话记录Dialog */
	private void showAlertDialog(String message, final int position) {
		final CallHistory item = getItem(position);

		DialogManager.showAlertDialog(getActivity(), message,
				getString(R.string.app_ok), getString(R.string.app_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One row can stand for several records whose ids are stored
						// comma-separated, and all of them are deleted. For example, "3,7" removes
						// records 3 and 7. The row is read when the dialog opens, not at confirm
						// time.
						CallHistoryRequest.deleteDialsByIds(item
								.getIds().split(","), getCallback());
					}
				});

	}

	/** 描述：跳转拨打电话界面 */
	private View.OnClickListener getUpDialActivityListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opens DialNumberAct for entering a number by hand.
				DialFrg.this.startActivity(new Intent(getActivity(),
						DialNumberAct.class));
				NBSActionInstrumentation.onClickEventExit();
			}
		};
	}
}

/*
 * Lists followed contacts for multi-select forwarding. onCreate sets mIsContact before
 * super.onCreate, shows a send label in the bar and requests the follow list. convert maps the
 * 0X001001 response into unselected Data rows and leaves out the logged-in user's own voip id. The
 * bar button asks for confirmation, then passes every row mAssistant reports as selected to
 * RetransmissionUtil and broadcasts the end action. The jump link opens RetransGroupAct.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RetransContactAct extends AbstractRetransmissionAct {
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		mIsContact = true; //此处不显示不可勾选联系人，在请求时会自动屏蔽掉当前登录的用户。
		super.onCreate(savedInstanceState);
		// Unlike RetransCommAct, this screen shows right bar text, set to the send string.
		mRightTv.setVisibility(View.VISIBLE);
		mBarRightTxt = getString(R.string.retrans_send);
		setBarRight(0);
		mTitleTv.setText(R.string.retrans_title_contact);
		setJump(R.string.retrans_jump_contact);
		// The alphabet scroll bar is shown for the contact list.
		showLetterScrollBar(true);
		ContactRequest.queryFollowList(getCallback());
		NBSTraceEngine.exitMethod();
	}

	@Override
	protected void onJumpClick() {
		ActManager.startAct(RetransGroupAct.class);
	}

	@Override
	protected void onBarRightClick() {
		DialogUtil.DialogBuilder.create().setContent(R.string.retrans_confirm).setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
		.setClickLis(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Forwards all currently selected rows in one call, where RetransCommAct forwards
				// only the single tapped row.
				RetransmissionUtil.getInstance().handlerResult(mAssistant.getSelectedDatas());
				sendBroadcast(new Intent("AbstractRetransmissionAct.retrans.end"));
				NBSActionInstrumentation.onClickEventExit();
			}
		}).build().show();
		
	}

	@Override
	protected List<Data> convert(SLDResponse resp) {
		List<Data> result = new ArrayList<Data>();
		// A null response or null data gives an empty list.
		if (resp==null || resp.getData()==null) {
			return result;
		}
		if (resp.isMethodKey("0X001001")) {
			List<People> peos = resp.obtainData(List.class);
			// If the current user's identity is empty, the whole list is dropped and an empty
			// result is returned.
			String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
			if (TextUtils.isEmpty(userIdentity)){
				return result;
			}
			for (People pep : peos) {
				Data d = new Data();
				d.num = pep.getVoip();
				// Leaves out the current user. Example: with identity "1001" and follows "1001"
				// and "1002", only the "1002" row is kept.
				if (userIdentity.equals(d.num)){
					continue;
				}
				// num and the voip id setter both receive the same voip value.
				d.setVoipID(d.num);
				d.name = pep.getUserName();
				d.phone = pep.getPhone();
				d.photo = pep.getPhoto();
				d.state = false;
				result.add(d);
			}
		}
		return result;
	}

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

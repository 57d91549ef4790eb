/*
 * Lists recent one-to-one conversations as forwarding targets. onCreate sets mIsComm before
 * super.onCreate, so the flag already holds while the base class's onCreate runs, then requests
 * all sessions through the base callback. convert turns the session response into Data rows: it
 * drops empty ids, ids held in StoragedMsgContactIds.ALLIDS and group ids, and fills name, phone
 * and photo from local lookups. Tapping a row asks for confirmation, then hands that row to
 * RetransmissionUtil and broadcasts the end action. The jump link opens RetransContactAct.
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
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.request.working.request.impl.CommSessionRequest;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.StoragedMsgContactIds;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.DisplayNameUtil;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RetransCommAct extends AbstractRetransmissionAct {
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		mIsComm = true;
		super.onCreate(savedInstanceState);
		mTitleTv.setText(R.string.retrans_title_comm);
		setJump(R.string.retrans_jump_comm);
		// Recent sessions are listed without the alphabet scroll bar, unlike the two contact
		// screens.
		showLetterScrollBar(false);
		// The response comes back through getCallback and is turned into rows by convert below.
		CommSessionRequest.queryAllSession(getCallback());
		NBSTraceEngine.exitMethod();
	}

	@Override
	protected void onJumpClick() {
		ActManager.startAct(RetransContactAct.class);
	}

	@Override
	protected void onItemClick(final Data data) {
		// The left (cancel) button gets a null listener, so it adds no action here; only the OK
		// listener forwards the row.
		DialogUtil.DialogBuilder.create().setContent(R.string.retrans_confirm).setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
		.setClickLis(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				RetransmissionUtil.getInstance().handlerResult(data);
				// Every screen in this flow broadcasts this same action string once a forward is
				// confirmed.
				sendBroadcast(new Intent("AbstractRetransmissionAct.retrans.end"));
				NBSActionInstrumentation.onClickEventExit();
			}
		}).build().show();
	}

	@Override
	protected List<Data> convert(SLDResponse resp) {
		List<Data> result = new ArrayList<Data>();
		// A null response or null data gives an empty list, never null.
		if (resp==null || resp.getData()==null) {
			return result;
		}
		// Only a response with method key 0X006001 is converted; any other key yields an empty
		// list.
		if (resp.isMethodKey("0X006001")) {
			List<Session> sessions = resp.obtainData(List.class);
			if (sessions!=null) {
				for (Session ses : sessions) {
					String num = ses.getContactId();
					if (!TextUtils.isEmpty(num)) {//剔除掉群聊
						// Skips ids listed in StoragedMsgContactIds.ALLIDS and ids that
						// SDKHelper.isGroup reports as groups, so only direct contacts remain.
						if (!StoragedMsgContactIds.ALLIDS.contains(num) && !SDKHelper.isGroup(num)) {
							Data d = new Data();
							d.name = getUserName(num);
							d.num = num;
							d.phone = getPhone(num);
							d.photo = getPhotoCode(num);
							// Each row starts unselected.
							d.state = false;
							result.add(d);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the "phone" column of table "user" for the row whose "voip" matches the id, and
	 * returns UserSQLManager's result as is.
	 */
	private String getPhone(String voipId) {
		UserSQLManager man = UserSQLManager.getInstance();
		return man.queryByTabParams("user", "voip", voipId, "phone");
	}
	
	/**
	 * The display name comes from DisplayNameUtil, not from the user table used by the two lookups
	 * around it.
	 */
	private String getUserName(String voipId) {
		return DisplayNameUtil.obtainDisplayName(voipId);
	}

	/**
	 * Same lookup as getPhone, reading the "photo" column instead.
	 */
	private String getPhotoCode(String voipId) {
		UserSQLManager man = UserSQLManager.getInstance();
		return man.queryByTabParams("user", "voip", voipId, "photo");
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

/*
 * Shows the team's avatar, name and a QR code image for the team. onCreate draws whatever team
 * record is stored locally right away, or shows a loading dialog when there is none. Either way it
 * requests the team profile from the server. When that response arrives, onUpdateUI replaces
 * teamInfo and redraws through initMycode, so cached data shows first and the server copy then
 * overwrites it.
 */
package com.rentarix.aihu.module.team.work;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

@BindLayout(barId=R.layout.bar,id=R.layout.act_my_team_code)
@NBSInstrumented
public class MyTeamCodeAct extends AbsActivity {

	public NBSTraceUnit _nbs_trace;
	private TeamInfo teamInfo;

	/**头像**/
	@BindView(id=R.id.my_code_icon)
	private ImageView mIconIv;
	/**名称**/
	@BindView(id=R.id.my_code_name)
	private TextView mNameTv;
	@BindView(id=R.id.my_code_qrcode)
	private ImageView mQrcodeIv;
	@BindView(id=R.id.my_code_panel)
	private LinearLayout mMyCodePanelLl;
	
	/**标题**/
	@BindView(id=R.id.tv_title,txt=R.string.act_my_team_qrcode_title)
	private TextView mTitleTv;
	/**关闭*/
	@BindView(id=R.id.rl_left,clickClose=true)
	private RelativeLayout mBackRl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		if(SqlManager.getInstance().isExists(TeamInfo.class, "")){
			// The " limit 1" suffix takes a single stored team record.
			teamInfo = SqlManager.getInstance().findBySuffix(TeamInfo.class, " limit 1");
			initMycode();
		}else{
			showLoadingDialog();
		}
		// Sent in both branches, so the local copy is always refreshed from the server.
		FamilyDoctorRequest.getMyFxylTeamProfile(getCallback());
		NBSTraceEngine.exitMethod();
	}
	
	private void initMycode(){
		AvatarImageDisplayer.getInstance().get(teamInfo.getTeamHead(), mIconIv);
		// Encodes the value from getWechatQrCode and passes no overlay or background bitmap.
		generateImage(teamInfo.getWechatQrCode(), null, null);
		mNameTv.setText(teamInfo.getTeamName());
	}
	
	private void generateImage(final String msg, final Bitmap mBitmap, final Bitmap mBackGroundBitmap) {
		// The QR image is generated on the calling thread, here the UI thread, before it is set on
		// the view.
		final Bitmap mbit = GenerateQrCode.generateImage(msg, mBitmap, mBackGroundBitmap);
		mQrcodeIv.setImageBitmap(mbit);
	}
	
	
	// 更新UI
	@Override
	public void onUpdateUI(SLDResponse response) {
		// A null response closes the dialog and leaves any cached team display as it is.
		if (response == null) {
			closedLoadingDialog();
			return;
		}
		// Only the team profile response is handled; any other response is ignored.
		if (response
				.isMethodKey("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile")) {
			closedLoadingDialog();

			// The server's team data replaces the cached copy in memory, and the views are redrawn
			// from it.
			teamInfo = response.obtainData(TeamInfo.class);
			initMycode();
		}

	}

	/**
	 * This and the lifecycle overrides below only report the event to the instrumentation agent
	 * around the call to super.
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

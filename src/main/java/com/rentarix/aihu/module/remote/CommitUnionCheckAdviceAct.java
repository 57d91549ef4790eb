/*
 * Shows who took part in a remote ward round and lets the current user submit their ward-round
 * opinion. onCreate needs both the consultation id and the contact id; without them the screen
 * finishes. With them it hides the commit area, requests the round's detail and wires the commit
 * button. onUpdateUI handles both server replies. The detail reply fills the list and shows the
 * commit area only when the current user appears with no advice yet. A successful save notifies,
 * broadcasts, hides the area and reloads the detail, so the list shows the new advice.
 */
package com.rentarix.aihu.module.remote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.consultation.adapter.CondetailAdapter;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Iterator;
import java.util.List;

@BindLayout(id = R.layout.act_chat_remote_union_advice,barId = R.layout.bar)
@NBSInstrumented
public class CommitUnionCheckAdviceAct extends AbsActivity {
	
	/**
	 * Intent extra keys; both must be present for the screen to stay open.
	 */
	public static final String EXTRA_CONSU_ID = "CommitUnionCheckAdviceAct.conid";
	public static final String EXTRA_CONTACT_ID = "CommitUnionCheckAdviceAct.contact.id";
	
	public NBSTraceUnit _nbs_trace;
	
	private String conId;
	private String contactId;
	
	/**
	 * Identity of the signed-in user, read once in onCreate and compared with each participant's
	 * voip in the detail reply.
	 */
	private String meVoip;
	
	@BindView(id=R.id.tv_title,txt=R.string.act_title_union_check_advice)private TextView mTitleTv;
    @BindView(id=R.id.rl_left,clickClose=true)private RelativeLayout mLeftTv;
    @BindView(id = R.id.lv)private ListView lv;
    @BindView(id = R.id.ll_commit_container)private LinearLayout llCC;
    @BindView(id=R.id.et_introduct)private EditText etAdvice;// 查房意见
    @BindView(id=R.id.btn_commit)private TextView commitBtn;// 确定按钮
    
	private CondetailAdapter condetailAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		if(it != null && it.hasExtra(EXTRA_CONSU_ID)){
			if(it != null && it.hasExtra(EXTRA_CONTACT_ID)){
				
				meVoip = AccountSQLManager.getInstance().getUserIdentity();
				
				// The commit area stays hidden until a detail reply shows that the user may still
				// write.
				llCC.setVisibility(View.GONE);
				
				conId = it.getStringExtra(EXTRA_CONSU_ID);
				contactId = it.getStringExtra(EXTRA_CONTACT_ID);
				
				condetailAdapter = new CondetailAdapter();
				lv.setAdapter(condetailAdapter);
				
				showLoadingDialog();
				RemoteUnionRequest.getWardroundDetail(null, conId, getCallback());

				register("com.rentarix.aihu.module.consultation.consultationDetailAct");

				commitBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// 获取查房意见
						String c = etAdvice.getText().toString();
						// Empty, whitespace-only and over-500-character input are all turned away
						// with the same toast, and no request is sent.
						if (TextUtils.isEmpty(c) || TextUtils.isEmpty(c.trim()) || c.length() > 500) {
							ToastUtil.shows("查房意见不能为空");
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						showLoadingDialog();
						RemoteUnionRequest.saveWardroundSuggestion(conId, c, getCallback());
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				
				// Returning here skips the finish call below, which is reached only when an extra
				// is missing.
				NBSTraceEngine.exitMethod();
				return;
			}
		}
		finish();
		NBSTraceEngine.exitMethod();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// The loading dialog is closed for every reply, including a null one, before any routing.
		closedLoadingDialog();
		
		if(response == null){
			return;
		}
		
		// Replies are routed by their method key, so both requests share this one callback.
		if(response.isMethodKey("icallapi/remoteWardround/1.0/getWardroundDetail")){
			UnionCheckDetail results = response.obtainData(UnionCheckDetail.class);
			
			if(results != null){
				List<ConsultationDoctorDetail> doctors= results.getList();
				
				if(doctors != null){
					// The area opens only if the user's own entry has empty advice; the loop stops
					// at the first such match, and an entry with advice already leaves it closed.
					boolean canWrite = false;
					for (ConsultationDoctorDetail condetail : doctors) {
						if (condetail != null && meVoip.equals(condetail.getVoip())) {
							if(TextUtils.isEmpty(condetail.getConsultationAdvice())){
								canWrite = true;
								break;
							}
						}
					}
					
					if(canWrite){
						llCC.setVisibility(View.VISIBLE);
					}
				}
				// The list is updated even when the doctor list is null, so the adapter receives
				// whatever the reply carried.
				condetailAdapter.setDatas(doctors);
			}
		}
		
		if(response.isMethodKey("icallapi/remoteWardround/1.0/saveWardroundSuggestion")){
			// Boolean.TRUE.equals treats a missing or null result as a failure.
			boolean result = Boolean.TRUE.equals(response.obtainData(Boolean.class));
			
			if(result){
				ToastUtil.shows("查房意见提交成功");
				
				// A local copy is re-read from the account store here and shadows the field.
				String meVoip = AccountSQLManager.getInstance().getUserIdentity();
				String groupAdmin = GroupSQLManager.getInstance().getOwner(contactId);
				// 群主发送假消息
				if (groupAdmin.equals(meVoip)) {
					MsgHelper.getInstance().sendUnionCheckFakeMsg(contactId, conId);//假消息
					ClinicSQLManager.getInstance().setConsultationState(conId, 1);
				}
				
				// 修改会诊结束状态
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
				// 会诊信息刷新
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.consultation");
				llCC.setVisibility(View.GONE);
				
				// 重新请求会诊详情
				showLoadingDialog();
				RemoteUnionRequest.getWardroundDetail(null, conId, getCallback());
				
			}else{
				ToastUtil.shows("查房意见提交失败");
			}
		}
	}

	/**
	 * Each lifecycle override reports the event to the tracing agent around the matching super
	 * call.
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

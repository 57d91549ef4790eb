/*
 * Renders an outgoing medicine-suggestion card whose user data is a record id. The detail is
 * loaded on a background thread, and its illness analysis is shown on the main thread. Tapping the
 * card opens the suggestion detail screen for the same id. mBoundMsg holds the most recently bound
 * message so that late results can be matched.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_medicine_suggested_to)
public class MedicineSuggestedT extends AMsgView {
	@BindView(id = R.id.ll_chatting_content) private LinearLayout mContentLl;
	@BindView(id = R.id.tv_disease_analysis) private TextView mDiseaseAnalysisTv;
	/**
	 * Written on every bind and read back in the main-thread callback.
	 */
	private Message mBoundMsg;
	@Override
	public void inflateView(final Message msg) {
		// Cleared first so that text from an earlier bind is not shown while the new load runs.
		mDiseaseAnalysisTv.setText("");
		mBoundMsg = msg;
		final String id = msg.getUserdata();
		ThreadSwitch.subThread(new DataRunnable() {
			@Override
			public void run() {
				setData(SqlManager.getInstance().findById(id, MedicalSuggestDetail.class));
			}
		}).mainThread(new DataRunnable() {
			@Override
			public void run() {
				// The identity check drops a stale result. If inflateView ran again for another
				// message before this load finished, msg no longer equals mBoundMsg and the text
				// is left alone.
				if(null != getData() && msg == mBoundMsg){
					MedicalSuggestDetail data = (MedicalSuggestDetail) getData();
					if(null != data){
						mDiseaseAnalysisTv.setText("病症分析:" + data.getIllnessAnalysis());
					}
				}
			}
		});
		
		mContentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opens the detail by id whether or not the background load found a record.
				MedicineSuggestedDetailAct.startAct(id);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}

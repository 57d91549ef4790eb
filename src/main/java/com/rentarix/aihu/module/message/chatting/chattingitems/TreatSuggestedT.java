package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import org.json.JSONObject;

@BindLayout(id = R.layout.item_chatting_medicine_suggested_to)
@NBSInstrumented
public class TreatSuggestedT extends AMsgView {
	@BindView(id = R.id.ll_chatting_content) private LinearLayout mContentLl;
	@BindView(id = R.id.tv_disease_analysis) private TextView mDiseaseAnalysisTv;
	@BindView(id = R.id.textView7) private TextView title;
	private String id;
	
	@Override
	public void inflateView(Message message) {
		id = null;
		mDiseaseAnalysisTv.setText("");
		try {
			// User data is expected to be JSON with "id" and "diseaseAnalysis". Any failure is
			// swallowed, leaving id unset.
			JSONObject json = NBSJSONObjectInstrumentation.init(message.getUserdata());
			id = json.getString("id");
			mDiseaseAnalysisTv.setText(json.getString("diseaseAnalysis"));
		} catch (Exception e) {
		}
		// Set outside the try so the title is applied even when parsing fails.
		title.setText("延伸处方");
		
		mContentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// id must hold a decimal integer, e.g. "42" becomes 42; otherwise the tap does
				// nothing. It is read when tapped, not when bound.
				try {
					ActManager.startTreatSuggestDetailAct(Integer.valueOf(id));
				} catch (NumberFormatException e) {
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}

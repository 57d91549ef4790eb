package com.rentarix.aihu.module.dial.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.dial.DialDetailAct;
import com.rentarix.aihu.util.DateUtil;

/***
 * 呼叫记录adapter
 */
public class DialsAdapter extends AdapterBase<CallHistory, DialsHolder> {

	/**
	 * Group label of the row above the one being processed; an empty string means none.
	 */
	private String mLastGroupTime = "";

	@Override
	protected void process(final int position, CallHistory entry, DialsHolder holder) {
		if (entry == null) {
			return;
		}

		showGroupTime(position, holder, entry);

		AvatarImageDisplayer.getInstance().get(entry.getPhoto(), holder.photoIv);

		holder.nameTv.setText(entry.getShowName());

		holder.relationTv.setText(entry.getShowRelation());

		// 呼叫类型
		switch (entry.getType()) {
		case 0: // 呼出
			holder.nameTv.setTextColor(Color.BLACK);
			holder.callTypeIv.setVisibility(View.VISIBLE);
			holder.callTypeIv.setImageResource(R.drawable.call_type_out);
			break;
		case 1: // 普通已接来电
			holder.nameTv.setTextColor(Color.BLACK);
			holder.callTypeIv.setVisibility(View.GONE);
			break;
		case 2: // 未接来电
			holder.nameTv.setTextColor(Color.RED);
			holder.callTypeIv.setVisibility(View.VISIBLE);
			holder.callTypeIv.setImageResource(R.drawable.call_type_in);
			break;

		}

		holder.callTimeTv.setText(getCallTime(entry));
		// The listener keeps this position and opens the detail screen for the item there at click
		// time.
		holder.detailIv.setOnClickListener(getDetailListener(position));
	}

	/**
	 * 显示分组时间
	 * 
	 * @param position
	 * @param holder
	 * @param entry
	 */
	private void showGroupTime(int position, DialsHolder holder, CallHistory entry) {
		// The first row has no row above it, so it always shows its header.
		if (position == 0) {
			mLastGroupTime = "";
		} else {
			CallHistory previous = getItem(position - 1);
			mLastGroupTime = previous == null ? "" : previous.getGroupTime();
		}

		// The header shows only when this group differs from the row above it in the list.
		if (mLastGroupTime.equals(entry.getGroupTime())) {
			holder.groupTimeTv.setVisibility(View.GONE);
		} else {
			holder.groupTimeTv.setText(entry.getGroupTime());
			holder.groupTimeTv.setVisibility(View.VISIBLE);
		}

		mLastGroupTime = entry.getGroupTime();
	}

	/**
	 * 获取通话时间和号码
	 * 
	 * @param entry
	 * @return
	 */
	private String getCallTime(CallHistory entry) {
		// The trimmed date is joined directly to the number, with no separator.
		return DateUtil.getDateString(entry.getTime(), 5).trim() + entry.getShowNumber();
	}

	private View.OnClickListener getDetailListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(mContext, DialDetailAct.class);
				// The detail screen must read the entry under the same "entity" key.
				intent.putExtra("entity", getItem(position));
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		};
	}
}

/*
 * Fills a reused hospital message row from a Message, choosing one of two layout blocks by the
 * userdata text; both blocks show the create time and body, and the read-more link gets a fresh
 * click listener on each bind.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.view.View;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AdapterBase;

public class HospitalMessageAdapter extends AdapterBase<Message,HospitalMessageHolder>{

	@Override
	protected void process(int position, Message msg, HospitalMessageHolder holder) {
		// This is a substring test, so the marker may appear anywhere in userdata; each branch
		// hides the other block because the holder may still show a previous row's layout.
		if(msg.getUserdata().contains("hospitalGeneralNews")){
			holder.llHospitalMessage.setVisibility(View.VISIBLE);
			holder.llHospitalNotice.setVisibility(View.GONE);
			holder.tvTime2.setText(msg.getCreateTime());
			holder.tvMsg.setText(msg.getBody());
			holder.tvTimess.setText(msg.getCreateTime());
		}else{
			holder.llHospitalNotice.setVisibility(View.VISIBLE);
			holder.tvTime1.setText(msg.getCreateTime());
			holder.tvTime.setText(msg.getCreateTime());
			holder.tvArticleContent.setText(msg.getBody());
			holder.llHospitalMessage.setVisibility(View.GONE);
		}
		//TODO 具体跳转未定
		holder.tvReadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}

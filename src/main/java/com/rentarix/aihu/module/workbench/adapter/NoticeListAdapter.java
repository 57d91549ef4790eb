/*
 * Fills a hospital notice row with topic, creation time, department, content and image and
 * attachment counts. Tapping the row's content area opens the notice detail screen with the whole
 * notice passed as a serializable extra.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.NoticeDetailAct;
import com.rentarix.aihu.util.ActManager;

public class NoticeListAdapter extends AdapterBase<NoticeInHos, NoticeHolder> {

	@Override
	protected void process(int whichOne, final NoticeInHos noticeInHos, NoticeHolder holder) {
		holder.tvTitle.setText(noticeInHos.getTopic());
		// The creation time is shown in two separate text views of the row.
		holder.tvTime1.setText(noticeInHos.getCreateTime());
		holder.tvTime.setText(noticeInHos.getCreateTime());
		holder.tvDepartName.setText(noticeInHos.getDepart());
		holder.tvArticleContent.setText(noticeInHos.getContent());
		// Counts are turned into strings because setText with an int would treat the number as a
		// string resource id.
		holder.tvImgC.setText(String.valueOf(noticeInHos.getImageSize()));
		holder.tvAttachC.setText(String.valueOf(noticeInHos.getFileSize()));
		holder.rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle bundle = new Bundle();
				// Any failure while packing or starting is printed and swallowed, so a bad notice
				// leaves the list on screen.
				try {
					bundle.putSerializable("NoticeDetailAct.NoticeInHos", noticeInHos);
					ActManager.startAct(bundle, NoticeDetailAct.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

}

/*
 * Binds a NurseNotice into a reused row: title and time are set directly, and a variable list of
 * bed label and name rows is built from a JSON array string held on the notice.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.NurseNotice;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.common.log.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NurseNoticeAdapter extends AdapterBase<NurseNotice, NurseNoticeHolder> {

	@Override
	protected void process(int position, NurseNotice nurseNotice, NurseNoticeHolder holder) {
		holder.title.setText(nurseNotice.getTitle());
		holder.time.setText(nurseNotice.getCreateTime());
		// The container is cleared first because the holder is reused; without this, rows from
		// earlier binds would pile up under the new notice.
		holder.content.removeAllViews();
		
		// A malformed messageFieldList only logs the error; any rows added before the failing
		// element stay visible.
		try {
			inflateContent(nurseNotice, holder.content);
		} catch (JSONException e) {
			L.e(e.toString());
		}
	}

	/**
	 * Parses the string as a JSON array and adds one inflated row per element, in array order; a
	 * null or empty string adds nothing.
	 */
	private void inflateContent(NurseNotice notice, LinearLayout container) throws JSONException {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		String messageFieldList = notice.getMessageFieldList();
		if (!TextUtils.isEmpty(messageFieldList)) {
			JSONArray datas = NBSJSONArrayInstrumentation.init(messageFieldList);
			int length = datas.length();
			for (int i = 0; i < length; i++) {
				View view = inflater.inflate(R.layout.view_nurse_notice_num_name, null);
				TextView num = (TextView) ViewUtil.findView(view, R.id.tv_num);
				TextView name = (TextView) ViewUtil.findView(view, R.id.tv_name);
				JSONObject object = datas.getJSONObject(i);
				// optString yields an empty string when a key is missing, so an element without
				// name or bedLabel still produces a row.
				name.setText(object.optString("name"));
				num.setText(object.optString("bedLabel"));
				container.addView(view);
			}
		}
	}

}

package com.rentarix.aihu.module.workbench.dk.adapter;

import android.text.TextUtils;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamMessageAdapter extends AdapterBase<Message, ExamMessageHolder> {

    @Override
    protected void process(int position, Message item, ExamMessageHolder holder) {
        holder.tvTime.setText(TextUtils.isEmpty(item.getCreateTime()) ? "" : item.getCreateTime());
        holder.tvExamDes.setText(item.getBody());
        holder.tvExamTitle.setText("");
        try {
            // Userdata is parsed as a JSON object with a "title" field. If parsing fails or the
            // field is missing, the title view is left empty, while the body still shows.
            JSONObject obj = new JSONObject(item.getUserdata() == null ? "" : item.getUserdata());
            holder.tvExamTitle.setText(obj.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick(int position, Message item, ExamMessageHolder holder) {
        super.onItemClick(position, item, holder);
    }
}

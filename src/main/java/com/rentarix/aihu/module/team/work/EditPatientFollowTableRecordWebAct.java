/*
 * Web-form version of the follow-up record editor. When a patient name is passed, initView hides
 * the save button and shows a treatment-suggestion button that opens ChattingAct for this record.
 * After the page reports its title, the record's table name, detail and feature are pushed into
 * the page's setData. Saving reads the page's getData and sends the result as the record's new
 * detail.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;

/**
 * 患者随访表（H5）：有患者姓名时为详情页（可写治疗建议），否则为编辑页
 */
public class EditPatientFollowTableRecordWebAct extends InputFollowTableWebAct {
	private PatientFollowRecord record;
	private String sickName;

	@Override
	protected void initData() {
		sickVoip = getIntent().getStringExtra("extra_sick_voip");
		sickName = getIntent().getStringExtra("extra_sick_name");
		record = (PatientFollowRecord) getIntent().getSerializableExtra("extra_paitent_follow_record");
	}

	@Override
	protected void initView() {
		super.initView();
		if (!TextUtils.isEmpty(sickName)) {
			mTvRight.setVisibility(View.GONE);
			mTreatSuggestBtn.setVisibility(View.VISIBLE);
			mTreatSuggestBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EditPatientFollowTableRecordWebAct.this, ChattingAct.class);
					intent.putExtra("opposite.side.voip.contactid", sickVoip);
					intent.putExtra("ChattingAct.is.judge.send.msg", false);
					intent.putExtra("chatting_follow_table_record_id", record.getId());
					intent.putExtra("ChattingAct.from.class", EditPatientFollowTableRecordWebAct.class.getName());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onSetTitle(String pageTitle, String title) {
		super.onSetTitle(pageTitle, title);
		// loadUrl is posted with runOnUiThread because WebView calls belong on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (record != null && mWebView != null) {
					// Each value goes through toJsString so that it is embedded as a JavaScript
					// literal inside the javascript: URL.
					mWebView.loadUrl("javascript:(window['setData'])(" + FollowTableTempleteDetailWebAct.toJsString(record.getFollowTableName()) + ","
							+ FollowTableTempleteDetailWebAct.toJsString(record.getFollowTableDetail()) + "," + FollowTableTempleteDetailWebAct.toJsString(record.getFeature()) + ")");
				}
			}
		});
	}

	@Override
	protected void initListener() {
		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.evaluateJavascript("getData()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// evaluateJavascript hands back its result JSON-encoded, so a string
						// result arrives quoted and escaped and Gson decodes it back to the raw
						// text. Other results, such as objects, are sent as they are.
						if (value.startsWith("\"") || value.startsWith("'")) {
							value = new Gson().fromJson(value, String.class);
						}
						showLoadingDialog();
						FamilyDoctorRequest.editFollowTable(record.getId(), value, getCallback());
					}
				});
			}
		});
	}
}

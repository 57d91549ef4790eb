/*
 * Reuses InputFollowTableAct's form to edit a saved follow-up record. initData reads sickVoip and
 * the record from the intent, and initView rebuilds the form from the record's stored detail. The
 * right-hand button then sends the edited values under the record's id.
 */
package com.rentarix.aihu.module.team.work;

import android.view.View;

import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.util.BusinessUtil;

/**
 * 编辑患者已填写的随访表（本地表单，feature 999）
 */
public class EditPatientFollowTableRecordAct extends InputFollowTableAct {
	private PatientFollowRecord record;

	@Override
	protected void initData() {
		sickVoip = getIntent().getStringExtra("extra_sick_voip");
		record = (PatientFollowRecord) getIntent().getSerializableExtra("extra_paitent_follow_record");
	}

	@Override
	protected void initView() {
		for (ExamItem ei : BusinessUtil.parseExamItem(record.getFollowTableDetail())) {
			// Items of type "1" get an input view and every other type gets a description view;
			// both are prefilled with the saved value.
			if ("1".equals(ei.getType())) {
				mLlItems.addView(ei, ei.getProjectValue());
			} else {
				mLlItems.addDiscriptionView(ei, ei.getProjectValue());
			}
		}
	}

	@Override
	protected void initListener() {
		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				FamilyDoctorRequest.editFollowTable(record.getId(),
						BusinessUtil.parserListToRecordJson(mLlItems.getDatas()), getCallback());
			}
		});
	}
}

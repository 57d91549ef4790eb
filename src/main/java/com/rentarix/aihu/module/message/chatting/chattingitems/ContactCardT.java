/*
 * Renders an outgoing contact-card message. The card's target user is looked up from the message's
 * "otherVoip" user-data key, and the name, avatar, hospital and duty are filled in from the local
 * user, doctor and duty tables. Tapping the card opens a patient or doctor page for that user id,
 * and a long press offers retransmit and delete. Every lookup is a direct call inside inflateView.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.DutySQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_businesscard_to)
public class ContactCardT extends AMsgView {
	@BindView(id = R.id.ll_vip) private LinearLayout mLayoutVip;
	@BindView(id = R.id.iv_head) private ImageView mHeadView;
	@BindView(id = R.id.tv_name) private TextView mNameTv;
	@BindView(id = R.id.tv_hosptial) private TextView mHospitalTv;
	@BindView(id = R.id.tv_duty) private TextView mDutyTv;
	@Override
	public void inflateView(final Message msg) {
		// If no local user matches, this call sets none of the name, avatar, hospital or duty
		// views.
		final People people = UserSQLManager.getInstance().queryUser(msg.obtainUserDataByKey("otherVoip"));
		if(null != people){
			mNameTv.setText(people.getUserName());
			AvatarImageDisplayer.getInstance().get(people.getPhoto(), mHeadView);
			// Patients have no hospital or duty, so both fields show the placeholder "暂无".
			if(people.isPatient()){
				mHospitalTv.setText("暂无");
				mDutyTv.setText("暂无");
			}else{
				Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(msg.obtainUserDataByKey("otherVoip"));
				String dutyName = null;
				if (null != doctor) {
					// The numeric duty id becomes a string key by concatenation, so 3 becomes "3".
					// When the doctor row is missing, dutyName stays null and the duty field falls
					// through to the placeholder below.
					dutyName = DutySQLManager.getInstance().queryDutyNameById(doctor.getDutyId()+"");
					Log.v("TAG", "dutyName==="+dutyName+"doctor.getHospital()"+doctor.getHospital());
				}
				if (null != doctor)
				{
					mHospitalTv.setText(doctor.getHospital());
				}else {
					mHospitalTv.setText("暂无");
				}
				if (null != dutyName )
				{
					mDutyTv.setText(dutyName);
				}else {
					mDutyTv.setText("暂无");
				}
			}
		}
		
		// Only retransmit and delete are offered, because card text is not copyable. Returning
		// false leaves the long press unconsumed.
		mLayoutVip.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ContactCardT.this.onLongClick(msg, ItemMsgType.RETRANS, ItemMsgType.DELETE);
				return false;
			}

		});

		mLayoutVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle args = new Bundle();
				args.putString("otherVoipId", msg.obtainUserDataByKey("otherVoip"));
				// people is captured at bind time, so when it was null the tap opens nothing.
				// Patients go to the patient page and everyone else to the doctor page, both keyed
				// by "otherVoipId".
				if(null != people){
					if(people.isPatient()){
						ActManager.startAct(args, PatientPageAct.class);
					}else{
						ActManager.startAct(args, DoctorPageAct.class);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

}

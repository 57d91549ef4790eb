/*
 * Renders a received business card. The card describes the user whose voip is stored in the
 * message's "otherVoip" user data, not the sender. That user's name and photo come from
 * UserSQLManager, and for non-patients the hospital and duty come from the doctor record. A long
 * press on the card asks the base view for the retransmit and delete actions, a tap on the card
 * opens the card user's profile, and a tap on the avatar opens the sender's profile.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 *接收名片
 *
 */
@BindLayout(id = R.layout.item_chatting_businesscard_from)
public class ContactCardR extends AMsgView {
    @BindView(id = R.id.chatting_avatar_iv)
    private ImageView mAvatarView;//头像
    @BindView(id = R.id.ll_vip)
    private LinearLayout mLayoutVip;//整体布局子布局
    @BindView(id = R.id.iv_head)
    private ImageView mHeadView;//头像
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;//名字
    @BindView(id = R.id.tv_hosptial)
    private TextView mHospitalTv;//医院
    @BindView(id = R.id.tv_duty)
    private TextView mDutyTv;//职务

    @Override
    public void inflateView(final Message msg) {
        // If the card user is not stored, this call sets none of the name, photo, hospital or duty
        // views.
        final People people = UserSQLManager.getInstance().queryUser(msg.obtainUserDataByKey("otherVoip"));
        if (people != null){
            mNameTv.setText(people.getUserName());
            AvatarImageDisplayer.getInstance().get(people.getPhoto(),mHeadView);
            // Patients have no hospital or duty, so both show the "暂无" placeholder.
            if (people.isPatient()){
                mHospitalTv.setText("暂无");
                mDutyTv.setText("暂无");
            }else {
                Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(msg.obtainUserDataByKey("otherVoip"));
                // The duty id is turned into a string by concatenation, so dutyId 7 is looked up
                // as "7". With no doctor record no lookup runs, and the duty falls back to "暂无".
                String dutyName = doctor != null ? DutySQLManager.getInstance().queryDutyNameById("" + doctor.getDutyId()) : null;
                Log.v("TAG", "dutyName===" + dutyName + "doctor.getHospital()" + (doctor != null ? doctor.getHospital() : null));
                if (doctor != null){
                    mHospitalTv.setText(doctor.getHospital());
                }else{
                    mHospitalTv.setText("暂无");
                }
                if (dutyName != null){
                    mDutyTv.setText(dutyName);
                }else {
                    mDutyTv.setText("暂无");
                }
            }
        }
        mLayoutVip.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false reports the long press as not consumed.
                ContactCardR.this.onLongClick(msg,ItemMsgType.RETRANS, ItemMsgType.DELETE);
                return false;
            }
        });
        mLayoutVip.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both profile pages take the card user's voip under "otherVoipId".
                bundle.putString("otherVoipId", msg.obtainUserDataByKey("otherVoip"));
                // The user is queried again at tap time rather than reusing the record captured at
                // fill time; with no stored user, no page opens.
                People people = UserSQLManager.getInstance().queryUser(msg.obtainUserDataByKey("otherVoip"));
                if (people != null){
                    if (people.isDoctor()) {
                        ActManager.startAct(bundle, DoctorPageAct.class);
                    } else {
                        ActManager.startAct(bundle, PatientPageAct.class);
                    }
                }

            }
        });
        mAvatarView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("otherVoipId",msg.getSender());
                // Here the test is isPatient, so a sender whose isPatient is false opens
                // DoctorPageAct.
                People sender = UserSQLManager.getInstance().queryUser(msg.getSender());
                if (sender != null) {
                    if (sender.isPatient()) {
                        ActManager.startAct(bundle, PatientPageAct.class);
                    } else {
                        ActManager.startAct(bundle, DoctorPageAct.class);
                    }
                }
            }
        });
    }

}

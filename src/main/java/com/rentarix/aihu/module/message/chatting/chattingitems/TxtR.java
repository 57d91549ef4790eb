/*
 * Renders an incoming text message with an avatar and an optional sender name. The sender is
 * looked up once per bind and captured by the handlers. A long press offers copy, retransmit and
 * delete, and tapping the avatar opens the sender's doctor or patient page. Tapping the text opens
 * the inviter's doctor page when the user data marks a purchase invitation.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(id = R.layout.item_chatting_text_from)
public class TxtR extends AMsgView {
	@BindView(id = R.id.chatting_avatar_iv) private ImageView mAvatarIv;
	@BindView(id = R.id.chatting_content_itv) private TextView mContentTv;
	@BindView(id = R.id.chatting_user_tv) private TextView mUserView;

	@Override
	public void inflateView(final Message msg) {
		// Null when the sender has no local row; the avatar handler and the name line both check
		// for this.
		final People people = UserSQLManager.getInstance().queryUser(msg.getSender());
		mContentTv.setText(msg.getBody());
		// 消息对象长按事件
		mContentTv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				TxtR.this.onLongClick(msg, ItemMsgType.COPY, ItemMsgType.RETRANS, ItemMsgType.DELETE);

				return false;
			}
		});
		mContentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				String userData = msg.getUserdata();
				// This is a plain substring test, so any user data containing "mobileInviteBuy"
				// anywhere, as a key or a value, is then parsed as JSON. For other messages the
				// tap is a no-op.
				if(!TextUtils.isEmpty(userData)&&userData.contains("mobileInviteBuy")){
					JSONObject jsonObject = null;
					try {
						jsonObject = NBSJSONObjectInstrumentation.init(userData);
						// Requires a non-empty inviterVoip. For example,
						// {"type":"mobileInviteBuy","inviterVoip":"8001"} opens the doctor page
						// with otherVoipId "8001". Malformed JSON is only logged.
						if(jsonObject.has("inviterVoip")&&!TextUtils.isEmpty(jsonObject.optString("inviterVoip"))){
							Bundle args = new Bundle();
							args.putString("otherVoipId", jsonObject.optString("inviterVoip"));
							ActManager.startAct(args, DoctorPageAct.class);
						}
					} catch (JSONException e) {
						L.e(e.toString());
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		mAvatarIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(null != people){
					Bundle args = new Bundle();
					args.putString("otherVoipId", people.getVoip());
					// Doctors go to the doctor page and everyone else to the patient page. An
					// unknown sender does nothing.
					if(people.isDoctor()){
						ActManager.startAct(args, DoctorPageAct.class);
					}else{
						ActManager.startAct(args, PatientPageAct.class);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// In groups the sender name shows only when the group enables it; otherwise it is hidden.
		// One-to-one chats always hide it.
		if(SDKHelper.isGroup(msg.getContactId())){
			if(GroupSQLManager.getInstance().queryGroup(msg.getContactId()).isDisplayUserName()){
				mUserView.setVisibility(View.VISIBLE);
				// Unknown senders show their raw sender id instead of a user name.
				mUserView.setText(people == null ? msg.getSender() : people.getUserName());
			}else{
				mUserView.setVisibility(View.GONE);
			}
		}else{
			mUserView.setVisibility(View.GONE);
		}
	}
}

/*
 * Renders an incoming image message with the sender's avatar and an optional sender name. The
 * image is loaded from the message's file URL. Tapping the image opens the preview screen by local
 * message id, a long press offers retransmit and delete, and tapping the avatar opens the sender's
 * doctor or patient page. The sender is looked up once per bind and captured by the click
 * handlers.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.message.ImgPreviewAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_pictrue_from)
public class ImgR extends AMsgView {
	@BindView(id = R.id.chatting_content_iv) private ImageView mContentView;
	@BindView(id = R.id.chatting_avatar_iv) private ImageView mAvatarView;
	@BindView(id = R.id.chatting_user_tv) private TextView mUserView;

	@Override
	public void inflateView(final Message msg) {
		// This may be null when the sender has no row in the local user table. The avatar handler
		// and the name line below both allow for that.
		final People people = UserSQLManager.getInstance().queryUser(msg.getSender());
		String url = msg.getFileUrl();
		MsgImgDisplayer.getInstance().get(url, mContentView);

		mContentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ImgR.this.onLongClick(msg, ItemMsgType.RETRANS, ItemMsgType.DELETE);

				return false;
			}
		});

		// The preview screen receives only the local message id, under the key
		// "ImgPreviewAct.message.local.id", and not the URL.
		mContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle args = new Bundle();
				args.putString("ImgPreviewAct.message.local.id", msg.getLocalMsgId());
				ActManager.startAct(args, ImgPreviewAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		mAvatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Doctors open the doctor page and anyone else opens the patient page, keyed by
				// the sender's voip id. An unknown sender makes the tap a no-op.
				if(null != people){
					Bundle args = new Bundle();
					args.putString("otherVoipId", people.getVoip());
					if(people.isDoctor()){
						ActManager.startAct(args, DoctorPageAct.class);
					}else{
						ActManager.startAct(args, PatientPageAct.class);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// In group chats the name shows only when the group enables it; otherwise it is hidden.
		// One-to-one chats always hide it.
		if(SDKHelper.isGroup(msg.getContactId())){
			if(GroupSQLManager.getInstance().queryGroup(msg.getContactId()).isDisplayUserName()){
				mUserView.setVisibility(View.VISIBLE);
				// Falls back to the raw sender id when the user is unknown, so a sender "1001"
				// with no local row is shown as "1001".
				mUserView.setText(people == null ? msg.getSender() : people.getUserName());
			}else{
				mUserView.setVisibility(View.GONE);
			}
		}else{
			mUserView.setVisibility(View.GONE);
		}
	}
}

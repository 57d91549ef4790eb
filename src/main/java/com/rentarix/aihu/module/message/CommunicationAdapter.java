/*
 * Binds each Session row of the message list: notice contact ids map to fixed names, others get a
 * display name, and each row shows a group or user avatar, the last message, time, an unread badge
 * and a sticky background. Taps go to CommUIClickHandler through DispatchByChain. Long presses
 * offer pin toggling and deletion, which write through SessionSQLManager and then send the IM
 * receive broadcast that CommunicationFrg listens for to reload the list.
 */
package com.rentarix.aihu.module.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.cache.GroupAvatarImageDisplayer;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.message.handler.CommUIClickHandler;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.StoragedMsgContactIds;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DisplayNameUtil;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表, 点击行交给 CommUIClickHandler 责任链处理
 */
public class CommunicationAdapter extends AdapterBase<Session, CommunicationHolder> {

	/** 通知类会话的显示名 */
	private static final Map<String, Integer> NOTICE_NAMES = new HashMap<String, Integer>();
	static {
		// Keys are matched after process strips any normal-consult prefix; an id not in this map
		// falls back to DisplayNameUtil.
		NOTICE_NAMES.put(StoragedMsgContactIds.CLINIC_NOTICE_ID, R.string.commfrg_clinic_notice);
		NOTICE_NAMES.put(StoragedMsgContactIds.HOSPITAL_NOTICE_ID, R.string.commfrg_hospital_notice);
		NOTICE_NAMES.put(StoragedMsgContactIds.NURSE_NOTICE_MSG_ID, R.string.commfrg_nurse_notice);
		NOTICE_NAMES.put(StoragedMsgContactIds.RECEIVE_TRIAGE_MSG_ID, R.string.commfrg_receive_triage);
		NOTICE_NAMES.put(StoragedMsgContactIds.TRANSFER_APPLY_MSG_ID, R.string.commfrg_transfer_apply);
		NOTICE_NAMES.put(StoragedMsgContactIds.TRANSFER_MSG_ID, R.string.commfrg_transfer_msg);
		NOTICE_NAMES.put(StoragedMsgContactIds.FOLLOW_TABLE_MSG_ID, R.string.commfrg_follow_table);
		NOTICE_NAMES.put(StoragedMsgContactIds.EXAM_ID, R.string.commfrg_exam);
		NOTICE_NAMES.put(StoragedMsgContactIds.PAYED_MSG_ID, R.string.commfrg_payed);
		NOTICE_NAMES.put(StoragedMsgContactIds.NOTICE_MSG_ID, R.string.commfrg_notice_msg);
		NOTICE_NAMES.put(StoragedMsgContactIds.NORMAL_CONSULT_ID, R.string.commfrg_normal_consult);
	}

	/**
	 * One handler and dispatcher shared by all rows, so setInNormConsult affects every later
	 * click.
	 */
	private final CommUIClickHandler mHandler = new CommUIClickHandler();
	private final DispatchByChain mDispatch = new DispatchByChain();

	public void setInNormConsult() {
		mHandler.setInNormalConsult();
	}

	@Override
	protected void process(int position, final Session session, CommunicationHolder holder) {
		String contactId = session.getContactId();
		String id = contactId;
		// 普通咨询模块中的会话id带有前缀
		if (!StoragedMsgContactIds.NORMAL_CONSULT_ID.equals(contactId) && contactId.startsWith(StoragedMsgContactIds.NORMAL_CONSULT_ID)) {
			id = contactId.substring(StoragedMsgContactIds.NORMAL_CONSULT_ID.length());
		}
		Integer noticeName = NOTICE_NAMES.get(id);
		holder.name.setText(noticeName != null ? mContext.getString(noticeName) : DisplayNameUtil.obtainDisplayName(id));
		// Group ids get the group avatar; others look up the user in the local database, and a
		// missing user passes a null photo to the avatar loader.
		if (SDKHelper.isGroup(id)) {
			GroupAvatarImageDisplayer.getInstance().displayGroupAvatar(holder.avatar, id);
		} else {
			People people = UserSQLManager.getInstance().queryUser(id);
			AvatarImageDisplayer.getInstance().get(people == null ? null : people.getPhoto(), holder.avatar);
		}
		holder.msg.setText(session.getLastMsg() == null ? "" : session.getLastMsg());
		// An empty create time leaves the time blank; otherwise the stored time string becomes a
		// timestamp, is formatted by DateUtil and trimmed.
		holder.time.setText(TextUtils.isEmpty(session.getCreateTime()) ? ""
				: DateUtil.getDateString(DateUtil.getTimeToTimestamp(session.getCreateTime()), 0).trim());
		// The badge is capped: 5 shows "5", 150 shows "99+"; zero or below hides it.
		if (session.getUnreadNum() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(session.getUnreadNum() > 99 ? "99+" : String.valueOf(session.getUnreadNum()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// Any non-empty sticky value marks the session as pinned.
		holder.item.setBackgroundResource(TextUtils.isEmpty(session.getStickyTop()) ? R.color.comm_item_bg : R.color.comm_item_sticky_bg);
		// Listeners are set on every bind because rows are recycled and must capture the current
		// session.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDispatch.dispatch(mHandler, session);
			}
		});
		holder.item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the click listener does not also fire.
				showOptions(v, session);
				return true;
			}
		});
	}

	/**
	 * 长按: 置顶/取消置顶, 删除会话
	 */
	private void showOptions(View v, final Session session) {
		// Rows without a local message id get no menu, since setStickyTop is keyed by that id.
		if (TextUtils.isEmpty(session.getLocalMsgId())) {
			return;
		}
		final boolean sticky = !TextUtils.isEmpty(session.getStickyTop());
		String[] items = {v.getContext().getString(sticky ? R.string.commfrg_cancel_sticky_top : R.string.commfrg_sticky_top),
				v.getContext().getString(R.string.commfrg_delete_session)};
		new AlertDialog.Builder(v.getContext()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Pinning stores the current time in milliseconds as the sticky value;
					// unpinning stores an empty string, which process reads as not pinned.
					SessionSQLManager.getInstance().setStickyTop(session.getLocalMsgId(), sticky ? "" : String.valueOf(System.currentTimeMillis()));
				} else {
					SessionSQLManager.getInstance().deleteByContactId(session.getContactId());
				}
				// The adapter's rows are not changed here; CommunicationFrg reloads all sessions
				// from the database when this action arrives.
				BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
			}
		}).show();
	}
}

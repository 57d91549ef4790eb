/*
 * Base for one chat message row: createView builds the view from the subclass's annotation and
 * binds its fields, ChattingAdapter calls inflateView for each message shown, and onLongClick
 * offers copy, forward and delete. The root view carries the instance as its tag, which is how
 * ChattingAdapter finds and reuses it.
 */
package com.rentarix.aihu.module.message.chatting;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.retransmission.RetransmissionUtil;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

import java.lang.ref.WeakReference;

/**
 * 聊天列表中一条消息的视图, 布局由子类的 BindLayout 指定, 控件由 BindView 绑定
 */
public abstract class AMsgView {

	/** 长按消息可进行的操作: 复制, 转发, 删除 */
	public enum ItemMsgType {
		COPY, RETRANS, DELETE
	}

	/** 正在播放的语音动画, 同一时间只播放一条 */
	protected static WeakReference<AnimationDrawable> mWeakRef;

	/** 该条消息的根视图 */
	protected View mItemDecorView;
	/**
	 * Set in createView, so it is null before that.
	 */
	protected Context mContext;

	/**
	 * 创建视图并绑定控件
	 */
	public View createView(Context context, ViewGroup parent) {
		mContext = context;
		// getClass reads the annotation from the concrete subclass; no annotation, or id -1, gives
		// a bare empty View.
		BindLayout bindLayout = getClass().getAnnotation(BindLayout.class);
		if (bindLayout != null && bindLayout.id() != -1) {
			mItemDecorView = LayoutInflater.from(context).inflate(bindLayout.id(), parent, false);
		} else {
			mItemDecorView = new View(context);
		}
		mItemDecorView.setTag(this);
		// Static field set right before each binding call.
		AnnotateUtil.FATHERNAME = Object.class.getName();
		AnnotateUtil.initBindView(this, mItemDecorView);
		return mItemDecorView;
	}

	public View getItemDecorView() {
		return mItemDecorView;
	}

	/**
	 * 用消息填充视图
	 */
	public abstract void inflateView(Message msg);

	/**
	 * 长按消息, 弹出可进行的操作
	 */
	public void onLongClick(final Message msg, final ItemMsgType... types) {
		// Nothing to show without a message or at least one action.
		if (msg == null || types == null || types.length == 0) {
			return;
		}
		// Uses the row view's context, so createView must have run first.
		final Context context = mItemDecorView.getContext();
		String[] items = new String[types.length];
		// Labels are built in the same order as types, so the dialog's which index maps straight
		// back to types[which]; types COPY, DELETE make index 1 mean DELETE.
		for (int i = 0; i < types.length; i++) {
			switch (types[i]) {
			case COPY:
				items[i] = context.getString(R.string.chatting_msg_copy);
				break;
			case RETRANS:
				items[i] = context.getString(R.string.chatting_msg_retrans);
				break;
			// With three enum values, default covers only DELETE.
			default:
				items[i] = context.getString(R.string.chatting_msg_delete);
				break;
			}
		}
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (types[which]) {
				case COPY:
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the message body as plain text with no label.
					cm.setPrimaryClip(ClipData.newPlainText(null, msg.getBody()));
					break;
				case RETRANS:
					RetransmissionUtil.getInstance().startChoice(msg.getLocalMsgId(), null);
					break;
				case DELETE:
					MessageSQLManager.getInstance().delMsg(msg.getLocalMsgId(), msg.getContactId());
					break;
				}
			}
		}).show();
	}
}

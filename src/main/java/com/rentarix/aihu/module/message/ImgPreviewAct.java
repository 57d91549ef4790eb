/*
 * Full-screen image preview for a chat message: the message is looked up by the local id in the
 * intent extra, its image comes from the local file or the file URL, and a tap on the picture
 * closes the screen.
 */
package com.rentarix.aihu.module.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 聊天图片预览, 按消息本地id取图: 有本地文件显示文件, 否则下载
 */
@BindLayout(barId = R.layout.bar_transfer, id = R.layout.act_image_preview)
public class ImgPreviewAct extends AbsActivity {

	@BindView(id = R.id.tv_title, txt = R.string.img_preview_title)
	private TextView mTitleTv;
	@BindView(id = R.id.tv_right)
	private TextView mRightTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private LinearLayout mLeftLl;
	@BindView(id = R.id.iv_img)
	private ImageView mImgIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar's right-side text is hidden on this screen.
		mRightTv.setVisibility(View.GONE);
		Message msg = MessageSQLManager.getInstance().queryMsgByLocalMsgId(getIntent().getStringExtra("ImgPreviewAct.message.local.id"));
		// An unknown or missing id ends the screen at once; return keeps the rest of onCreate from
		// running on a finishing activity.
		if (msg == null) {
			finish();
			return;
		}
		String filePath = msg.getFilePath();
		// A recorded path that no longer exists on disk falls back to loading from the file URL.
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			MsgImgDisplayer.getInstance().inflateImageView(mImgIv, filePath);
		} else {
			MsgImgDisplayer.getInstance().get(msg.getFileUrl(), mImgIv);
		}
		// PhotoViewAttacher adds zoom gestures to the ImageView; a single tap finishes the
		// activity.
		new PhotoViewAttacher(mImgIv).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
}

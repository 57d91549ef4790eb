package com.rentarix.aihu.request.working.parser.impl.chat_log;

import android.text.TextUtils;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgT;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.FolderUtil;

import org.json.JSONObject;

public class ImageMsgHandle extends BaseChatLogHandle {

	public ImageMsgHandle(JSONObject chatLogJs) {
		super(chatLogJs);
	}

	@Override
	protected String getMessageType() {
		if (isSender()) {
			return ImgT.class.getName();
		} else {
			return ImgR.class.getName();
		}
	}

	/**
	 * When there is a file URL, the message is inserted only once the download responds.
	 * If the download fails, onException still inserts the message. Without a URL it is
	 * inserted at once.
	 */
	@Override
	public void handleMsg() {
		final Message msg = getMessage();
		if (!TextUtils.isEmpty(msg.getFileUrl())) {
			DownloadRequest.getInstance().downFile(new SLDUICallback() {
				
				@Override
				public void onResponse(SLDResponse response) {
					insertMsg(msg);
				}
				
				@Override
				public void onException(HttpRequestParams params, String e) {
					insertMsg(msg);
					
				}
			}, msg.getFileUrl(), FolderUtil.DIR_IMAGE);
		} else {
			insertMsg(msg);
		}
	}
}

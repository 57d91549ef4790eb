package com.rentarix.aihu.request.working.parser.impl.chat_log;

import android.text.TextUtils;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.common.log.L;

import org.json.JSONObject;

public class VoiceChatLogHandle extends BaseChatLogHandle {

	public VoiceChatLogHandle(JSONObject chatLogJs) {
		super(chatLogJs);
	}

	@Override
	protected String getMessageType() {
		if (isSender()) {
			return VoiceT.class.getName();
		} else {
			return VoiceR.class.getName();
		}
	}

	/**
	 * A message with a URL is stored only after the download yields a local path. The duration is
	 * computed from that file. A null response or empty path drops the message. A failed download
	 * is logged and the message stored without a path or duration, as it is without a URL.
	 */
	@Override
	public void handleMsg() {
		final Message msg = getMessage();
		if (!TextUtils.isEmpty(msg.getFileUrl())) {
			DownloadRequest.getInstance().downFile(new SLDUICallback() {

				@Override
				public void onResponse(SLDResponse response) {
					if (response == null)
						return;
					String path = response.obtainData(String.class);
					if (TextUtils.isEmpty(path))
						return;
					msg.setFilePath(path);
					int duration = CalcUtil.calculateVoiceTime(path);
					msg.setVoiceDuration(duration);
					// Userdata is blanked only for downloaded voice messages.
					msg.setUserdata("");
					insertMsg(msg);
				}

				@Override
				public void onException(HttpRequestParams params, String e) {
					L.e(e);
					insertMsg(msg);
				}
			}, msg.getFileUrl(), FolderUtil.DIR_VOICE);
		} else {
			insertMsg(msg);
		}
	}
}

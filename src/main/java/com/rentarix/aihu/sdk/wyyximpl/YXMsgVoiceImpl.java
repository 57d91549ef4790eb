/*
 * Records voice messages with the NIM AudioRecorder and sends each finished recording to the
 * contact set by createVoiceMsg. startRecord creates the recorder lazily and starts it. The
 * recorder's start callback launches a loop on mVoiceExecutor that reports the amplitude on the
 * main thread every 100 ms until amplitudeFlag is cleared. A successful recording stores its path
 * and length, then goes through sendVoice to YXMsgSendHelper.
 */
package com.rentarix.aihu.sdk.wyyximpl;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.sdk.iminterface.IMsgVoiceCt;
import com.rentarix.aihu.sdk.iminterface.IVoiceRecord;
import com.rentarix.aihu.thread.SLDThread;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YXMsgVoiceImpl implements IMsgVoiceCt {
	private static YXMsgVoiceImpl mInstanceObj = new YXMsgVoiceImpl();
	private AudioRecorder mRecorder;
	private IVoiceRecord mIVoiceRecord;
	private String filePath = "";
	private long audioLength;
	private String mContactId;
	private boolean amplitudeFlag = false;
	public static final String THREAD_NAME_IO_THREAD = "my-voice-thread";

	public static YXMsgVoiceImpl getInstance() {
		return mInstanceObj;
	}

	/**
	 * Field initialisers run before this body, so mVoiceExecutor already exists here even though
	 * it is declared last.
	 */
	private YXMsgVoiceImpl() {
		// Starts the executor's core thread ahead of the first recording
		mVoiceExecutor.execute(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void createVoiceMsg(String contactId) {
		mContactId = contactId;
	}

	@Override
	public void startRecord(IVoiceRecord iVoiceCt) {
		mIVoiceRecord = iVoiceCt;
		if (mRecorder == null) {
			// Records in AMR format with a limit of 60. The recorder is reused for later
			// recordings until destroy clears it.
			mRecorder = new AudioRecorder(SLDApplication.getInstance(), RecordType.AMR, 60, callback);
		}
		// When a recording is already running, the call only replaces the callback target.
		if (!mRecorder.isRecording()) {
			filePath = "";
			audioLength = 0;
			mRecorder.startRecord();
		}
	}
	IAudioRecordCallback callback = new IAudioRecordCallback() {
		@Override
		public void onRecordReady() {
		}
		@Override
		public void onRecordStart(File audioFile, RecordType recordType) {
			amplitudeFlag = true;
			mVoiceExecutor.execute(amplitudeRunnable);
		}
		private Runnable amplitudeRunnable = new Runnable() {
			@Override
			public void run() {
				while (amplitudeFlag) {
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
					}
					// Takes a local copy so that destroy nulling mRecorder between the check and
					// the call cannot cause a null dereference.
					final AudioRecorder recorder = mRecorder;
					if (mIVoiceRecord != null && recorder != null) {
						final int amplitude = recorder.getCurrentRecordMaxAmplitude();
						SLDThread.getInstance().mainThread(new Runnable() {
							@Override
							public void run() {
								mIVoiceRecord.onRecordingAmplitude(amplitude);
							}
						});
					}
				}
			}
		};
		@Override
		public void onRecordSuccess(File audioFile, long audioLength,  RecordType recordType) {
			filePath = audioFile.getAbsolutePath();
			YXMsgVoiceImpl.this.audioLength = audioLength;
			sendVoice();
		}

		@Override
		public void onRecordFail() {
		}

		@Override
		public void onRecordCancel() {
		}
		@Override
		public void onRecordReachedMaxTime(int maxTime) {
			if (mIVoiceRecord != null) {
				mIVoiceRecord.onRecordingTimeOut(maxTime);
			}
		}
	};
	/**
	 * Requires startRecord to have run, because mRecorder is created there. stopRecord passes true
	 * and completeRecord passes false to the recorder; both end the amplitude loop.
	 */
	@Override
	public void stopRecord() {
		mRecorder.completeRecord(true);
		amplitudeFlag = false;
	}
	@Override
	public void completeRecord() {
		mRecorder.completeRecord(false);
		amplitudeFlag = false;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}
	@Override
	public void sendVoiceMsg() {
	}
	/**
	 * mContactId must already have been set by createVoiceMsg. The length is passed on exactly as
	 * the recorder reported it.
	 */
	private void sendVoice() {
		amplitudeFlag = false;
		Message msg = new Message();
		msg.setReceiver(mContactId);
		msg.setFilePath(getFilePath());
		YXMsgSendHelper.getInstance().sendVoice(msg, audioLength);
	}
	
	public void destroy() {
		if (mRecorder != null) {
			mRecorder.destroyAudioRecorder();
			mRecorder = null;
		}
	}

	/**
	 * Runs one core thread and at most two; idle extra threads end after 15 seconds. Once two
	 * threads are busy and two tasks are queued, any further task runs on the calling thread.
	 */
	private ThreadPoolExecutor mVoiceExecutor = new ThreadPoolExecutor(1, 2, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(2), new SLDThread.MyThreadFactory(
			THREAD_NAME_IO_THREAD), new ThreadPoolExecutor.CallerRunsPolicy());
}

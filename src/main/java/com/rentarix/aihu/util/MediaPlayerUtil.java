/*
 * Holds three kinds of sound output: a SoundPool for the message-sent cue, one shared MediaPlayer
 * for voice messages, and caller-owned players for ringtone previews. initSoundPool must run
 * before playSendMsgSound makes any sound, and releaseSoundPool undoes it. playVoice and stopVoice
 * share mVoicePlayer, so at most one voice plays at a time. Ringtone ids are media-store _IDs,
 * where -1 means the default notification sound. ringtoneUri resolves them for both playback and
 * column lookups.
 */
package com.rentarix.aihu.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.common.log.L;

/**
 * 声音: 发送消息提示音(SoundPool)、语音消息播放、铃声试听与查询
 */
public class MediaPlayerUtil {
	private static SoundPool mSoundPool;
	private static int mSendSoundId;
	private static MediaPlayer mVoicePlayer;

	public static void initSoundPool() {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool.Builder().setMaxStreams(2)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()).build();
			// load is asynchronous, so a playSendMsgSound right after the first init may find the
			// sound not ready and play nothing.
			mSendSoundId = mSoundPool.load(SLDApplication.getInstance(), R.raw.send_msg, 1);
		}
	}

	public static void releaseSoundPool() {
		if (mSoundPool != null) {
			mSoundPool.release();
			// Cleared so a later initSoundPool builds a fresh pool.
			mSoundPool = null;
		}
	}

	public static void playSendMsgSound() {
		if (mSoundPool != null) {
			// Full volume on both channels, priority 1, loop 0 (play once), normal rate.
			mSoundPool.play(mSendSoundId, 1f, 1f, 1, 0, 1f);
		}
	}

	/** 播放语音文件, 同一时间只有一段 */
	public static void playVoice(String path, MediaPlayer.OnCompletionListener listener) {
		stopVoice();
		try {
			mVoicePlayer = new MediaPlayer();
			mVoicePlayer.setDataSource(path);
			mVoicePlayer.setOnCompletionListener(listener);
			mVoicePlayer.prepare();
			mVoicePlayer.start();
		} catch (Exception e) {
			L.e(e.toString());
			// Releases the partly set-up player so the field doesn't keep a broken instance.
			stopVoice();
		}
	}

	public static void stopVoice() {
		if (mVoicePlayer != null) {
			try {
				// stop throws IllegalStateException when prepare never succeeded; catching it lets
				// release still run.
				mVoicePlayer.stop();
			} catch (IllegalStateException e) {
				L.e(e.toString());
			}
			mVoicePlayer.release();
			mVoicePlayer = null;
		}
	}

	private static Uri ringtoneUri(int id) {
		return id == -1 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
				: ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
	}

	/** 试听铃声, id 为媒体库 _ID, -1 为系统默认 */
	public static void playRingtone(int id, MediaPlayer player) throws Exception {
		// reset returns a reused player to idle, so setDataSource is legal on every preview.
		player.reset();
		player.setDataSource(SLDApplication.getInstance(), ringtoneUri(id));
		player.prepare();
		player.start();
	}

	/** 按媒体库 _ID 取铃声的某一列, -1 的标题为"系统默认" */
	public static String obtainByColName(int id, String colName) {
		Context context = SLDApplication.getInstance();
		if (id == -1) {
			return MediaStore.MediaColumns.TITLE.equals(colName) ? context.getString(R.string.util_ringtone_default) : "";
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ringtoneUri(id), new String[]{colName}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			L.e(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}

/*
 * One button toggles between recording and sending: the first tap starts a MediaRecorder writing
 * AMR-NB from the microphone into a cache file, and the next tap stops it, plays the file and
 * posts it as a multipart form from a background thread. mRecorder doubles as the state flag,
 * non-null only while recording.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 录音 (QG_YL tile): records a voice note, plays it back while AudioUploadTask uploads it to the QG host,
 * and shows the text the host recognised.
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_record_audio)
public class RecordAudioAct extends AbsActivity implements View.OnClickListener {
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.record_audio_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.tv_record)
    private TextView mRecordTv;
    @BindView(id = R.id.tv_result)
    private TextView mResultTv;

    /**
     * Created once with the activity and reused for every playback; reset before each use and
     * released only in onDestroy.
     */
    MediaPlayer mPlayer = new MediaPlayer();
    private MediaRecorder mRecorder;
    /**
     * The one cache file that each recording overwrites; stopRecordAndUpload reads it for playback
     * and upload.
     */
    private File mFile;

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_record) {
            return;
        }
        // Null means idle, so this tap starts a recording; otherwise one is running and this tap
        // ends it.
        if (mRecorder == null) {
            startRecord();
        } else {
            stopRecordAndUpload();
        }
    }

    private void startRecord() {
        try {
            mFile = new File(getCacheDir(), "record_audio.amr");
            mRecorder = new MediaRecorder();
            // MediaRecorder needs source, then format, then encoder, then output file before
            // prepare; another order makes the setters throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mRecordTv.setText(R.string.record_audio_stop);
        } catch (Exception e) {
            // Releases whatever was built and clears the field, so the next tap calls startRecord
            // again instead of trying to stop.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
            ToastUtil.shows(getString(R.string.record_audio_failed));
        }
    }

    private void stopRecordAndUpload() {
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // too short: nothing recorded
            mRecorder.release();
            mRecorder = null;
            mRecordTv.setText(R.string.record_audio_start);
            ToastUtil.shows(getString(R.string.record_audio_failed));
            return;
        }
        mRecorder.release();
        mRecorder = null;
        mRecordTv.setText(R.string.record_audio_start);
        try {
            // reset puts the reused player back in its idle state, which setDataSource requires
            // after an earlier playback.
            mPlayer.reset();
            mPlayer.setDataSource(mFile.getAbsolutePath());
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // playback is only a courtesy while the upload runs
        }
        // The file goes as form part "file", named record_audio.amr, with type audio/amr.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", mFile.getName(), RequestBody.create(MediaType.parse("audio/amr"), mFile))
                .build();
        Request request = new Request.Builder().url(ServerPropertiesCfgUtil.getQgdkAddr() + "/base/app/voiceToText").post(body).build();
        // A fresh client for each upload, waiting up to 30 seconds between reads of the reply.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
        // Android forbids network calls on the main thread, so the request runs on a new thread,
        // which is handed this activity.
        new Thread(new AudioUploadTask(this, client, request)).start();
    }

    /**
     * The host's answer: the recognised text under "text", else the answer as it came.
     */
    void parseData(String result) {
        // Starts as the raw answer, so non-JSON, or JSON without "text", is shown unchanged:
        // {"text":"hi"} shows hi, while {"code":1} shows the whole string.
        String text = result;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("text")) {
                text = json.getString("text");
            }
        } catch (Exception e) {
            // not JSON: shown as it came
        }
        mResultTv.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Still recording when the screen closes: release frees the microphone.
        if (mRecorder != null) {
            mRecorder.release();
        }
        mPlayer.release();
        super.onDestroy();
    }
}

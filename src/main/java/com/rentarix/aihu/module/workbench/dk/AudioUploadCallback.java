/*
 * Handles the result of an enqueued audio upload: in both outcomes it first stops the activity's
 * player if it is playing, then either shows a connection-error toast or reads the whole body as a
 * string and hands it to ParseResultRunnable.
 */
package com.rentarix.aihu.module.workbench.dk;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class AudioUploadCallback implements Callback {

    final AudioUploadTask task;

    AudioUploadCallback(AudioUploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (task.act.mPlayer.isPlaying()) {
            task.act.mPlayer.stop();
        }
        ToastUtil.shows(R.string.connection_error);
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (task.act.mPlayer.isPlaying()) {
            task.act.mPlayer.stop();
        }

        String result;
        try {
            ResponseBody body = response.body();
            result = body.string();
            // OkHttp delivers enqueue callbacks on its own worker thread, so the activity's
            // parseData is run on the UI thread instead.
            task.act.runOnUiThread(new ParseResultRunnable(this, result));

            body.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

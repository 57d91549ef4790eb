/*
 * Builds an OkHttp call from the given client and request and enqueues it, leaving the result to
 * AudioUploadCallback, which reaches back to the activity through this task's act field.
 */
package com.rentarix.aihu.module.workbench.dk;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@NBSInstrumented
class AudioUploadTask implements Runnable {

    final OkHttpClient okHttpClient;
    final Request request;
    final RecordAudioAct act;


    AudioUploadTask(RecordAudioAct act, OkHttpClient okHttpClient, Request request) {
        this.act = act;
        this.okHttpClient = okHttpClient;
        this.request = request;
    }

    @Override
    public void run() {
        // The field's declared type is OkHttpClient, so for any non-null client the test passes
        // and the call is created through the instrumentation wrapper.
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request)
                : NBSOkHttp3Instrumentation.newCall(okHttpClient, request);
        call.enqueue(new AudioUploadCallback(this));
    }
}

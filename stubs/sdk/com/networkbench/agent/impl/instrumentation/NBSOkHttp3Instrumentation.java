// Stand-in for the Tingyun APM agent (com.networkbench): hands on to OkHttpClient.newCall.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NBSOkHttp3Instrumentation {
	public static Call newCall(OkHttpClient client, Request request) {
		return client.newCall(request);
	}
}

// Stand-in for the Tingyun APM agent (com.networkbench): lifecycle timing hooks do nothing.
package com.networkbench.agent.impl.instrumentation;

import android.content.Context;

/**
 * Every lifecycle hook is empty, so no startup or resume timing is kept.
 */
public class NBSAppInstrumentation {
	public static void attachBaseContextBeginIns(Context context) {
	}

	public static void attachBaseContextEndIns() {
	}

	public static void applicationCreateBeginIns() {
	}

	public static void applicationCreateEndIns() {
	}

	public static void activityRestartBeginIns(String name) {
	}

	public static void activityRestartEndIns() {
	}

	public static void activityResumeBeginIns(String name) {
	}

	public static void onPostCreateEvent(String name) {
	}

	public static void onPostResumeEvent(String name) {
	}
}

// Stand-in for the Tingyun APM agent (com.networkbench): user action hooks do nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

/**
 * Every enter and exit hook has an empty body, so no user action is recorded.
 */
public class NBSActionInstrumentation {
	public static void onClickEventEnter(View view, Object owner) {
	}

	public static void onClickEventExit() {
	}

	public static void onItemClickEnter(View view, int position, Object owner) {
	}

	public static void onItemClickExit() {
	}

	public static void onItemSelectedEnter(View view, int position, Object owner) {
	}

	public static void onItemSelectedExit() {
	}

	public static void onPageSelectedEnter(int position, Object owner) {
	}

	public static void onPageSelectedExit() {
	}

	public static void onOptionsItemSelectedEnter(MenuItem item, Object owner) {
	}

	public static void onOptionsItemSelectedExit() {
	}
}

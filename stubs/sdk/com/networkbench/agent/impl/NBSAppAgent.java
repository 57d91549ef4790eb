// Stand-in for the Tingyun APM agent (com.networkbench): keeps the settings, reports nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
	private final String licenseKey;
	private boolean locationServiceEnabled;

	private NBSAppAgent(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String key) {
		return new NBSAppAgent(key);
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		locationServiceEnabled = enabled;
		return this;
	}

	/**
	 * Empty, so the agent never starts, unlike Tingyun, where this call starts monitoring.
	 */
	public void startInApplication(Context context) {
	}

	public static void setUserIdentifier(String userId) {
	}

	public static void setUserCrashMessage(String key, String value) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}
}

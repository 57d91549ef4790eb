package com.rentarix.aihu.module.push.receiver;

/**
 * Action and extra share one string. Receivers of ACTION_IDENTITY read the id from the extra of
 * the same name.
 */
public class ConstPush {
	/** Action of push id */
	public static final String ACTION_IDENTITY="com.push.const.push.identity";
	/** Extra of push id */
	public static final String EXTRA_IDENTITY = "com.push.const.push.identity";
}

// Stand-in for Alipay's PayTask (billing): no payment is made here, so every order answers unpaid (resultStatus 6001) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String sResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status the next pay() calls answer, e.g. "9000" for paid. */
	public static void setResultStatus(String status) {
		sResultStatus = status;
	}

	public String pay(String orderInfo) {
		String status = sResultStatus;
		String memo = "9000".equals(status) ? "" : "支付未完成";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}

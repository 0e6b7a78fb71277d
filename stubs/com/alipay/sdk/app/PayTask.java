/*
 * STAND-IN for the Alipay SDK's PayTask (billing). It takes no money and talks to no one:
 * pay() answers "unpaid" (resultStatus 6001, the user cancelled) in the SDK's result format.
 * Only a test may call setNextResult to have the next pay() answer something else, e.g.
 * "resultStatus={9000};memo={};result={}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** For tests only: the answer of the next pay(). */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/** Blocking, called off the UI thread. */
	public String pay(String payInfo) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : "resultStatus={6001};memo={用户取消};result={}";
			nextResult = null;
			return result;
		}
	}
}

// Stand-in for Alipay SDK com.alipay.sdk.app.PayTask: there is no Alipay here, so every payment answers cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The resultStatus every payment answers with; only a test may set it. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={not paid (stand-in)};result={}";
	}
}

/*
 * Runs the Alipay SDK payment for a prepared payInfo string on a worker thread, then posts the
 * SDK's result string to the page's payHandler as a Message with what = 1.
 */
package com.dratetec.android.app.home;

import android.app.Activity;
import android.os.Message;

class AlipayPayTask implements Runnable {
	final AlipayOrderCallback callback;
	final String payInfo;

	AlipayPayTask(AlipayOrderCallback callback, String payInfo) {
		super();
		this.callback = callback;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		Activity activity = callback.host.host.getActivity();
		com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(activity);
		String result = alipay.pay(payInfo, true);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		callback.host.payHandler.sendMessage(msg);
	}
}

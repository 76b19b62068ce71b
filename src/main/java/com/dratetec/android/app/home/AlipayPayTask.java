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
		com.alipay.sdk.app.c_2 alipay = new com.alipay.sdk.app.c_2(activity);
		String result = alipay.a(payInfo, true);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		callback.host.payHandler.sendMessage(msg);
	}
}

/*
 * Responds to the broadcast registered in PayWebPage.initWebView by posting a message with cac = 2
 * in its bundle to the page's loadingHandler. That handler then dismisses the loading dialog on
 * its own thread.
 */
package com.dratetec.android.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class RefreshReceiver extends BroadcastReceiver {

	final PayWebPage page;

	RefreshReceiver(PayWebPage payWebPage) {
		super();
		this.page = payWebPage;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = page.loadingHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cac", 2);
		msg.setData(data);
		msg.sendToTarget();
	}

}

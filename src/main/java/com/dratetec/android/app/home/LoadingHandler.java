/*
 * Hides the page's loading dialog when a message's data bundle holds cac equal to 2, which is what
 * RefreshReceiver posts.
 */
package com.dratetec.android.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {

	final PayWebPage page;

	LoadingHandler(PayWebPage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int cac = data.getInt("cac");
		// Any other cac value, or a missing one (read as 0), leaves the dialog alone.
		if (cac == 2) {
			page.hideLoading();
		}
	}

}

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
		Message m = page.loadingHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("cac", 2);
		m.setData(b);
		m.sendToTarget();
	}

}

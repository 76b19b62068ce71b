/*
 * Reports a failed HTTP response to the page listener with state -1 and a fixed error message
 * result.
 */
package com.dratetec.android.provider;

import com.dratetec.android.model2.RecordData;

class NetworkErrorTask implements Runnable {
	final ResponseCallback owner;

	NetworkErrorTask(ResponseCallback callback) {
		this.owner = callback;
	}

	@Override
	public void run() {
		RecordData result = ResponseParser.errorResult("网络异常，请检查您的网络！");
		owner.provider.pageListener.onActionPerformed(
				owner.requestId, -1, result);
	}
}

/*
 * Delivers a parsed response to the provider's page listener on the provider's handler.
 */
package com.dratetec.android.provider;

import com.dratetec.android.model2.RecordData;

class ResultTask implements Runnable {
	final ResponseCallback owner;
	final RecordData result;

	ResultTask(ResponseCallback callback, RecordData data) {
		this.owner = callback;
		this.result = data;
	}

	@Override
	public void run() {
		// A result with position 1 gives state 0; a null result or any other position gives -1.
		int state = result != null && result.getPosition() == 1 ? 0 : -1;
		owner.provider.pageListener.onActionPerformed(
				owner.requestId, state, result);
	}
}

/*
 * Sends a summary request for the current line each time a message arrives, but only while
 * PollingProvider's summary polling is active.
 */
package com.dratetec.android.provider;

import android.os.Handler;
import android.os.Message;

class SummaryHandler extends Handler {
	final PollingProvider owner;

	SummaryHandler(PollingProvider provider) {
		this.owner = provider;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.summaryActive) {
			owner.requestSummary(owner.summaryRequestId, owner.summaryLineId);
		}
	}
}

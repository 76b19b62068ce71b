/*
 * Re-sends the line station query for one request id after the retry delay, once PollingProvider
 * has seen that request's response.
 */
package com.dratetec.android.provider;

import com.dratetec.android.tools.Utils;

class LineRefreshTask implements Runnable {
	final PollingProvider owner;
	final int requestId;

	LineRefreshTask(PollingProvider provider, int requestId) {
		this.owner = provider;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		// The task does nothing once clearLine, setLine or a newer query has run: the id must
		// still be current and the stored key must equal the md5 of lineName-stationName.
		if (owner.lineActive && owner.lineTarget != null
				&& owner.lineRequestId == requestId
				&& owner.lineRequests.containsKey(owner.lineRequestId)
				&& owner.lineRequests.get(owner.lineRequestId).equals(
						Utils.md5(owner.lineTarget.getLineName() + "-"
								+ owner.lineTarget.getStationName()))) {
			owner.requestStationQuery(requestId, owner.lineTarget.getLineId(),
					owner.lineTarget.getStationId(), owner.lineTarget.getGuid());
		}
	}
}

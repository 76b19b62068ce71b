/*
 * Re-sends the stop station query for one request id after the retry delay, once PollingProvider
 * has seen that request's response.
 */
package com.dratetec.android.provider;

class StopRefreshTask implements Runnable {

	final PollingProvider owner;
	final int requestId;

	StopRefreshTask(PollingProvider provider, int requestId) {
		owner = provider;
		this.requestId = requestId;
	}
	
	@Override
	public void run() {
		// The task does nothing once the stop was cleared or replaced: the id must still be
		// current and the stored key must equal lineId_stationId.
		if (owner.stopActive && owner.stopTarget != null 
				&& owner.stopRequestId == requestId
				&& owner.stopRequests.containsKey(owner.stopRequestId)
				&& (owner.stopTarget.getLineId() + "_" + owner.stopTarget.getStationId()).equals(owner.stopRequests
						.get(owner.stopRequestId))) {
			// Count 3 matches the first request sent by startStopQuery.
			owner.buildStationQueryRequest(requestId, owner.stopTarget.getLineId(),
					owner.stopTarget.getStationId(), owner.stopTarget.getGuid(), 3);
		}
	}

}

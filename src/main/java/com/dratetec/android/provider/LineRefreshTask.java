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
		if (owner.lineActive && owner.lineTarget != null
				&& owner.lineRequestId == requestId
				&& owner.lineRequests.containsKey(owner.lineRequestId)
				&& owner.lineRequests.get(owner.lineRequestId).equals(
						Utils.md5(owner.lineTarget.getPhoneNumber() + "-"
								+ owner.lineTarget.getNickname()))) {
			owner.requestStationQuery(requestId, owner.lineTarget.getFamilyName(),
					owner.lineTarget.getGivenName(), owner.lineTarget.getDisplayName());
		}
	}
}

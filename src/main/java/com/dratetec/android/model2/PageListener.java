/*
 * Request-result callbacks for a performed or cancelled action, each given a request id, an int
 * state and a RecordData.
 */
package com.dratetec.android.model2;

public interface PageListener {
	void onActionPerformed(int requestId, int state, RecordData data);

	void onActionCancelled(int requestId, int state, RecordData data);
}

/*
 * Runs three independent polls over HTTP: a station query for a line, a station query for a stop,
 * and a summary. Each response is relayed to the outer listener under the tag the caller gave. The
 * class registers itself as the base provider's listener and routes each response by request id.
 * It drops stale responses by comparing the stored request key with the current target, then
 * schedules the next poll. Line and stop polls repeat after five seconds through refresh tasks;
 * the summary repeats after ten minutes through SummaryHandler. The clear and stop methods reset
 * the shared fields that these checks and tasks read.
 */
package com.dratetec.android.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.app.http.HttpMethod;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.StationTarget;
import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.ViewState;
import com.dratetec.android.tools.Utils;

import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class PollingProvider extends HttpRequestProvider implements
		PageListener {
	/**
	 * Line ids start above 100000, so the first one is 100001 and onActionPerformed can tell them
	 * apart from stop ids by range.
	 */
	int lineRequestId = 100000;
	boolean lineActive = false;
	StationTarget lineTarget;
	private int lineTag = -1;
	boolean stopActive = false;
	StationTarget stopTarget;
	private int stopTag = -1;
	/**
	 * Stop ids stay in 0..99999 because startStopQuery wraps them, which keeps them below the line
	 * range.
	 */
	int stopRequestId = 0;
	boolean summaryActive = false;
	private int summaryTag = -1;
	String summaryLineId;
	/**
	 * The fixed summary id is tested first in onActionPerformed, so its value above 100000 is
	 * never taken for a line id.
	 */
	int summaryRequestId = 50000000;
	/**
	 * These maps link each request id to the key of the target it was sent for; the refresh tasks
	 * and onActionPerformed check them to spot stale requests.
	 */
	Hashtable<Integer, String> lineRequests = new Hashtable<Integer, String>();
	Hashtable<Integer, String> stopRequests = new Hashtable<Integer, String>();
	private Handler summaryHandler;
	private Handler lineHandler;
	private Handler stopHandler;
	private static final long summaryDelayMs = 10 * 60 * 1000;
	private static final long retryDelayMs = 5 * 1000;
	private PageListener listener;

	@Override
	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public PollingProvider(Context context) {
		super(context);
		summaryHandler = new SummaryHandler(this);
		lineHandler = new Handler( );
		stopHandler = new Handler();
		// The provider registers itself as the base listener so every response passes through
		// onActionPerformed here; the outer listener is kept in the field set by setListener.
		super.setListener(this);
	}

	public void setLine(StationTarget target) {
		clearLine();
		lineTarget = target;
	}

	public void startLineQuery(int tag) {
		// Does nothing without a target or while a line query is already polling, so the caller
		// must call setLine or clearLine before restarting.
		if (lineTarget == null || lineActive) {
			return;
		}
		++lineRequestId;
		String requestKey = Utils.md5(lineTarget.getLineName() + "-"
				+ lineTarget.getStationName());
		lineRequests.put(lineRequestId, requestKey);
		lineActive = true;
		lineTag = tag;
		requestStationQuery(lineRequestId, lineTarget.getLineId(),
				lineTarget.getStationId(), lineTarget.getGuid());
	}

	public void clearLine() {
		lineRequests.clear();
		lineActive = false;
		lineTarget = null;
	}

	private void scheduleLineRefresh(int requestId) {
		lineHandler.postDelayed(new LineRefreshTask(this, requestId),
				retryDelayMs);
	}

	/**
	 * A line query asks for one result (num=1), while stop queries ask for three.
	 */
	DrateTecTask requestStationQuery(int requestId, String lineId,
			String stationId, String guid) {
		return buildStationQueryRequest(requestId, lineId, stationId,
				guid, 1);
	}

	/**
	 * With lineId L, stationId S, count 1 and an empty guid the query is ?lid=L&sid=S&num=1. Type
	 * 6 makes ResponseCallback parse the body with parseBusLines.
	 */
	DrateTecTask buildStationQueryRequest(int requestId, String lineId,
			String stationId, String guid, int count) {
		String url = "http://203.0.113.10/bus/station/query";
		url += "?lid=" + lineId;
		url += "&sid=" + stationId;
		url += "&num=" + count;
		if (!TextUtils.isEmpty(guid)) {
			url += "&id=" + guid;
		}
		return sendRequest(HttpMethod.GET, requestId, 6, url);
	}

	@Override
	public void onActionPerformed(int requestId, int succeed, RecordData result) {
		// Responses are routed by id: the summary id first, then the line range from 100000, and
		// anything else as a stop response.
		if (requestId == summaryRequestId) {
			if (summaryActive) {
				// 请求失败、结果为空、未标记或地址与当前汇总地址一致时，安排下次刷新并回调；否则忽略
				if (succeed != 0 || result == null
						|| !((ViewState) result.getPayload()).isVisible()
						|| ((ViewState) result.getPayload()).getHint().equals(
								buildSummaryUrl(summaryLineId))) {
					scheduleSummaryRefresh();
					if (listener != null) {
						listener.onActionPerformed(summaryTag, succeed, result);
					}
				}
			}
		} else if (requestId >= 100000) {
			// Drops responses whose line was cleared or replaced since the request was sent, so no
			// refresh is scheduled for them.
			if (!lineActive || lineTarget == null || requestId != lineRequestId
					|| !lineRequests.containsKey(requestId)
					|| !(lineRequests.get(requestId).equals(Utils.md5(lineTarget
							.getLineName() + "-" + lineTarget.getStationName())))) {
				return;
			}
			// 只要超过时间间隔刷新一次
			scheduleLineRefresh(requestId);
			if (listener != null) {
				listener.onActionPerformed(lineTag, succeed, result);
			}
		} else {
			// Stop results go to the outer listener's onActionCancelled under stopTag, not to
			// onActionPerformed.
			if (stopActive && stopTarget != null && requestId == stopRequestId
					&& stopRequests.containsKey(requestId)
					&& (stopTarget.getLineId() + "_" + stopTarget.getStationId()).equals(stopRequests
							.get(requestId))) {
				// 只要超过时间间隔刷新一次
				scheduleStopRefresh(requestId);
				if (listener != null) {
					listener.onActionCancelled(stopTag, succeed, result);
				}
			}
		}
	}

	public void startStopQuery(int tag, StationTarget target) {
		// clearStop resets stopActive first, so a new target always replaces any stop that is
		// polling.
		clearStop();
		stopTarget = target;
		if (stopTarget == null || stopActive) {
			return;
		}

		String requestKey = stopTarget.getLineId() + "_"
				+ stopTarget.getStationId();
		++stopRequestId;
		// When the id reaches 100000 it wraps to 0: after 99999 the next id is 0.
		if (stopRequestId >= 100000) {
			stopRequestId = 0;
		}
		stopRequests.put(stopRequestId, requestKey);
		stopActive = true;
		stopTag = tag;
		buildStationQueryRequest(stopRequestId, stopTarget.getLineId(),
				stopTarget.getStationId(), stopTarget.getGuid(), 3);
	}

	public void clearStop() {
		stopActive = false;
		stopTarget = null;
		stopRequests.clear();
	}

	@Override
	public void onActionCancelled(int requestId, int succeed, RecordData result) {
	}

	public void startSummary(int tag, String lineId) {
		summaryLineId = lineId;
		summaryActive = true;
		summaryTag = tag;
		// Removing pending messages first keeps a single summary loop running, then the first
		// request goes out at once.
		summaryHandler.removeMessages(0);
		summaryHandler.sendEmptyMessage(0);
	}

	public void stopSummary() {
		summaryLineId = null;
		summaryActive = false;
		summaryHandler.removeMessages(0);
	}

	private String buildSummaryUrl(String lineId) {
		String url = "http://203.0.113.10/bus/summary";
		// With no line id the bare summary URL is used; with line L it becomes /summary?lid=L.
		if (!TextUtils.isEmpty(lineId)) {
			url += "?lid=" + lineId;
		}
		return url;
	}

	final DrateTecTask requestSummary(int requestId, String lineId) {
		String url = buildSummaryUrl(lineId);
		// Type 16 tells ResponseCallback that the summary is for one line, and 15 that it is the
		// general summary. Both are parsed by parseBusAccess.
		int type = !TextUtils.isEmpty(lineId) ? 16 : 15;
		return sendRequest(HttpMethod.GET, requestId, type, url);
	}

	private void scheduleSummaryRefresh() {
		// Re-checking the flag means that once stopSummary has run, a late response cannot restart
		// the ten-minute loop.
		if (summaryActive) {
			summaryHandler.sendEmptyMessageDelayed(0, summaryDelayMs);
		}
	}

	private void scheduleStopRefresh(int requestId) {
		stopHandler.postDelayed(new StopRefreshTask(this, requestId), retryDelayMs);
	}
}

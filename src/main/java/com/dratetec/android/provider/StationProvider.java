/*
 * Sends station-related requests: nearby stops, lines passing a stop, line and station keyword
 * searches, and notices. Each request carries a type that ResponseCallback maps to a parser. The
 * class registers itself as the base listener and passes finished results on unchanged to the
 * listener given to setListener. Cancellations are dropped.
 */
package com.dratetec.android.provider;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.app.http.HttpMethod;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.RecordData;

public class StationProvider extends HttpRequestProvider implements
		PageListener {
	private PageListener listener;

	public StationProvider(Context context) {
		super(context);
		super.setListener(this);
	}

	@Override
	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * The point holds coordinates scaled by 1e6, so x=116400000 becomes 116.4. A null center sends
	 * 0.0,0.0, and the range is sent as given.
	 */
	public DrateTecTask searchNearby(int requestId, Point center, int range) {
		double longitude = 0.0;
		double latitude = 0.0;
		if (center != null) {
			longitude = center.x / 1e6;
			latitude = center.y / 1e6;
		}
		String url = "http://203.0.113.10/bus/station/nearby";
		url += "?_en=1";
		url += "&mc=" + longitude + "," + latitude;
		url += "&range=" + range;
		return sendRequest(HttpMethod.GET, requestId, 3, url);
	}

	public DrateTecTask searchStationPasses(int requestId, String stopId) {
		String url = "http://203.0.113.10/bus/station/pass";
		url += "?_en=1";
		url += "&sid=" + stopId;
		// Only the first page of passing lines is requested.
		url += "&pageNum=1";
		return sendRequest(HttpMethod.GET, requestId, 4, url);
	}

	public DrateTecTask searchLines(int requestId, String keyword) {
		String url = "http://203.0.113.10/bus/line";
		// The keyword is URI-encoded, so spaces and non-ASCII text survive in the q value. Type 11
		// selects parsePoiWithRid.
		url += "?q=" + Uri.encode(keyword, "utf-8");
		return sendRequest(HttpMethod.GET, requestId, 11, url);
	}

	public DrateTecTask searchStations(int requestId, String keyword) {
		String url = "http://203.0.113.10/bus/station";
		url += "?q=" + Uri.encode(keyword, "utf-8");
		return sendRequest(HttpMethod.GET, requestId, 12, url);
	}

	@Override
	public void onActionCancelled(int what, int succeed, RecordData result) {
	}

	@Override
	public void onActionPerformed(int what, int succeed, RecordData result) {
		if (listener != null) {
			listener.onActionPerformed(what, succeed, result);
		}
	}

	public DrateTecTask getNotices(int requestId, int type) {
		String url = "http://203.0.113.10/bus/notice";
		url += "?type=" + type;
		return sendRequest(HttpMethod.GET, requestId, 10, url);
	}
}

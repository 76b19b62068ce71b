/*
 * Builds requests for the update check, feedback, notice check and activation report. Each request
 * carries a type number that ResponseCallback uses to pick its parser, for example 8 for
 * parseVersionInfo and 14 for parseStartupInfo. Responses reach whatever listener is passed to
 * setCallback.
 */
package com.dratetec.android.provider;

import android.content.Context;
import android.net.Uri;

import com.app.http.HttpMethod;
import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.PageListener;

import java.util.ArrayList;

public class MiscProvider extends HttpRequestProvider {
	ResultCallback callback;

	/**
	 * Hands the listener to the base provider's setListener, so results go straight to it and are
	 * not passed through this class.
	 */
	public void setCallback(PageListener callback) {
		setListener(callback);
	}

	public MiscProvider(Context context) {
		super(context);
	}

	public DrateTecTask requestUpdate(int requestId, String ver) {
		String url = "http://203.0.113.10/bus/update";
		// The version string is appended unescaped, so for ver=2.1 the query becomes ?ver=2.1.
		url += "?ver=" + ver;
		return sendRequest(HttpMethod.GET, requestId, 8, url);
	}

	public DrateTecTask sendFeedback(int requestId, String imei, String content) {
		ArrayList<NameValue> fields = new ArrayList<NameValue>();
		// The content is URI-encoded before it goes into the POST fields; the imei is added as it
		// is.
		fields.add(new HttpRequestProvider.NameValue("content", Uri.encode(content,
				"utf-8")));
		fields.add(new HttpRequestProvider.NameValue("imei", imei));
		String url = "http://203.0.113.10/bus/feed";
		// Type 9 makes ResponseCallback wrap the body through ResponseParser.buildSuccess.
		return sendRequest(HttpMethod.POST, requestId, 9, url, fields);
	}

	public DrateTecTask checkNotices(int requestId, String times) {
		String url = "http://203.0.113.10/bus/notice/check";
		url += "?_en=1";
		url += "&time=" + times;
		return sendRequest(HttpMethod.GET, requestId, 13, url);
	}

	/**
	 * Screen width and height are sent with the device identifiers as plain query values, for
	 * example &width=720&height=1280.
	 */
	public DrateTecTask reportActive(int requestId, String imei, String macAddress, int width, int height) {
		String url = "http://203.0.113.10/bus/active";
		url += "?imei=" + imei;
		url += "&mac=" + macAddress;
		url += "&width=" + width;
		url += "&height=" + height;
		return sendRequest(HttpMethod.GET, requestId, 14, url);
	}
}

/*
 * Handles the raw HTTP response for one request and decodes the body as UTF-8. It then parses the
 * body by the request type that the sending provider method chose. Finally it posts a ResultTask
 * or a NetworkErrorTask to the provider's handler, and that task calls the page listener. The
 * provider, request id, type and URL for the request are fixed when the callback is built.
 */
package com.dratetec.android.provider;

import android.util.Log;

import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.RecordData;

class ResponseCallback extends DrateTecTask.EmptyCallback {
	final HttpRequestProvider provider;
	final int requestId;
	final int requestType;
	final String url;

	ResponseCallback(HttpRequestProvider provider, int requestId,
			int requestType, String url) {
		super();
		this.provider = provider;
		this.requestId = requestId;
		this.requestType = requestType;
		this.url = url;
	}

	@Override
	public void onResponse(int responseCode, String responseText, byte[] response) {
		if (provider.debug) {
			Log.e("Provider", "联网响应结束->[" + responseCode + "]" + responseText);
		}
		// Status 401 is parsed like 200. Every other status is reported as a network error, with
		// no parsing.
		if (responseCode == 200 || responseCode == 401) {
			String result = null;
			// If decoding fails, result stays null, so data is null and ResultTask reports state
			// -1.
			try {
				result = new String(response, "utf-8");
			} catch (Exception e) {
			}
			RecordData data = null;
			if (result != null) {
				if (provider.debug) {
					Log.e("Provider", result);
				}
				// 按请求类型解析响应
				switch (requestType) {
				case 3:
					data = ResponseParser.parseNearbyStops(result);
					break;
				case 4:
					data = ResponseParser.parseBusRoutes(result);
					break;
				case 6:
					data = ResponseParser.parseBusLines(result);
					break;
				case 7:
					data = ResponseParser.parseLinkList(result);
					break;
				case 8:
					data = ResponseParser.parseVersionInfo(result);
					break;
				case 9:
					data = ResponseParser.buildSuccess(result);
					break;
				case 10:
					data = ResponseParser.parseNewsList(result);
					break;
				case 11:
					data = ResponseParser.parsePoiWithRid(result);
					break;
				case 12:
					data = ResponseParser.parsePoiSearch(result);
					break;
				case 13:
					data = ResponseParser.parseTripFavorCount(result);
					break;
				case 14:
					data = ResponseParser.parseStartupInfo(result);
					break;
				case 15:
				case 16:
					// The request URL is passed to the parser only for summary types, with the
					// flag true only for the one-line summary type 16.
					data = ResponseParser.parseBusAccess(result,
							requestType == 16,
							url);
					break;
				case 17:
					data = ResponseParser.parseAppUrl(result);
					break;
				case 18:
					data = ResponseParser.parseShareUrl(result);
					break;
				// An unknown type leaves data null, so the listener receives state -1 with a null
				// result.
				default:
					break;
				}
			}

			// Nothing is posted when the provider has no page listener, so the tasks can call it
			// without a null check.
			if (provider.pageListener != null) {
				provider.handler.post(new ResultTask(this, data));
			}
		} else {
			// 得到请求失败的提示信息
			if (provider.pageListener != null) {
				provider.handler.post(new NetworkErrorTask(this));
			}
		}
	}
}

/*
 * Sends the two GET requests for the splash screen and the banner list, tagged with request types
 * 17 and 18 respectively and the caller's request id, and returns the sent task.
 */
package com.dratetec.android.provider;

import android.content.Context;

import com.app.http.HttpMethod;
import com.dratetec.android.image.DrateTecTask;

public class SplashBannerProvider extends HttpRequestProvider {

	public SplashBannerProvider(Context context) {
		super(context);
	}

	public DrateTecTask fetchSplash(int requestId) {
		return sendRequest(HttpMethod.GET, requestId, 17, "http://203.0.113.10/bus/splash");
	}

	public DrateTecTask fetchBanner(int requestId) {
		return sendRequest(HttpMethod.GET, requestId, 18, "http://203.0.113.10/bus/banner");
	}
}

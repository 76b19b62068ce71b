/*
 * Concrete request task that runs on the pool named by TAG. It fills the device-info hooks with
 * fixed values: platform "Android", a fixed app name, and empty strings or zero for the rest.
 * setRequest only delegates to the parent.
 */
package com.app.http;

import android.content.Context;

public class ReportTask extends HttpRequestTask {

	private static final String TAG = "AppTimTask";

	public ReportTask(Context context) {
		super(TAG, context);
	}

	@Override
	public void setRequest(String url, int requestMethod){
		super.setRequest(url, requestMethod);
	}

	@Override
	public String getDeviceId() {
		return "";
	}

	@Override
	public String getMacAddress() {
		return "";
	}

	@Override
	public String getPlatform() {
		return "Android";
	}

	@Override
	public String getAppName() {
		return "AppTimNet";
	}

	@Override
	public String getAppId() {
		return "";
	}

	@Override
	public int getScreenHeight() {
		return 0;
	}

	@Override
	public int getScreenWidth() {
		return 0;
	}

	@Override
	public String getSimSerial() {
		return "";
	}

	@Override
	public String getLabel() {
		return "";
	}
}

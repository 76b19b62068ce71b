/*
 * Parses a request's response body as JSON and checks its result field; the state argument is not
 * read.
 */
package com.dratetec.android;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 接收请求返回的数据 */
class JsonResultCallback implements ResultCallback {
	final MainActivity activity;
	
	JsonResultCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int state, String body) {
		// Empty text is skipped; a null body throws NullPointerException at this check.
		if(!body.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(body);
				String result = jsonObj.optString("result");
				// optString returns an empty string for a missing key, so a body without result
				// fails this check just like "false".
				if(!result.equals("true")) {
					jsonObj.optString("rltMsg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
}

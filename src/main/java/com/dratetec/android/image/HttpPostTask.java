/*
 * Set url, params and callback, then call execute. execute builds a POST DrateTecTask on the
 * application instance, adds each param, and turns the response into a state and a body that are
 * handed to the ResultCallback on the main thread.
 */
package com.dratetec.android.image;

import android.os.Handler;
import android.os.Looper;

import com.app.http.HttpMethod;
import com.dratetec.android.MyApplication;

import java.util.Map;

public class HttpPostTask {
	private String url;
	private Map<String, String> params;
	private ResultCallback callback;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		// The main-looper handler is created before sending, so the callback runs on the main
		// thread whichever thread delivers the response.
		final Handler handler = new Handler(Looper.getMainLooper());
		DrateTecTask task = new DrateTecTask(MyApplication.getInstance());
		task.setRequest(url, HttpMethod.POST);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				task.addParam(entry.getKey(), entry.getValue());
			}
		}
		task.setCallback(new DrateTecTask.EmptyCallback() {
			@Override
			public void onResponse(int code, String text, byte[] data) {
				String body = "";
				// Only a 200 with data yields a body, decoded as UTF-8. Any other code gives state
				// -1 and an empty body; a 404, for example, arrives as -1 with an empty string. A
				// decoding failure keeps state 0 with an empty body.
				if (code == 200 && data != null) {
					try {
						body = new String(data, "UTF-8");
					} catch (Exception e) {
					}
				}
				final int state = code == 200 ? 0 : -1;
				final String result = body;
				handler.post(new Runnable() {
					public void run() {
						// callback is read when the posted runnable runs, so the callback set at
						// that moment is the one used.
						if (callback != null) {
							callback.onResult(state, result);
						}
					}
				});
			}
		});
		task.send();
	}
}

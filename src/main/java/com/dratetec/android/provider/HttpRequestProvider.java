/*
 * Base for request providers. sendRequest builds a DrateTecTask on the application context and
 * adds the optional form fields. It then attaches a ResponseCallback carrying this provider with
 * the request id, type and URL, and sends the task at once. Subclasses pick the method, ids and
 * URL and get the sent task back.
 */
package com.dratetec.android.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratetec.android.AppConfig;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.PageListener;

import java.util.ArrayList;

public class HttpRequestProvider {
	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean debug = AppConfig.DEBUG_MODE;
	PageListener pageListener;

	public HttpRequestProvider(Context context) {
		// Keeping the application context means tasks created here hold no reference to a
		// short-lived Activity context.
		this.context = context.getApplicationContext();
	}

	public void setListener(PageListener listener) {
		this.pageListener = listener;
	}

	DrateTecTask sendRequest(int method, int requestId, int requestType, String url) {
		return sendRequest(method, requestId, requestType, url, null);
	}

	DrateTecTask sendRequest(int method, int requestId, int requestType, String url,
			ArrayList<NameValue> fields) {
		DrateTecTask task = new DrateTecTask(context);
		task.setRequest(url, method);
		// Null fields means a request with no parameters; otherwise each pair is added in list
		// order, duplicates included.
		if (fields != null) {
			for (NameValue nv : fields) {
				task.addParam(nv.getName(), nv.getValue());
			}
		}
		task.setCallback(new ResponseCallback(this, requestId, requestType, url));
		task.send();
		return task;
	}

	/**
	 * Immutable name and value pair for one request parameter.
	 */
	public static class NameValue {
		private final String name;
		private final String value;

		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}

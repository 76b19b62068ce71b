/*
 * Handles the JSON response of the message-detail request made by MessageDetailPage and writes the
 * returned title and content into that page's text views.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDetailCallback implements ResultCallback {
	final MessageDetailPage page;

	MessageDetailCallback(MessageDetailPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int id, String result) {
		// An empty response is ignored and the page stays unchanged.
		if (result.equals("")) {
			return;
		}
		page.host.hideLoading();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optString("result").equals("true")) {
				JSONObject data = jsonObject.optJSONObject("retData");
				String content = data.optString("content");
				String title = data.optString("title");
				
				page.titleView.setText(title);
				page.contentView.setText(content);
			} else {
				// On failure the server message is shown as a toast, unless it reads success.
				String msg = jsonObject.optString("rltMsg");
				if (!msg.equals("success")) {
					Toast.makeText(page.context, msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

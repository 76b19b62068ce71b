/*
 * Handles the share code reply: on success it shows retData.shareCode in the panel and saves it
 * through AppPreferences; on failure it shows the server message.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class ShareCodeCallback implements ResultCallback {
	final SettingsPanel panel;

	ShareCodeCallback(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(int type, String result) {
		// An empty reply is ignored and a reply that is not valid JSON is only logged, so the
		// displayed code stays unchanged in both cases.
		if (!result.equals("")) {
			try {
				JSONObject object = new JSONObject(result);
				String success = object.optString("result");
				if (success.equals("true")) {
					JSONObject retObject = object.optJSONObject("retData");
					String shareCode = retObject.optString("shareCode");
					panel.shareCodeText.setText(shareCode);
					// 保存邀请码
					AppPreferences.saveShareCode(panel.context, shareCode);
				} else {
					String msg = object.optString("rltMsg");
					if (!msg.equals("success")) {
						Toast.makeText(panel.context, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Handles the server reply to the automatic login sent when switching accounts: on success it
 * stores the chosen account as the saved login and redraws the panel, otherwise it shows the
 * server message.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model.LoginUser;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback implements ResultCallback {
	final SettingsPanel panel;
	final LoginUser account;

	AutoLoginCallback(SettingsPanel panel, LoginUser account) {
		this.panel = panel;
		this.account = account;
	}

	@Override
	public void onResult(int type, String result) {
		// Runs first, even for an empty reply, to close the loading indicator that was shown when
		// the request was sent.
		panel.host.hideLoading();
		if (!result.equals("")) {
			try {
				JSONObject object = new JSONObject(result);
				String success = object.optString("result");
				if (success.equals("true")) {
					AppPreferences.saveLogin(panel.context, account.mobile,
							account.pwd);
					// 刷新界面
					panel.refreshUserInfo();
				} else {
					String msg = object.optString("rltMsg");
					if (!msg.equals("success")) {
						Toast.makeText(panel.context, msg, Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Handles the reply to a password-reset code request. It hides the host's loading indicator, then
 * shows either the code-sent toast or the server's rltMsg, skipping the message when it equals
 * "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback3 implements ResultCallback {

	final ForgetPasswordPage page;

	SendCodeCallback3(ForgetPasswordPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int statusCode, String response) {
		// Loading is hidden before the empty-reply check, so even an empty reply clears it.
		page.host.hideLoading();
		if (!response.equals("")) {
			try {
				JSONObject json = new JSONObject(response);
				// optBoolean also accepts the string "true"; a missing result counts as failure.
				if (json.optBoolean("result")) {
					page.host.showToast(R.string.toast_hadsend_smscode);
				} else {
					String msg = json.optString("rltMsg");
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

}

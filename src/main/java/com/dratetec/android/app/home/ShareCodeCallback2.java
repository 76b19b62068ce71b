/*
 * Handles the share-code reply for InvitationCodePage: when "result" is "true", retData's
 * shareCode goes into the page's code view, otherwise rltMsg is toasted unless it equals
 * "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShareCodeCallback2 implements ResultCallback {

	final InvitationCodePage page;

	ShareCodeCallback2(InvitationCodePage page) {
		this.page = page;
	}

	@Override
	public void onResult(int resultCode, String data) {
		// An empty reply is ignored, and malformed JSON is only logged below, so the code view
		// keeps its previous text in both cases.
		if (!data.equals("")) {
			try {
				JSONObject json = new JSONObject(data);
				String result = json.optString("result");
				if (result.equals("true")) {
					JSONObject retData = json.optJSONObject("retData");
					String shareCode = retData.optString("shareCode");
					page.shareCodeView.setText(shareCode);
				} else {
					String errorMsg = json.optString("rltMsg");
					if (!errorMsg.equals("success")) {
						Toast.makeText(page.context, errorMsg,
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

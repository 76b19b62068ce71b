/*
 * Reads a share-code reply. On result "true" it passes retData's shareCode to
 * HomePage.shareWithCode. Otherwise it may toast the server's message.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShareCodeResponseHandler implements ResultCallback {

    final HomePage host;

    ShareCodeResponseHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(int state, String body) {
        if (!body.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.optString("result");
                if (result.equals("true")) {
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    String shareCode = retData.optString("shareCode");
                    // A missing shareCode reaches shareWithCode as "", since optString never
                    // returns null.
                    host.shareWithCode(shareCode);
                } else {
                    String message = jsonObject.optString("rltMsg");
                    // An rltMsg of "success" is not shown even on a failed result. Any other text,
                    // including "", is toasted.
                    if (!message.equals("success")) {
                        Toast.makeText(host.pageContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

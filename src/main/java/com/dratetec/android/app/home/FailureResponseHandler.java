/*
 * Reads a JSON reply and, when result is anything but "true", logs the user out with the server's
 * rltMsg text.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FailureResponseHandler implements ResultCallback {
    final HomePage host;

    FailureResponseHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(int state, String body) {
        // An empty body does nothing. Parse errors are only printed, so a malformed reply never
        // triggers the logout.
        if (!body.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.optString("result");
                if (!result.equals("true")) {
                    String message = jsonObject.optString("rltMsg");
                    host.logoutWithMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

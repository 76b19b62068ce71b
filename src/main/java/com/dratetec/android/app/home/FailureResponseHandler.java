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
    public void onResult(int i, String s) {
        if (!s.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(s.toString());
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

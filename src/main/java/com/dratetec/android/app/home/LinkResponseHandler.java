package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LinkResponseHandler implements ResultCallback {
    final HomePage host;

    LinkResponseHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(int state, String body) {
        if (!body.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.optString("result");
                String linkUrl;
                if (result.equals("true")) {
                    JSONObject jsonObject2 = jsonObject.optJSONObject("retData");
                    JSONArray jsonArray = jsonObject2.optJSONArray("linkUrl");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        linkUrl = "";
                    } else {
                        jsonObject2 = jsonArray.optJSONObject(0);
                        linkUrl = jsonObject2.optString("linkUrl");
                        host.linkTitle = jsonObject2.optString("linkTitle");
                        host.linkContent = jsonObject2.optString("linkContent");
                        host.linkIcon = jsonObject2.optString("linkIcon");
                    }

                    host.updateActivityFlag(linkUrl);
                } else {
                    String message = jsonObject.optString("rltMsg");
                    Toast.makeText(host.pageContext, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

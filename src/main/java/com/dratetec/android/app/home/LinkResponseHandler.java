/*
 * Reads the activity-link reply and stores the first link's title, content and icon on HomePage.
 * It then passes that link's URL to updateActivityFlag. A result other than "true" shows rltMsg in
 * a toast instead.
 */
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
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    JSONArray jsonArray = retData.optJSONArray("linkUrl");
                    // A missing or empty linkUrl array still calls updateActivityFlag, with "".
                    // The title, content and icon from an earlier reply stay on HomePage.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        linkUrl = "";
                    } else {
                        // Only element 0 is used, and any further links in the array are ignored.
                        JSONObject link = jsonArray.optJSONObject(0);
                        linkUrl = link.optString("linkUrl");
                        host.linkTitle = link.optString("linkTitle");
                        host.linkContent = link.optString("linkContent");
                        host.linkIcon = link.optString("linkIcon");
                    }

                    host.updateActivityFlag(linkUrl);
                } else {
                    String message = jsonObject.optString("rltMsg");
                    Toast.makeText(host.pageContext, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, so updateActivityFlag is not called for a
                // malformed reply.
                e.printStackTrace();
            }
        }
    }
}

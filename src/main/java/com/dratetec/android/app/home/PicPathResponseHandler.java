/*
 * Reads a summary-list reply and hands the first entry's picPath to HomePage.openAppOrDownload. An
 * empty or missing list shows a "no data" toast, and a result other than "true" shows the server's
 * rltMsg.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PicPathResponseHandler implements ResultCallback {
    final HomePage host;

    PicPathResponseHandler(HomePage homePage) {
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
                    JSONArray jsonArray = retData.optJSONArray("summaryList");
                    // Both a missing summaryList key and an empty array lead to the same toast.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        Toast.makeText(host.pageContext, "未请求到数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first summary is used. A missing picPath gives "", which is
                        // still passed on.
                        JSONObject summary = jsonArray.optJSONObject(0);
                        String picPath = summary.optString("picPath");
                        host.openAppOrDownload(picPath);
                    }
                } else {
                    String message = jsonObject.optString("rltMsg");
                    Toast.makeText(host.pageContext, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, with no toast.
                e.printStackTrace();
            }
        }
    }
}

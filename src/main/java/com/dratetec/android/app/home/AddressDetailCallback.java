/*
 * Handles the reply to a single-address request: a non-empty reply hides the page's loading
 * indicator and is parsed, and a reply whose result is not "true" shows rltMsg as a toast unless
 * it is "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

//获取地址详情
class AddressDetailCallback implements ResultCallback {
    final AddressEditPage page;

    AddressDetailCallback(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onResult(int httpCode, String result) {
        // An empty reply leaves the loading indicator visible and shows nothing.
        if (!result.equals("")) {
            page.controller.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("result").equals("true")) {
                    JSONObject retdata = json.optJSONObject("retData");
                }else {
                    //返回失败
                    String msg = json.optString("rltMsg");
                    if (!msg.equals("success")) {
                        Toast.makeText(page.context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

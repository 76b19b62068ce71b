/*
 * Handles the update-address reply the same way as the create reply: success shows the update
 * toast and returns to the previous page, and failure shows rltMsg unless it equals "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateAddressCallback implements ResultCallback {
    final AddressEditPage page;

    UpdateAddressCallback(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onResult(int httpCode, String result) {
        // An empty reply changes nothing, not even the loading indicator.
        if (!result.equals("")) {
            page.controller.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("result").equals("true")) {
                    Toast.makeText(page.context, R.string.update_addr_yes, Toast.LENGTH_SHORT).show();
                    //关闭页面
                    page.refreshContent();
                    
                }else {
                    //返回失败
                    String msg = json.optString("rltMsg");
                    if (!msg.equals("success")) {
                        Toast.makeText(page.context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; loading is already hidden at this point.
                e.printStackTrace();
            }
        }
    }
}

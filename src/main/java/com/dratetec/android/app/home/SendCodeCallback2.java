/*
 * Handles the reply to RegisterFragment's SMS code request: after hiding the loading indicator, it
 * toasts that the code was sent when result is true, or toasts rltMsg unless that reads "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback2 implements ResultCallback {
    final RegisterFragment owner;

    SendCodeCallback2(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public void onResult(int state, String result) {
        owner.navigator.hideLoading();
        if (!result.equals("")) {
            try {
                //解析数据
                JSONObject jsonObject = new JSONObject(result);
                // optBoolean accepts a JSON true or the string "true" in any case, unlike the
                // optString comparison in the other callbacks; a missing or other value counts as
                // false.
                if (jsonObject.optBoolean("result")) {    //请求成功
                    owner.navigator.showToast(R.string.toast_hadsend_smscode);
                } else {    //失败提示原因
                    String rltMsg = jsonObject.optString("rltMsg");
                    if (!rltMsg.equals("success")) {
                        Toast.makeText(owner.context, rltMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

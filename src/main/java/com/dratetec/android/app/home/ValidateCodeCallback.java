/*
 * Handles the server reply to the SMS code check that RegisterFragment.submitRegister sends,
 * carrying the phone, password and share code forward. When result and verifyResult are both
 * "true", it calls registerAccount to continue the registration chain. When only verifyResult
 * differs, it toasts rltMsg for the long duration.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateCodeCallback implements ResultCallback {
    final RegisterFragment owner;
    private final String phone;		//手机号
    private final String password;
    private final String shareCode;

    ValidateCodeCallback(RegisterFragment registerFragment, String phoneNum, String password, String shareCode) {
        this.owner = registerFragment;
        this.phone = phoneNum;			//手机号
        this.password = password;
        this.shareCode = shareCode;
    }

    @Override
    public void onResult(int state, String result) {
        owner.navigator.hideLoading();
        if (!result.equals("")) {
            try {
                //解析数据
                JSONObject jsonObject = new JSONObject(result);
                // If result itself isn't "true", nothing is shown beyond hiding the loading
                // indicator. The same holds for an empty reply or malformed JSON, which is only
                // logged.
                if (jsonObject.optString("result").equals("true")) {
                    String verifyResult = jsonObject.optString("verifyResult");
                    if (verifyResult.equals(
                            "true")) {                //验证码校验成功
                        owner.registerAccount(phone, password, shareCode);
                    } else {
                        String rltMsg = jsonObject.optString("rltMsg");
                        if (!rltMsg.equals("success")) {
                            Toast.makeText(owner.context, rltMsg, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

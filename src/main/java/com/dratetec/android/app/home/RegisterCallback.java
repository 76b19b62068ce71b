/*
 * Handles the server reply to the register request sent by RegisterFragment.registerAccount. On a
 * "true" result it saves the phone and typed password, then starts a login through
 * loginWithPassword, whose reply goes to AutoLoginCallback2. On any other result it toasts the
 * server's rltMsg unless that reads "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback implements ResultCallback {
    final RegisterFragment owner;
    private final String phone;		//手机号
    private final String password;

    RegisterCallback(RegisterFragment registerFragment, String username, String password) {
        this.owner = registerFragment;
        this.phone = username;			//手机号
        this.password = password;
    }

    @Override
    public void onResult(int state, String result) {
        owner.navigator.hideLoading();
        // An empty reply is ignored once loading is hidden, and malformed JSON is only logged.
        // optString gives "" when rltMsg is absent, and that empty text is still toasted.
        if (!result.equals("")) {
            try {
                //解析数据
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("result").equals("true")) {		// 注册成功后登录
                    AppPreferences.saveLogin(owner.context, phone, password);
                    owner.loginWithPassword(phone, password);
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

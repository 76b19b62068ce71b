/*
 * Handles the server reply to the automatic-login request that RegisterFragment.automaticLogin
 * sends after a successful registration. It hides the loading indicator and parses the JSON body.
 * On a "true" result with state 0, it remembers the account, stores the login and auto-login
 * preferences, and slides back to the owner's nextPage. On any other result it shows the server's
 * rltMsg.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback2 implements ResultCallback {
    final RegisterFragment owner;
    private final String username;		//手机号
    private final String password;

    AutoLoginCallback2(RegisterFragment registerFragment, String username, String password) {
        this.owner = registerFragment;
        this.username = username;			//手机号
        this.password = password;
    }

    @Override
    public void onResult(int state, String result) {
        owner.navigator.hideLoading();
        // An empty reply does nothing beyond hiding the loading indicator, and a body that isn't
        // valid JSON is only logged.
        if (!result.equals("")) {
            try {
                //解析数据
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("result").equals("true")) {
                    /**
                     * 保存账号密码并开启自动登录，然后返回
                     */
                    if (state == 0) {
                        // The password here is the digest made by loginWithPassword, not the typed
                        // text, so the remembered entry and saveLogin both receive that digest.
                        owner.rememberAccount(username, password, true);
                        AppPreferences.saveLogin(owner.context, username, password);
                        AppPreferences.saveAutoLogin(owner.context, true);
                        owner.navigator.switchPageBack(owner.getCurrentPage(),
                                owner.nextPage,
                                AnimationPresets.slideInFromLeft,
                                AnimationPresets.slideOutToRight);
                    }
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

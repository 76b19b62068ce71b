/*
 * Handles the server reply to ResetPasswordFragment's reset request. After hiding the loading
 * indicator it parses the JSON. A "true" result toasts a success message and slides back to page
 * 18, a fixed target that ignores the fragment's returnPageId. Any other result toasts rltMsg
 * unless that reads "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback implements ResultCallback {
    final ResetPasswordFragment owner;

    ResetPasswordCallback(ResetPasswordFragment resetPasswordFragment) {
        this.owner = resetPasswordFragment;
    }

    @Override
    public void onResult(int state, String result) {
        owner.navigator.hideLoading();
        // An empty reply is ignored and malformed JSON is only logged, so in those cases the user
        // stays on the page with no message.
        if (!result.equals("")) {
            try {
                //解析数据
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("result").equals("true")) {
                    Toast.makeText(owner.context, "重置密码成功，请登录", Toast.LENGTH_SHORT)
                            .show();
                    //回至登陆界面
                    owner.navigator
                            .switchPageBack(owner.getCurrentPage(),
                                    18,
                                    AnimationPresets.slideInFromLeft,
                                    AnimationPresets.slideOutToRight);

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

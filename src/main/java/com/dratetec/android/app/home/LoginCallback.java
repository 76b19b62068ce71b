/*
 * Handles the server reply to a login post and always hides the loading indicator first. When the
 * JSON "result" reads as the string "true" and resultCode is 0, it stores the account, saves
 * phone, password and the auto-login flag in preferences, and switches back. The target is the
 * login page's pageId, or page 12 when that is NO_VALUE. A success with any other resultCode does
 * nothing more. On failure, "rltMsg" is shown as a long toast unless it equals "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.base.PageConstants;
import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录之后的处理
 * 
 */
class LoginCallback implements ResultCallback {

	final LoginPage host;
	
	/**
	 * @param host login page
	 */
	LoginCallback(LoginPage host) {
		this.host = host;
	}

	@Override
	public void onResult(int resultCode, String response) {
		// 验证登录结果
		host.pageHost.hideLoading();
		// An empty reply produces no message; only the loading indicator is hidden.
		if (!response.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				String result = json.optString("result");
				if (result.equals("true")) { // 登录成功
					if (resultCode == 0) {
						// 保存账号到数据库
						host.saveAccount(host.phone, host.password, host.rememberPwd);
						AppPreferences.saveLogin(host.context, host.phone,
								host.password);
						AppPreferences.saveAutoLogin(host.context, host.autoLogin);

						if (host.pageId == PageConstants.NO_VALUE) {
							host.pageHost.switchPageBack(host.getCurrentPage(), 12, AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
						} else {
							// 回到原来的地方
							host.pageHost.switchPageBack(host.getCurrentPage(),
									host.pageId, AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
						}
					}
				} else { // 登录失败
					String rltMsg = json.optString("rltMsg");
					if (!rltMsg.equals("success")) {
						Toast.makeText(host.context, rltMsg,
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the user gets no toast.
				e.printStackTrace();
			}
		}
	}
}

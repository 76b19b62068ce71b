/*
 * Reports the result of a verification-code request after hiding the loading indicator. If
 * "result" parses as true, it shows the sent-code toast. Otherwise "rltMsg" is shown as a short
 * toast unless it equals "success". Empty replies and malformed JSON produce no message.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码服务器处理，无论处理请求结果成功与否都执行此操作
 * 
 */
class SendCodeCallback implements ResultCallback {

	final LoginPage host;
	
	SendCodeCallback(LoginPage host) {
		this.host = host;
	}

	@Override
	public void onResult(int resultCode, String response) {
		// 验证发送验证码的结果
		host.pageHost.hideLoading();
		if (!response.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				if (json.optBoolean("result")) {
					host.pageHost.showToast(R.string.toast_hadsend_smscode);
				} else {
					String rltMsg = json.optString("rltMsg");
					if (!rltMsg.equals("success")) {
						Toast.makeText(host.context, rltMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

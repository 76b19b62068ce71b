/*
 * Handles the server reply to an Alipay order request. When the JSON reply reports success, it
 * builds the order string from the returned partner and seller, signs it with the returned key,
 * and hands the signed string to an AlipayPayTask on a new thread. Otherwise it shows the server's
 * message as a toast. The host page supplies the order building, the signing, the sign-type
 * parameter and the loading indicator.
 */
package com.dratetec.android.app.home;

import android.util.Log;
import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayOrderCallback implements ResultCallback {
	final PayWebPage host;
	final String orderNo;
	final String amount;

	AlipayOrderCallback(PayWebPage host, String orderNo, String amount) {
		super();
		this.host = host;
		this.orderNo = orderNo;
		this.amount = amount;
	}

	@Override
	public void onResult(int tag, String jsonString) {
		// An empty reply is skipped entirely, so hideLoading is not called for it.
		if(!jsonString.equals("")) {
	        host.host.hideLoading();
	        try {
	            JSONObject baseJson = new JSONObject(jsonString);
	            String result = baseJson.optString("result");
	            // Only the exact string "true" counts as success; a missing field makes optString
	            // return "", which takes the failure branch.
	            if(result.equals("true")) {
	                // 响应中含有私钥，不写入日志
	                Log.i("bbb", "支付宝支付信息");
	                JSONObject retData = baseJson.optJSONObject("retData");
	                String partner = retData.optString("partener");
	                String seller = retData.optString("seller");
	                String key = retData.optString("rsa_private_key");
	                // 支付宝支付信息
	                String body = "车等我";
	                String orderInfo = host.buildAlipayOrder(orderNo, body, amount, partner, seller);
	                String sign = host.signContent(orderInfo, key);
	                try {
	                    // The signature is URL-encoded before it is quoted into payInfo; if UTF-8
	                    // were unsupported, the unencoded signature would be kept.
	                    sign = URLEncoder.encode(sign, "UTF-8");
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	                // The final string is the order info, then &sign="<encoded signature>"&, then
	                // the sign-type parameter from the host.
	                String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + host.getSignTypeParam();
	    			// PayTask.pay is a synchronous SDK call, so it runs on its own thread rather
	    			// than the one delivering this result.
	    			final Runnable payRunnable = new AlipayPayTask(this, payInfo);
	    			Thread payThread = new Thread(payRunnable);
	    			payThread.start();
	            } else {
	                String msg = baseJson.optString("rltMsg");
	                // A failure message that reads "success" is not shown.
	                if(!msg.equals("success")) {
	                    Toast.makeText(host.context, msg, Toast.LENGTH_SHORT).show();
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
		}
	}
}

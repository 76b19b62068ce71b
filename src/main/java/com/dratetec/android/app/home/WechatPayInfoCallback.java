/*
 * Handles the server's JSON reply for a trade number. If result is true, it reads the app id,
 * merchant id and key from retData, saves the app id with AppPreferences, and starts payment on
 * the host page with these values. Otherwise rltMsg is shown as a short toast unless it reads
 * success.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class WechatPayInfoCallback implements ResultCallback {
	final PayWebPage host;
	final String tradeNo;

	WechatPayInfoCallback(PayWebPage host, String tradeNo) {
		super();
		this.host = host;
		this.tradeNo = tradeNo;
	}

	@Override
	public void onResult(int tag, String jsonString) {
		// hideLoading is reached only inside this check, so an empty reply leaves the loading
		// indicator showing.
		if(!jsonString.equals("")) {
		    this.host.host.hideLoading();
		    try {
	            JSONObject baseJson = new JSONObject(jsonString);
	            String result = baseJson.optString("result");
	            if(result.equals("true")) {
	                JSONObject retData = baseJson.optJSONObject("retData");
	                // The fields are read with optString, so a missing one arrives as an empty
	                // string.
	                String appId = retData.optString("app_id");
	                String mchId = retData.optString("mch_id");
	                String secret = retData.optString("secrte_key");
	                
	                AppPreferences.saveMyId(host.context, appId);
	                host.startWechatPay(tradeNo,appId, mchId, secret);
	            } else {
	                String msg = baseJson.optString("rltMsg");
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

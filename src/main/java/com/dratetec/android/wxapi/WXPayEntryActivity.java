/*
 * Receives WeChat SDK results. On create and on each new intent, the incoming intent goes to the
 * API object, which calls onResp back. Each response first sends a broadcast with a "data" extra.
 * Then, for the pay callback type, it opens WebActivity on a success or failure page. The page
 * address is built from the stored user id, plus the application's current order id on success.
 * The activity finishes itself on pause.
 */
package com.dratetec.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.WebActivity;
import com.dratetec.android.tools.AppPreferences;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static final String PAYMENT_RESULT_ACTION= "sample.broadcast.action";
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpay_entry);				
		
		// The app id comes from preferences. onNewIntent uses api, so it relies on onCreate having
		// run first.
		api = WXAPIFactory.createWXAPI(this,AppPreferences.getValue(this, "APP_MYID"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent matching the latest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {		
		Intent intent = new Intent(PAYMENT_RESULT_ACTION);
		intent.putExtra("data", "yes");
		// The broadcast goes out for every response, whatever its type or result, before the type
		// check.
		sendBroadcast(intent);
		
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) { 
			switch (resp.errCode) {			
			case BaseResp.ErrCode.ERR_OK:
				//支付成功，打开结果页面
				
				String url = "http://203.0.113.10:8080/cdwBusinessServer/project/foreground/orderCommon/paymentSuccess.do?assPhone="+
						AppPreferences.getValue(WXPayEntryActivity.this, "APP_USERID")+"&orderId="+MyApplication.getInstance().getOrderId();
				Intent result = new Intent(this,WebActivity.class);
				result.putExtra("url", url);
				startActivity(result);
				break;
			// Cancel and communication errors share the failure page. Other error codes open no
			// page.
			case BaseResp.ErrCode.ERR_USER_CANCEL:			
			case BaseResp.ErrCode.ERR_COMM:
				//支付失败或取消，打开结果页面
				
				String failUrl = "http://203.0.113.10:8080/cdwBusinessServer/project/foreground/orderCommon/paymentFail.do?assPhone="+
						AppPreferences.getValue(WXPayEntryActivity.this, "APP_USERID");
				Intent failIntent = new Intent(this,WebActivity.class);
				failIntent.putExtra("url", failUrl);
				startActivity(failIntent);
				break;	
			}
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        finish();
    }
}

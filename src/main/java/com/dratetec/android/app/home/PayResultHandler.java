/*
 * Turns a payment result message into the next screen. It first dismisses the page's loading
 * dialog, then, for messages with what == 1, parses the result string in obj with PayResult and
 * branches on its status. Status 9000 opens WebActivity on the success page URL with the stored
 * user id and the page's orderId. Status 8000 only shows a toast. Any other status opens the
 * failure page URL with the user id alone.
 */
package com.dratetec.android.app.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetec.android.WebActivity;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.PayResult;

class PayResultHandler extends Handler {
	final PayWebPage page; 
	PayResultHandler(PayWebPage payWebPage) {
		this.page = payWebPage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed before the switch, so unrecognised message codes also clear it.
		page.hideLoading();
		switch (msg.what) {
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.parse();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				// page.orderId is set when PayWebViewClient intercepts the Alipay link, so it
				// holds the order from the most recent such link.
				String url = "http://203.0.113.10:8080/cdwBusinessServer/project/foreground/orderCommon/paymentSuccess.do" + "?"
						+ "assPhone="
						+ AppPreferences.getValue(page.context,
								"APP_USERID") + "&orderId="
						+ page.orderId;
				Intent i = new Intent(page.context, WebActivity.class);
				i.putExtra("url", url);
				page.context.startActivity(i);
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(page.context, "支付结果待确认", Toast.LENGTH_SHORT)
							.show();
				} else {
					String url = "http://203.0.113.10:8080/cdwBusinessServer/project/foreground/orderCommon/paymentFail.do" + "?"
							+ "assPhone="
							+ AppPreferences.getValue(page.context,
									"APP_USERID");
					Intent i = new Intent(page.context, WebActivity.class);
					i.putExtra("url", url);
					page.context.startActivity(i);
				}
			}
			break;
		default:
			break;
		}
	}
}

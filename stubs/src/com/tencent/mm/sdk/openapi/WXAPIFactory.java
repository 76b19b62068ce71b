// Stand-in for WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory: there is no WeChat here; a pay request comes straight back to the app answered cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** The error code every payment answers with; only a test may set it. */
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			/** As WeChat does when its pay screen closes: opens the app's wxapi.WXPayEntryActivity. */
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				PayResp resp = new PayResp();
				resp.errCode = payErrCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}

// Stand-in for WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory: there is no WeChat here, so nothing is sent and every payment answers cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** The error code every payment answers with; only a test may set it. */
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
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

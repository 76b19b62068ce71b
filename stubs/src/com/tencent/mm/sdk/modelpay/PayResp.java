// Stand-in for WeChat SDK com.tencent.mm.sdk.modelpay.PayResp (answer to a WeChat pay request).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return 5;
	}
}

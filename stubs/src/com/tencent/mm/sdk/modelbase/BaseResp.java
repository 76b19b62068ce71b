// Stand-in for WeChat SDK com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

/**
 * Carries only errCode, whereas WeChat's BaseResp also has errStr, transaction and openId.
 */
public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public abstract int getType();
}

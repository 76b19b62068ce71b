// Stand-in for WeChat SDK com.tencent.mm.sdk.modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

package com.app.http;

import android.content.Context;
import android.content.Intent;

/**
 * wap网络状态变更监听器
 */
public interface ConnectivityListener {
	/**
	 * 网络状态变更通知
	 * @param context 广播上下文
	 * @param intent 网络状态变更广播意图过滤器
	 */
	void onConnectivityChanged(Context context, Intent intent);
}

package com.app.http;

import android.net.ConnectivityManager;

/**
 * 网络类型
 */
public class NetworkType {
	/**
	 * 手机网络
	 */
	public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
	/**
	 * 无线网络
	 */
	public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
	/**
	 * 其他网络
	 */
	public static final int TYPE_OTHER = 2;
}

/*
 * Shared navigation constants. NO_VALUE and NO_ID share the value -1, so a check for one also
 * matches the other.
 */
package com.dratetec.android.base;

public class PageConstants {

	// 最大值
	public static final int LARGE_VALUE = 100000;
	// 无数据,初始值
	public static final int NO_VALUE = -1;
	// 不显示
	public static final int NO_ID = -1;
	// 显示或开启标志 1
	public static final int FLAG_ON = 1;
}

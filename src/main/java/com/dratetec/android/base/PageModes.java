/*
 * Holds page-mode constants; onResume passes MODE_ROOT to setPageMode.
 */
package com.dratetec.android.base;

/**
 * 进入当前页面的方式
 */
public abstract class PageModes extends BasePageActivity {

	public static final int MODE_NORMAL = 0;

	public static final int MODE_ROOT = 1;
}

package com.dratetec.android.base;

import android.content.DialogInterface;

/**
 * 页面样式中Dialog类型对话框被关闭之后，执行的操作
 *
 */
class PageCancelListener implements DialogInterface.OnCancelListener {

	final BasePageActivity host;
	
	PageCancelListener(BasePageActivity host) {
		this.host = host;
	}
	
	/**
	 * When a page-style dialog is cancelled, refreshes the page at currentIndex. The bounds check
	 * skips the refresh when currentIndex is not below the stack size, as on an empty stack.
	 */
	public void onCancel(DialogInterface dialog) {
		final int size = host.pageStack.size();
		if (host.currentIndex < size) {
			// 刷新页面内容
			host.pageStack.get(host.currentIndex).getListener().refresh();
		}
	}
}

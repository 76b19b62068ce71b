/*
 * Key handler for page-style dialogs. Back cancels the attached task if there is one, but returns
 * false so the dialog still handles Back itself. Search is consumed and does nothing, and every
 * other key passes through.
 */
package com.dratetec.android.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dratetec.android.image.DrateTecTask;

/**
 * page样式的对话框的返回键、搜索键监听器
 * 
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

	final BasePageActivity host;
	final DrateTecTask task;

	BackKeyListener(BasePageActivity host, DrateTecTask task) {
		this.host = host;
		this.task = task;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 取消任务
			if (task != null) {
				task.cancel(true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			consume = true;
		}
		return consume;
	}
}

/*
 * ActionListener that finishes the host activity when onHide is called and ignores onShow.
 */
package com.dratetec.android.base;

import com.dratetec.android.model2.ActionListener;

/**
 * 隐藏时结束当前 Activity
 *
 */
class FinishCallback implements ActionListener {

	final BasePageActivity host;
	
	FinishCallback(BasePageActivity host) {
		this.host = host;
	}
	
	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		host.finish();
	}
}

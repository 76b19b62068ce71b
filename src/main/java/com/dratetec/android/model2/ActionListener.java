package com.dratetec.android.model2;

/**
 * 对话框按钮回调：onHide 为确定，onShow 为取消
 */
public interface ActionListener {

	void onShow();

	void onHide();
}

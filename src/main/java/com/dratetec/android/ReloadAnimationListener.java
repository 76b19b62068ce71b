/*
 * When the reload animation ends, restores the button's reload text and background and disables
 * it. ButtonEnableRunnable re-enables it 1000 ms later. ReloadButtonListener switches the button
 * to the loading look before the animation starts.
 */
package com.dratetec.android;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.Button;

class ReloadAnimationListener implements Animation.AnimationListener {
		
	final WebActivity activity;
	final Button button;
	
	ReloadAnimationListener(WebActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
		
	@Override
	public void onAnimationEnd(Animation animation) {
		button.setText(activity.getString(R.string.btn_reload));
		button.setBackgroundResource(R.drawable.btn_reload);
		// Disabled before the delayed re-enable is posted, so taps during that second are ignored.
		button.setEnabled(false);
		// 控制去抖动：1000毫秒后允许再次捕获事件
		new Handler().postDelayed(new ButtonEnableRunnable(this), 1000);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}

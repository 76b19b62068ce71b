/*
 * Finishes the reload button's shake animation by restoring its reload label and background. It
 * then keeps the button disabled for one second before ReloadEnableRunnable turns it back on.
 */
package com.dratetec.android.app.home;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.Button;

import com.dratetec.android.R;

class ErrorButtonAnimListener implements Animation.AnimationListener {
	final WebPage page;
	final Button button;
	
	ErrorButtonAnimListener(WebPage page, Button button) {
		this.page = page;
		this.button = button;
	}
	
	

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Undoes the empty text and bus background that ReloadClickListener set before the shake
		// started.
		button.setText(page.context.getString(R.string.btn_reload));
		button.setBackgroundResource(R.drawable.btn_reload);
		button.setEnabled(false);
		// 动画1秒结束的1秒内不能再点击按钮
		Handler handler=new Handler();
		// The Handler is bound to the thread that runs this callback, so the re-enable also runs
		// there.
		handler.postDelayed(new ReloadEnableRunnable(this), 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

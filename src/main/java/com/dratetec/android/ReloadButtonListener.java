/*
 * On click, clears the button text, shows the bus drawable, starts the activity's button animation
 * and reloads the page. ReloadAnimationListener restores the button afterwards.
 */
package com.dratetec.android;

import android.view.View;
import android.widget.Button;

class ReloadButtonListener implements View.OnClickListener {
		
	final WebActivity activity;
	final Button button;
	
	ReloadButtonListener(WebActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}
	
	@Override
	public void onClick(View view) {
		// 重新加载动画
		button.setText("");
		button.setBackgroundResource(R.drawable.bus);
		activity.animateButton(button);
		activity.webView.reload();
	}
	
}

/*
 * When an animation ends, resets the reload button's text and background and disables it. It then
 * posts a ReloadEnabler through a Handler on the current thread's looper, which re-enables the
 * button after 1000 ms.
 */
package com.dratetec.android.app.home;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.Button;

import com.dratetec.android.R;

class ReloadButtonListener implements Animation.AnimationListener {
	final PayWebPage host;
	final Button reloadButton;

	ReloadButtonListener(PayWebPage host, Button reloadButton) {
		super();
		this.host = host;
		this.reloadButton = reloadButton;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		reloadButton.setText(host.context.getString(R.string.btn_reload));
		reloadButton.setBackgroundResource(R.drawable.btn_reload);
		reloadButton.setEnabled(false);

		Handler handler = new Handler();
		handler.postDelayed(new ReloadEnabler(this), 1000);
	}
}

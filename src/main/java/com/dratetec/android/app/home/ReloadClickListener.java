/*
 * Handles a tap on the error page's reload button: it swaps the button to a bus image, shakes it
 * and reloads the WebView.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Button;

import com.dratetec.android.R;

class ReloadClickListener implements View.OnClickListener {
	final WebPage page;
	final Button button;

	ReloadClickListener(WebPage page, Button button) {
		this.page = page;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		button.setText("");
		button.setBackgroundResource(R.drawable.bus);
		page.shakeButton(button);
		page.webView.reload();
	}
}

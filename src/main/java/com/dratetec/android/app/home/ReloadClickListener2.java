/*
 * Handles the reload button on the error overlay. It blanks the button's text, swaps its
 * background and starts the page's slide animation on it. It then reloads the web view, whose
 * events update the overlays.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Button;

import com.dratetec.android.R;

class ReloadClickListener2 implements View.OnClickListener {

	final PayWebPage page;
	final Button button;

	ReloadClickListener2(PayWebPage page, Button button) {
		super();
		this.page = page;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		button.setText("");
		button.setBackgroundResource(R.drawable.bus);
		page.animateButton(button);
		page.webView.reload();
	}

}

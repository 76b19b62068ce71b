/*
 * Builds its layout in code: a full-screen web view inside a RelativeLayout, with an error view
 * that showErrorView stacks on top and hideErrorView removes. The showingError flag set by those
 * two methods decides whether Back walks the web history. BrowserWebViewClient,
 * ReloadButtonListener and ReloadAnimationListener are each given this activity.
 */
package com.dratetec.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratetec.android.widget.MyWebView;

/**
 * Shows the page named by the intent extra "url" (the payment result pages), with an error overlay
 * whose reload button reloads it.
 */
public class WebActivity extends Activity {
	MyWebView webView;
	boolean showingError = false;
	boolean firstPageLoad = true;
	String pageTitle;
	private RelativeLayout rootView;
	private View errorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = new RelativeLayout(this);
		webView = new MyWebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		rootView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The error view is inflated once and attached only when needed. Its reload button is
		// wired here, so the listener survives any number of show and hide cycles.
		errorView = View.inflate(this, R.layout.layout_web_error, null);
		Button reload = (Button) errorView.findViewById(R.id.reload);
		reload.setOnClickListener(new ReloadButtonListener(this, reload));
		setContentView(rootView);
		// Without a url extra nothing is loaded.
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	void showErrorView() {
		showingError = true;
		// Checking the parent keeps the same view from being added twice, which would throw if the
		// error is reported again while it is showing.
		if (errorView.getParent() == null) {
			rootView.addView(errorView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	void hideErrorView() {
		showingError = false;
		rootView.removeView(errorView);
	}

	void animateButton(Button button) {
		// Slides the button left by half of the root width plus the button width, over one second.
		// For example, a 1080 px root and a 200 px button give a 640 px move.
		// ReloadAnimationListener is attached to follow the animation.
		TranslateAnimation animation = new TranslateAnimation(0, -(rootView.getWidth() + button.getWidth()) / 2, 0, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(new ReloadAnimationListener(this, button));
		button.startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back in the web history only when no error is shown, there is history, and
		// the current title differs from pageTitle. Otherwise the default Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !showingError && webView.canGoBack()
				&& !TextUtils.equals(pageTitle, webView.getTitle())) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed before the superclass teardown.
		webView.destroy();
		super.onDestroy();
	}
}

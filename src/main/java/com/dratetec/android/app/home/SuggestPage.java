/*
 * Feedback form: a non-empty text is sent through the host's sendFeedback, with a loading prompt
 * tied to the returned task, and a successful answer clears the input and thanks the user. The
 * back button and any key hide the keyboard and return to the page updateState recorded, 12 until
 * then.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;

import com.dratetec.android.R;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RecordData;

public class SuggestPage extends BasePage implements OnClickListener {
	private EditText suggestInput;
	private PageCallbacks pageHost;

	private int returnPageId = 12;

	private boolean animationShown = false;

	public SuggestPage(Context ctx, View root_view, PageCallbacks host) {
		super(ctx, root_view, host);

		this.pageHost = host;

		this.suggestInput = (EditText) root_view.findViewById(R.id.et_suggest);
		root_view.findViewById(R.id.btn_submit).setOnClickListener(this);

		View parentView = this.pageHost.findTitleView(this.getCurrentPage());
		View v = parentView.findViewById(R.id.btn_goBack);
		v.setOnClickListener(this);

	}

	@Override
	public void showFragment(int fragment_id, Options options) {
		super.showFragment(fragment_id, options);
	}

	public void updateState(int fragment_id, int state) {
		// Records the calling page as the back target.
		this.returnPageId = fragment_id;
		super.updateState(fragment_id, state);
	}

	public void startAnimation(Animation animation, int orientation) {
		if (!this.animationShown) {
			this.animationShown = true;
		}
	}

	@Override
	public int getCurrentPage() {
		return 15;
	}

	@Override
	public String getPageName() {
		return ("意见反馈");
	}

	public void refreshContent() {
		this.pageHost.hideSoftInput(this.suggestInput);
		this.pageHost.switchPage(this.getCurrentPage(), this.returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		this.refreshContent();
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			this.submitSuggestion();
			break;
		case R.id.btn_goBack:
			this.refreshContent();
			break;
		}
	}

	private void submitSuggestion() {
		String suggestion = this.suggestInput.getText().toString();
		// Empty text only shows a prompt; no request is sent.
		if (TextUtils.isEmpty(suggestion)) {
			this.pageHost.showToast(R.string.toast_input_suggest);
		} else {
			this.pageHost.hideSoftInput(this.suggestInput);
			// The returned task is handed to showLoading along with the progress message.
			DrateTecTask task = this.pageHost.sendFeedback(0, suggestion);
			this.pageHost.showLoading(task, R.string.progress_submiting);
		}
	}


	public void onActionPerformed(int action, int status, RecordData result) {
		this.pageHost.hideLoading();
		// A null result only hides the prompt.
		if (result != null) {
			if (status == 0) {
				// Clearing the input after success means a repeat submission needs new text.
				this.suggestInput.setText("");
				this.pageHost.showToast(R.string.toast_thanks_suggest);
			} else if (!TextUtils.isEmpty(result.getUrl())) {
				this.pageHost.showToast(result.getUrl());
			}
		}
	}
}

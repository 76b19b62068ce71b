/*
 * Password reset screen driven by SMS: the user enters a phone number, requests a code, then
 * submits the code for checking. Both steps post form parameters with HttpPostTask and hand the
 * reply to a callback holding this page, SendCodeCallback3 or SubmitCodeCallback. These callbacks
 * reach the page's host and context. Back navigation returns to the page recorded by updateState.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.TimeButton;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordPage extends BasePage implements View.OnClickListener {

	Context context;
	PageCallbacks host;
	/**
	 * 电话号码输入框
	 */
	private EditText phoneInput;

	/**
	 * 验证码输入框
	 */
	private EditText codeInput;

	/**
	 * Countdown send button. Each tap first tells it whether a phone number was entered, and
	 * onPause stops its countdown.
	 */
	private TimeButton sendCodeButton;

	/**
	 * Back target for refreshContent; it stays 18 until updateState records the page this one was
	 * opened from.
	 */
	private int returnPageId = 18;

	private String phoneNumber;

	private boolean animationStarted = false;

	public ForgetPasswordPage(Context context, View containerView,
			PageCallbacks host) {
		super(context, containerView, host);
		this.context = context;
		this.host = host;
		phoneInput = (EditText) containerView.findViewById(R.id.et_forphone);
		codeInput = (EditText) containerView.findViewById(R.id.et_forsmscode);
		sendCodeButton = (TimeButton) containerView
				.findViewById(R.id.btn_forgetcode);
		sendCodeButton.setButtonFlag("3");
		sendCodeButton.init(this.context);
		sendCodeButton.setOnClickListener(this);
		containerView.findViewById(R.id.btn_forsubmit).setOnClickListener(this);
		host.findTitleView(getCurrentPage()).findViewById(R.id.btn_goBack)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		case R.id.btn_forgetcode:
			sendVerifyCode();
			break;
		case R.id.btn_forsubmit:
			submitVerifyCode();
			break;
		default:
			break;
		}
	}

	private void sendVerifyCode() {
		String phone = phoneInput.getText().toString();
		// An empty phone number only flags the button with "false" and shows a toast. Otherwise
		// the button is flagged "true" and a reset-password code request is posted.
		if (TextUtils.isEmpty(phone)) {
			sendCodeButton.setHasPhone("false");
			host.showToast(R.string.toast_input_phonenumber);
		} else {
			sendCodeButton.setHasPhone("true");
			host.hideSoftInput(phoneInput);
			HttpPostTask postTask = new HttpPostTask();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("verifyType", "RESET_PASSWORD");
			postTask.setParams(params);
			postTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/sendVerifyCode.json");
			postTask.setCallback(new SendCodeCallback3(this));
			postTask.execute();
			// Only a toast marks the send, not the loading indicator, although SendCodeCallback3
			// still calls hideLoading.
			host.showToast(R.string.progress_sending);
		}
	}

	private void submitVerifyCode() {
		String phone = phoneInput.getText().toString();
		// The phone is checked before the code, and the first empty field stops the submit with
		// its own toast.
		if (TextUtils.isEmpty(phone)) {
			host.showToast(R.string.toast_input_phonenumber);
			return;
		}
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			host.showToast(R.string.toast_input_smscode);
			return;
		}
		host.hideSoftInput(phoneInput);
		HttpPostTask postTask = new HttpPostTask();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("inputVerifyCode", code);
		postTask.setParams(params);
		postTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/validVerifyCode.json");
		// The callback is given the submitted phone number along with the page.
		postTask.setCallback(new SubmitCodeCallback(this, phone));
		postTask.execute();
		host.showLoading(R.string.progress_submiting);
	}

	@Override
	public void showFragment(int code, Options options) {
		super.showFragment(code, options);
	}

	@Override
	public void updateState(int fromPage, int state) {
		// The page that opened this one becomes the back target.
		returnPageId = fromPage;
		super.updateState(fromPage, state);
	}

	@Override
	public int getCurrentPage() {
		return 27;
	}

	@Override
	public void refreshContent() {
		// The keyboard opened for the phone field is hidden before switching back to returnPageId.
		host.hideSoftInput(phoneInput);
		host.switchPage(getCurrentPage(), returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Any key goes back, and the event is reported as handled.
		refreshContent();
		return true;
	}

	@Override
	public void startAnimation(Animation anim, int containerId) {
		if (!animationStarted) {

			animationStarted = true;
		}
	}

	@Override
	public void onPause() {
		// The code button's countdown is stopped while the page is paused.
		sendCodeButton.stop();
		super.onPause();
	}

	@Override
	public String getPageName() {
		return "忘记密码";
	}
}

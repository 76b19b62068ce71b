/*
 * Drives the reset-password page for a phone number passed in through showFragment's options.
 * submitNewPassword checks the new password locally, then posts the phone and new password, with
 * ResetPasswordCallback handling the reply and leaving for page 18. The back button and any key
 * return to returnPageId through refreshContent.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordFragment extends BasePage implements
		View.OnClickListener {
	private int returnPageId = 27;
	/**
	 * Starts empty and is set only by showFragment with options, so a submit before that posts an
	 * empty phone.
	 */
	String phone = "";
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	PageCallbacks navigator;
	private boolean animationDone = false;
	Context context;

	/**
	 * 判断字母和数字的组合
	 */
	public static boolean isValidPassword(String password) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母

		// Same rule as RegisterFragment.isValidPassword: at least one digit and one letter, and
		// only ASCII letters and digits, so "pass1234" passes and "12345678" fails.
		for (int i = 0; i < password.length(); i++) {
			if (Character.isDigit(password.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
				isDigit = true;
			}
			if (Character.isLetter(password.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
				isLetter = true;
			}
		}
		String regex = "^[a-zA-Z0-9]+$";
		return isDigit && isLetter && (password.matches(regex));
	}

	
	public ResetPasswordFragment(Context context, View content,
			PageCallbacks navigator) {
		super(context, content, navigator);
		this.context = context;
		this.navigator = navigator;
		newPasswordEdit = (EditText) content.findViewById(R.id.et_newpwd);
		confirmPasswordEdit = (EditText) content.findViewById(R.id.et_resnewpwd);
		Button submitButton = (Button) content.findViewById(R.id.btn_respwdsubmit);
		submitButton.setOnClickListener(this);

		View titleBar = navigator.findTitleView(getCurrentPage());
		View backButton = titleBar.findViewById(R.id.btn_goBack);
		backButton.setOnClickListener(this);
		newPasswordEdit.setOnFocusChangeListener(new ResetPasswordFocusListener(this));

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_respwdsubmit: // 提交新密码
			submitNewPassword();
			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}

	}

	/**
	 * 提交重置密码
	 */
	private void submitNewPassword() {
		String password = newPasswordEdit.getText().toString();
		// An empty field gets its own toast; otherwise the checks run in order: length 8 to 25,
		// letters plus digits, no three-character run from phone, and equal to the confirmation.
		if (TextUtils.isEmpty(password)) {
			navigator.showToast(R.string.toast_input_resetpwd);
		} else if(password.length()>=8&&password.length()<=25){
			if (!isValidPassword(password)){
				navigator.showToast(R.string.toast_input_pwdzuhe);			//密码为字母和数字组合
			}else if(containsPhoneFragment(password,phone)){
				navigator.showToast(R.string.toast_input_pwdxianzhi);		//密码不能包含手机号码相邻三位
			} else if (!password.equals(confirmPasswordEdit.getText()
					.toString())) {						//两次输入不一致
				navigator.showToast(R.string.toast_input_repassword);
			}else{
				// The request goes out only when every check passes, and ResetPasswordCallback
				// hides the loading indicator again.
				navigator.hideSoftInput(newPasswordEdit);
				HttpPostTask httpPostTask = new HttpPostTask();
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				params.put("pwd", password);
				httpPostTask.setParams(params);
				httpPostTask
						.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/resetPassword.json");
				httpPostTask.setCallback(new ResetPasswordCallback(this));
				httpPostTask.execute();
				navigator.showLoading(R.string.progress_submiting);
			}
		}else{																//密码长度小于8或大于25
			navigator.showToast(R.string.toast_input_pwdlength);
		}

	}


	/**
	 * 如果密码包含手机号中的任意连续三位,返回true
	 */
	boolean containsPhoneFragment(String password,String phone) {
		boolean result = false;
		// Slides a three-character window along phone (13812345678 gives 138, 381, 812 and so on)
		// and returns true at the first window found in password. A phone under three characters,
		// such as the initial empty one, gives false.
		for(int i=0;i<=phone.length()-3;i++){
			String s;
			if(i==phone.length()-3){
				s = phone.substring(i);
			}else{
				s = phone.substring(i,i+3);
			}
			if(password.contains(s)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void showFragment(int page, Options options) {
		super.showFragment(page, options);
		if (options != null) {
			// The first extra is cast to String and becomes the phone used by the checks and the
			// request.
			phone = (String) options.getExtras().get(0);
		}
	}

	@Override
	public void updateState(int page, int state) {
		// Only the back target changes, and state is passed on to the base class untouched.
		returnPageId = page;
		super.updateState(page, state);
	}

	@Override
	public int getCurrentPage() {
		return 28;
	}

	@Override
	public void refreshContent() {
		navigator.hideSoftInput(newPasswordEdit);
		navigator.switchPage(getCurrentPage(), returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Any key, whatever its code, goes back and is reported as consumed.
		refreshContent();
		return true;
	}

	@Override
	public void startAnimation(Animation animation, int animationId) {
		if (!animationDone) {
			animationDone = true;
		}
	}

	@Override
	public String getPageName() {
		return "重置密码";
	}

}

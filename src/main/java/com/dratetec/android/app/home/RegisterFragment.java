/*
 * Drives the registration page: it reads the phone, SMS code, password, confirmation and share
 * code fields, checks them locally, and chains POST requests through callbacks. On submit,
 * ValidateCodeCallback handles the code check and calls registerAccount. RegisterCallback then
 * calls loginWithPassword, and AutoLoginCallback2 remembers the account and moves to nextPage. The
 * get-code button sends the SMS request, with SendCodeCallback2 handling the reply, and the back
 * button and any key return to returnPageId through refreshContent.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.Md5Utils;
import com.dratetec.android.tools.TimeButton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterFragment extends BasePage implements View.OnClickListener {
	/**
	 * Page to return to on back; updateState overwrites it with the page passed in.
	 */
	private int returnPageId = 18;
	EditText phoneEdit;
	EditText passwordEdit;
	private EditText smsCodeEdit;
	private EditText rePasswordEdit;

	/**
	 * Page AutoLoginCallback2 moves to after login; updateState replaces it unless the state is
	 * -1.
	 */
	int nextPage = 8;
	PageCallbacks navigator;
	private boolean animationDone = false;
	Context context;
	private EditText shareCodeEdit;
	private TimeButton getCodeButton;

	public RegisterFragment(Context context, View content,
			PageCallbacks navigator) {
		super(context, content, navigator);
		this.context = context;
		this.navigator = navigator;
		phoneEdit = (EditText) content.findViewById(R.id.et_phonenumber);
		smsCodeEdit = (EditText) content.findViewById(R.id.et_smscode);
		passwordEdit = (EditText) content.findViewById(R.id.et_password);
		rePasswordEdit = (EditText) content.findViewById(R.id.et_repassword);
		shareCodeEdit = (EditText) content.findViewById(R.id.et_sharecode);
		shareCodeEdit.setOnClickListener(this);
		
		getCodeButton = (TimeButton) content.findViewById(R.id.btn_getcode);
		getCodeButton.setButtonFlag("2");
		getCodeButton.init(this.context);
		getCodeButton.setOnClickListener(this);
		
		Button submitButton = (Button) content.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// The back button is found in the title bar the navigator holds for this page's id, not in
		// content.
		View titleBar = navigator.findTitleView(getCurrentPage());
		View backButton = titleBar.findViewById(R.id.btn_goBack);
		backButton.setOnClickListener(this);
		
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
	}

	@Override
	public void showFragment(int page, Options options) {
		super.showFragment(page, options);
	}

	@Override
	public void updateState(int page, int state) {
		// Keeps the caller as the back target; a state of -1 keeps the current nextPage, so
		// updateState(18, -1) on a fresh page leaves nextPage at 8.
		returnPageId = page;
		if (state != -1)
			nextPage = state;
		super.updateState(page, state);
	}

	@Override
	public void startAnimation(Animation animation, int animationId) {
		if (!animationDone) {
			animationDone = true;
		}
	}

	@Override
	public int getCurrentPage() {
		return 19;
	}

	@Override
	public void refreshContent() {
		// Hides the keyboard, then switches back to returnPageId with a slide to the right.
		navigator.hideSoftInput(phoneEdit);
		navigator.switchPage(getCurrentPage(), returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key event, whatever its code, navigates back and is reported as consumed.
		refreshContent();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			requestSmsCode();
			break;
		case R.id.btn_submit:
			submitRegister();
			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}
	}

	private void requestSmsCode() {
		String phoneNum = phoneEdit.getText().toString();
		// Only emptiness is checked here, unlike submitRegister, so any non-empty text is sent as
		// the phone. The TimeButton is told "false" or "true" to match.
		if (TextUtils.isEmpty(phoneNum)) {
			getCodeButton.setHasPhone("false");
			navigator.showToast(R.string.toast_input_phonenumber);
		} else {
			getCodeButton.setHasPhone("true");
			navigator.hideSoftInput(phoneEdit);
			HttpPostTask httpPostTask = new HttpPostTask();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNum);
			params.put("verifyType", "ADD_ASSOCIATOR");
			httpPostTask.setParams(params);
			httpPostTask
					.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/sendVerifyCode.json");
			httpPostTask.setCallback(new SendCodeCallback2(this));
			httpPostTask.execute();
			// The sending toast appears right after execute, before any reply arrives.
			navigator.showToast(R.string.progress_sending);
		}

	}

	/**
	 * 获取应用版本号
	 */
	private String getAppVersion() {
		// The hard-coded default is returned only when the package lookup throws
		// NameNotFoundException.
		String version = "3.2.1";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 注册，联网提交账号信息
	 */
	void registerAccount(String username, String password, String shareCode) {
		// Sends the registration with device id, app version and model; shareCode may be empty, as
		// submitRegister allows. The typed password goes in pwd here, while the login that follows
		// sends its digest.
		HttpPostTask httpPostTask = new HttpPostTask();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", username);
		params.put("pwd", password);
		params.put("imei", getImei());
		params.put("version", getAppVersion());
		params.put("model", android.os.Build.MODEL);
		params.put("shareCode", shareCode);
		httpPostTask.setParams(params);
		httpPostTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/register.json");
		httpPostTask.setCallback(new RegisterCallback(RegisterFragment.this,username,password));
		httpPostTask.execute();
	}
	
	/**
	 * 登录
	 */
	void loginWithPassword(String username, String password) {
		// Hashes the typed password with Md5Utils.md5Hex before the login request, so
		// automaticLogin and AutoLoginCallback2 receive only the digest.
		password = Md5Utils.md5Hex(password.getBytes());
		automaticLogin(username, password);
	}
	
	void rememberAccount(String phone, String password,
			boolean remember) {
		// Inserts a row when the phone isn't stored yet and otherwise updates it; with remember
		// false the stored password is an empty string.
		if (MyApplication.getInstance().getDbHelper().findLoginUser(phone) == null) {
			MyApplication.getInstance().getDbHelper().insertLoginUser(
					phone,
					remember ? password : "");
		} else {
			MyApplication.getInstance().getDbHelper().updateLoginUser(
					phone,
					remember ? password : "");
		}
	}

	/**
	 * 自动登录，联网提交账号信息
	 */
	private void automaticLogin(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", username);
		params.put("pwd", password);
		params.put("imei", getImei());
		params.put("version", getAppVersion());
		params.put("model", android.os.Build.MODEL);
		HttpPostTask httpPostTask = new HttpPostTask();
		httpPostTask
				.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/automaticLogin.json");
		httpPostTask.setParams(params);
		httpPostTask.setCallback(new AutoLoginCallback2(this,username, password));
		httpPostTask.execute();
		// AutoLoginCallback2 hides this loading indicator when the reply comes.
		navigator.showLoading(R.string.progress_logining);
	}
	
	
	/**
	 * 注册提交按钮点击事件
	 */
	private void submitRegister() {
		// Checks run in a fixed order and stop at the first failure with its toast: phone present,
		// all digits and 11 long, SMS code present, password present, 8 to 25 long, letters plus
		// digits, no three-character run from the phone, equal to the confirmation, and share code
		// empty or 8 long.
		String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {															//手机号码为空
			navigator.showToast(R.string.toast_input_phonenumber);
		} else if(isPhoneNumber(phoneNum) && phoneNum.length() == 11){
			String smsCode = smsCodeEdit.getText().toString();
			if (TextUtils.isEmpty(smsCode)) {											//验证码为空
				navigator.showToast(R.string.toast_input_smscode);
			} else {
				String password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(password)) {																//密码为空
					navigator.showToast(R.string.toast_input_password);
				} else if(password.length()>=8&&password.length()<=25){				//密码长度为8~25位
					if (!isValidPassword(password)){
						navigator.showToast(R.string.toast_input_pwdzuhe);			//密码为字母和数字组合
					}else if(containsPhoneFragment(password,phoneNum)){
						navigator.showToast(R.string.toast_input_pwdxianzhi);		//密码不能包含手机号码相邻三位
					} else if (!password.equals(rePasswordEdit.getText()
							.toString())) {						//两次输入不一致
						navigator.showToast(R.string.toast_input_repassword);
					} else {
						String shareCode = shareCodeEdit.getText().toString();
						// The SMS code is verified on the server only after every local check
						// passes; ValidateCodeCallback then registers the account on success.
						if(TextUtils.isEmpty(shareCode) || shareCode.length() == 8){					//邀请码为空或长度为8
							// 联网校验验证码
							navigator.hideSoftInput(phoneEdit);
							HttpPostTask httpPostTask = new HttpPostTask();
							Map<String, String> params = new HashMap<String, String>();
							params.put("phone", phoneNum);
							params.put("inputVerifyCode", smsCode);
							httpPostTask.setParams(params);
							httpPostTask
									.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/validVerifyCode.json");
							httpPostTask.setCallback(new ValidateCodeCallback(RegisterFragment.this,phoneNum,password,shareCode));
							httpPostTask.execute();
							navigator.showLoading(R.string.progress_submiting);
									
						}else{															//邀请码长度不为8
							navigator.showToast(R.string.toast_input_sharecode);
						}
						
					}
				}else{																//密码长度小于8或大于25
					navigator.showToast(R.string.toast_input_pwdlength);
				}

			}
		}else{																			//手机号码不为数字或长度不为11
			navigator.showToast(R.string.toast_input_phoonlynum);
		}

	}

	/**
	 * 判断字母和数字的组合
	 */
	public static boolean isValidPassword(String password) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母

		// Needs at least one digit and one letter, and the regex limits every character to ASCII
		// letters and digits. For example, "abc12345" passes, "abcdefgh" has no digit, "abc_1234"
		// fails the regex, and an empty string returns false.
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


	/**
	 * 判断是否是全是数字组成
	 */
	public boolean isPhoneNumber(String string) {
		// The pattern [0-9]* also matches the empty string, so the caller checks emptiness and
		// length: "138a" fails and "13812345678" passes.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(string).matches();
	}

	/**
	 * 如果密码包含手机号中的任意连续三位,返回true
	 */
	boolean containsPhoneFragment(String password,String phoneNum) {
		boolean result = false;
		// Tries each window of three adjacent phone characters: for 13812345678 the windows are
		// 138, 381, 812 and so on, so a password containing 123 returns true. substring(i) on the
		// last window gives the same three characters, and a phone shorter than three never enters
		// the loop, giving false.
		for(int i=0;i<=phoneNum.length()-3;i++){
			String s;
			if(i==phoneNum.length()-3){
				s = phoneNum.substring(i);
			}else{
				s = phoneNum.substring(i,i+3);
			}
			if(password.contains(s)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	private String getImei() {
		// Any exception, such as a SecurityException, leaves the empty string; otherwise whatever
		// getDeviceId returns is used.
		String imei = "";
		try {
			TelephonyManager teleManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = teleManager.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	
	@Override
	public void onPause() {
		// Stops the code button before the base class pauses the page.
		getCodeButton.stop();
		super.onPause();
	}

	@Override
	public String getPageName() {
		return "注册";
	}

}

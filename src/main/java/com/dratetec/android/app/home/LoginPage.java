/*
 * Drives the phone login form. loadAccounts prefills it from the account DAO and wires the
 * phone-field dropdown. rememberPwd and autoLogin are package fields that the listener classes
 * change directly while keeping the two check icons in step. The login button, or a pendingAccount
 * when the page animates in, calls login, which validates phone, password and SMS code in that
 * order. submitLogin then posts them with device details and hands the reply to LoginCallback,
 * which reads phone, password, both flags and pageId back from this page. The verify-code button
 * posts a send request whose reply goes to SendCodeCallback.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model.LoginUser;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.Md5Utils;
import com.dratetec.android.tools.TimeButton;
import com.dratetec.android.widget.MyEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录
 * 
 */
public class LoginPage extends BasePage implements View.OnClickListener {

	// 待登录的账户, 页面显示时如不为空则自动填入并登录
	public static LoginUser pendingAccount = null;

	// 登录之后返回的页面id, 返回其它页面时使用
	int pageId = 8;

	/**
	 * Set by login just before submitting. LoginCallback reads phone and password from here when
	 * the reply arrives, so they hold whatever the latest login call set.
	 */
	String phone, password, verifyCode;

	Context context;
	PageCallbacks pageHost;

	private boolean entered = false;
	
	MyEditText phoneEdit;
	private EditText passwordEdit;
	private EditText verifyCodeEdit;
	private TimeButton getCodeButton;

	TextView rememberCheck, autoLoginCheck;
	/**
	 * Kept consistent by the click listeners: turning remember off clears autoLogin, and turning
	 * autoLogin on sets remember.
	 */
	boolean rememberPwd, autoLogin;

	private View rootView;

	public LoginPage(Context context, View view, PageCallbacks host) {
		super(context, view, host);

		this.rootView = view;
		this.context = context;
		this.pageHost = host;

		// login fields
		phoneEdit = (MyEditText) view.findViewById(R.id.et_phonenumber);
		passwordEdit = (EditText) view.findViewById(R.id.et_password);
		getCodeButton = (TimeButton) view.findViewById(R.id.btn_getverifycode);
		getCodeButton.setButtonFlag("1");
		getCodeButton.init(context);
		getCodeButton.setOnClickListener(this);
		verifyCodeEdit = (EditText) view.findViewById(R.id.et_verifycode);

		rememberCheck = (TextView) view.findViewById(R.id.tvSavePwdCheck);
		autoLoginCheck = (TextView) view.findViewById(R.id.tvAutoLoginCheck);

		view.findViewById(R.id.btn_newregister).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btnForgotPwd).setOnClickListener(this);

		rememberCheck.setOnClickListener(new RememberPwdClickListener(this));
		autoLoginCheck.setOnClickListener(new AutoLoginClickListener(this));

		// 屏蔽登录页面的菜单
		final LinearLayout titleLayout = (LinearLayout) pageHost
				.findTitleView(getCurrentPage()).findViewById(
						R.id.titlebar_login);
		// Hides the login title bar found in the title view for this page's id 18.
		titleLayout.setVisibility(View.GONE);

		// loadAccounts runs before the flags below are set, so the assignments that follow replace
		// the remember flag and icon that fillAccount took from the first stored account.
		loadAccounts();
		rememberPwd = true;
		updateCheckIcon(rememberCheck, rememberPwd);
		autoLogin = true;
		updateCheckIcon(autoLoginCheck, autoLogin);
	}

	/**
	 * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to its
	 * minimum size first. Without them the icon would not appear.
	 */
	void updateCheckIcon(TextView checkView, boolean flag) {
		int iconId = flag ? R.drawable.ic_selected : R.drawable.ic_noselected;
		Drawable drawable = context.getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		checkView.setCompoundDrawables(drawable, null, null, null);
	}

	void fillAccount(LoginUser user) {
		phoneEdit.setText(user.mobile);
		if (user.savePwd) {
			// A saved password is never shown. The field gets a placeholder, and the real value
			// goes into the tag, where readPassword finds it as long as the text stays the
			// placeholder or empty.
			passwordEdit.setText("#**%**");
		} else {
			passwordEdit.setText("");
		}
		passwordEdit.setTag(user.pwd);
		updateCheckIcon(rememberCheck, user.savePwd);
		rememberPwd = user.savePwd;
	}

	/**
	 * With no saved users, the phone field loses its compound drawables, so there is no dropdown
	 * icon to tap. Otherwise the first listed user is prefilled and the dropdown listener gets the
	 * whole list read at this moment.
	 */
	private void loadAccounts() {
		if (MyApplication.getInstance().getAccountDao().countLoginUsers() == 0) {
			// 暂时没有可用的账户，无法选择
			phoneEdit.setCompoundDrawables(null, null, null, null);
		} else {
			final List<LoginUser> records = MyApplication.getInstance().getAccountDao().listLoginUsers();
			fillAccount(records.get(0));
			if (records.size() == 1) {
			}

			phoneEdit.setDrawableRightListener(new PhoneDropdownListener(this,
					records));
		}
	}

	void showAccountPicker(List<LoginUser> records, String curPhone) {
		new AccountSelectDialog().show(context, records,
				new AccountSelectListener(this));
	}

	@Override
	public void showFragment(int pageCode, Options args) {
		super.showFragment(pageCode, args);
	}

	@Override
	public void updateState(int fromPage, int state) {
		// The first argument becomes the page that refreshContent and LoginCallback return to.
		this.pageId = fromPage;
		super.updateState(fromPage, state);
	}

	@Override
	public void startAnimation(Animation a, int type) {
		// Runs on every animation in, not just the first. pendingAccount is cleared only once
		// submitLogin runs, so if login stops at a validation toast, the account stays pending.
		if (hasPendingAccount()) {
			applyPendingAccount();
		}
		if (!entered) {
			entered = true;

		}
	}

	private boolean hasPendingAccount() {
		return pendingAccount != null;
	}

	/**
	 * 填入 pendingAccount 并登录
	 */
	private void applyPendingAccount() {
		if (pendingAccount != null) {
			fillAccount(pendingAccount);
			login();
		}

	}

	@Override
	public int getCurrentPage() {
		return 18;
	}

	@Override
	public void refreshContent() {
		// Hides the keyboard before switching so it does not stay open over the next page.
		pageHost.hideSoftInput(phoneEdit);
		pageHost.switchPage(getCurrentPage(), pageId,
				AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// login page
		case R.id.btn_newregister:
			pageHost.hideSoftInput(phoneEdit);
			// Register and forgot-password both forward pageId as the last id argument, after this
			// page's own id as the source.
			pageHost.showPage(getCurrentPage(), 19, -1, null, pageId,
					AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_getverifycode:
			requestVerifyCode();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btnForgotPwd:
			pageHost.showPage(getCurrentPage(), 27, -1, null, pageId,
					AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
			break;
		}
	}

	/**
	 * Returns the password value to send. An empty field or the placeholder means unchanged, so
	 * the tag is returned as saved, or "" when the tag is null or empty. Any other text is hashed:
	 * typing "abc" sends the 32-character MD5 hex of its bytes in the platform default charset.
	 */
	String readPassword() {
		String savedPassword = (String) passwordEdit.getTag();
		String newPwd = passwordEdit.getText().toString();
		if (newPwd == null || newPwd.length() == 0
				|| newPwd.equals("#**%**")) {
			// 密码没有改变
			if (savedPassword == null || savedPassword.length() == 0) {
				return "";
			}
			return savedPassword;
		}
		return Md5Utils.md5Hex(newPwd.getBytes());
	}

	/**
	 * 登录用户账号
	 */
	private void login() {
		// 验证用户名密码
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			pageHost.showToast(R.string.toast_input_phonenumber);
			return;
		}

		password = readPassword();
		if (TextUtils.isEmpty(password)) {
			pageHost.showToast(R.string.toast_input_password);
			return;
		}
		// 获取的验证码
		verifyCode = verifyCodeEdit.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			pageHost.showToast(R.string.toast_input_smscode);
			return;
		}
		pageHost.hideSoftInput(phoneEdit);
		submitLogin();
	}

	private void requestVerifyCode() {
		// The button is told whether a phone number was present before the request is made.
		final String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			getCodeButton.setHasPhone("false");
			pageHost.showToast(R.string.toast_input_phonenumber);
			return;
		}
		getCodeButton.setHasPhone("true");
		pageHost.hideSoftInput(phoneEdit);
		HttpPostTask task = new HttpPostTask();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNum);
		// Marks the code request as being for login.
		params.put("verifyType", "LOGIN");
		task.setParams(params);
		task.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/sendVerifyCode.json");
		task.setCallback(new SendCodeCallback(this));
		task.execute();
		// Shown after execute returns, because the request runs asynchronously.
		pageHost.showToast(R.string.progress_sending);
		
	}

	/**
	 * 登录用户账号
	 */
	private void submitLogin() {

		// Cleared before posting so a later startAnimation does not resubmit the same pending
		// account.
		pendingAccount = null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("pwd", password);
		// Empty when the device id cannot be read.
		params.put("imei", getImei());
		params.put("version", getAppVersion());
		params.put("model", Build.MODEL);
		params.put("inputVerifyCode", verifyCode);
		

		// 提交服务器端程序
		HttpPostTask task = new HttpPostTask();
		task.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/loginAppendVerifyCode.json");
		task.setParams(params);
		task.setCallback(new LoginCallback(this));
		task.execute();

		// 提示登录
		pageHost.showLoading(R.string.progress_logining);
	}

	/**
	 * Inserts or updates by phone number. When savePwd is false, "" is stored instead of the
	 * password, so fillAccount later leaves the field empty and readPassword returns "".
	 */
	void saveAccount(String phone, String pwd, boolean savePwd) {
		if (MyApplication.getInstance().getAccountDao().findLoginUser(phone) == null) {
			// 保存用户名密码
			MyApplication.getInstance().getAccountDao().insertLoginUser(phone, !savePwd ? "" : pwd);
		} else {
			MyApplication.getInstance().getAccountDao().updateLoginUser(phone, !savePwd ? "" : pwd);
		}
	}

	/**
	 * Same lookup as the About page, with its own hard-coded fallback when the package is not
	 * found.
	 */
	private String getAppVersion() {
		String versionName = "3.2.1";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Any exception from the telephony lookup, such as a SecurityException without the phone-state
	 * permission, is swallowed, leaving the empty string.
	 */
	private String getImei() {
		String imeiStr = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imeiStr = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imeiStr;
	}

	@Override
	public void onPause() {
		// The code button is stopped before the base pause handling runs.
		getCodeButton.stop();
		super.onPause();
	}

	@Override
	public String getPageName() {
		return "登录";
	}

}

/*
 * When the right-hand drawable of the phone field is tapped, opens the account picker. It passes
 * the account list captured when the login page loaded its accounts and the phone field's current
 * text.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.model.LoginUser;
import com.dratetec.android.widget.MyEditText;

import java.util.List;

/**
 * 手机号码的点击事件监听器
 * 
 */
class PhoneDropdownListener implements MyEditText.DrawableRightListener {

	final LoginPage host;
	final List<LoginUser> records;
	
	/**
	 * @param host 登录页面
	 * @param records 可用的账号列表
	 */
	PhoneDropdownListener(LoginPage host, List<LoginUser> records) {
		this.host = host;
		this.records = records;
	}

	@Override
	public void onDrawableRightClick(View view) {
		host.showAccountPicker(records, host.phoneEdit.getText().toString());
	}
}

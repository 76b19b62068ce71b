/*
 * Applies an account picked in the selection dialog to the login page. When that account does not
 * keep its password, auto login is turned off; a null pick is ignored.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model.LoginUser;

class AccountSelectListener implements AccountSelectDialog.OnAccountSelectedListener {

	final LoginPage host;
	
	AccountSelectListener(LoginPage host) {
		this.host = host;
	}
	
	@Override
	public void onAccountSelected(LoginUser account) {
		if (account != null) {
			host.fillAccount(account);
			if (!host.rememberPwd) {
				// 如果不保存密码，则关闭自动登录
				host.autoLogin = false;
				host.updateCheckIcon(host.autoLoginCheck, host.autoLogin);
			}
		}
	}
	
}

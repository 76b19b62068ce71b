/*
 * Toggles remember-password on the login page and redraws its icon. Switching it off also clears
 * auto login, the mirror of AutoLoginClickListener's rule.
 */
package com.dratetec.android.app.home;

import android.view.View;

class RememberPwdClickListener implements View.OnClickListener {

	final LoginPage host;
	
	RememberPwdClickListener(LoginPage host) {
		this.host = host;
	}
	
	public void onClick(View v) {
		host.rememberPwd = !host.rememberPwd;
		host.updateCheckIcon(host.rememberCheck, host.rememberPwd);
		
		// 在不记住密码的情况下，不应该保持自动登录
		if (!host.rememberPwd) {
			host.autoLogin = false;
			host.updateCheckIcon(host.autoLoginCheck, host.autoLogin);
		}
	}
}

/*
 * Toggles auto login on the login page and redraws its icon. Switching it on also sets and redraws
 * remember-password; switching it off leaves that flag unchanged.
 */
package com.dratetec.android.app.home;

import android.view.View;

class AutoLoginClickListener implements View.OnClickListener {

	final LoginPage host;
	
	AutoLoginClickListener(LoginPage host) {
		this.host = host;
	}
	
	public void onClick(View v) {
		host.autoLogin = !host.autoLogin;
		host.updateCheckIcon(host.autoLoginCheck, host.autoLogin);
		
		if (host.autoLogin) {
			// 自动登录情况下需要记住密码
			host.rememberPwd = true;
			host.updateCheckIcon(host.rememberCheck, host.rememberPwd);
		}
	}
}

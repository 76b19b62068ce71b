/*
 * Reports the outcome of a share started from WebPage, using short toasts for success, failure and
 * cancellation.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener2 implements UMShareListener {
	final WebPage page;

	ShareResultListener2(WebPage page) {
		this.page = page;
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		Toast.makeText(page.context, " 分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		Toast.makeText(page.context, " 分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		// The cancel toast is skipped when the platform name is QQ or QZONE; every other platform
		// still shows it.
		if (!platform.name().equals("QQ") && !platform.name().equals("QZONE")) {
			Toast.makeText(page.context, " 分享取消", Toast.LENGTH_SHORT).show();
		}
	}
}

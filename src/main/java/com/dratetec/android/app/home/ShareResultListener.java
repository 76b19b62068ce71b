/*
 * Share result listener for HomePage that reports success, failure and cancel with short toasts.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final HomePage host;

    ShareResultListener(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(host.pageContext, " 分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(host.pageContext, " 分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // Compared by enum name(). A cancel on the platform named QQ shows no toast, while every
        // other platform does.
        if (!platform.name().equals("QQ")) {
            Toast.makeText(host.pageContext, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Confirm action for the mobile-network warning shown by BothUrlsDownloadClickListener. When the
 * dialog reports onHide, it downloads both wallet APKs through HomePage.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;

import java.util.ArrayList;
import java.util.List;

class BothUrlsDownloadCallback implements ActionListener {
    final BothUrlsDownloadClickListener host;

    BothUrlsDownloadCallback(BothUrlsDownloadClickListener listener) {
        host = listener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        List<String> urls = new ArrayList<String>();
        urls.add("http://downloads.example/map/apks/card_wallet.apk");
        urls.add("http://203.0.113.10/downloads/MobileWallet.apk");
        // Each URL goes to downloadApk in list order, and the listener's dialog is dismissed once
        // per URL.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            host.host.downloadApk(url);
            host.dialog.dismiss();
        }
    }
}

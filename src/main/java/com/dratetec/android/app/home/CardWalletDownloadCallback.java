/*
 * Confirm action for the mobile-network warning from CardWalletDownloadClickListener. On onHide it
 * downloads the card wallet APK and dismisses the listener's dialog.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;

import java.util.ArrayList;
import java.util.List;

class CardWalletDownloadCallback implements ActionListener {
    final CardWalletDownloadClickListener host;

    CardWalletDownloadCallback(CardWalletDownloadClickListener
                               listener) {
        host = listener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        List<String> urls = new ArrayList<String>();
        urls.add("http://downloads.example/map/apks/card_wallet.apk");
        // A one-entry list, so downloadApk and dismiss each run once.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            host.host.downloadApk(url);
            host.dialog.dismiss();
        }
    }
}

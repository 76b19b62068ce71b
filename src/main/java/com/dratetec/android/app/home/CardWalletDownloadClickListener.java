/*
 * Starts the card wallet APK download when clicked. With no connection it shows a toast. On mobile
 * data it asks for confirmation through a dialog handled by CardWalletDownloadCallback. On Wi-Fi
 * it downloads directly and closes the dialog.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.dratetec.android.R;

import java.util.ArrayList;
import java.util.List;

class CardWalletDownloadClickListener implements View.OnClickListener {
    final HomePage host;
    final Dialog dialog;

    CardWalletDownloadClickListener(HomePage homePage, Dialog dialog) {
        host = homePage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (host.isNetworkConnected()) {
            int type = host.getNetworkType();
            // Only TYPE_MOBILE and TYPE_WIFI are handled, and any other type leaves the click
            // without effect.
            if (type == HomePage.TYPE_MOBILE) {
                host.host.openDialog(R.style.v4_dialog,
                        R.layout.v4_dialog, "提示",
                        "您当前网络状态为移动网络，建议在WiFi环境下下载",
                        "取消", "下载", new CardWalletDownloadCallback(this));
            } else if (type == HomePage.TYPE_WIFI) {
                List<String> urls = new ArrayList<String>();
                // Same URL as CardWalletDownloadCallback, so both must change together.
                urls.add("http://downloads.example/map/apks/card_wallet.apk");
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    host.downloadApk(url);
                    dialog.dismiss();
                }
            }
        } else {
            Toast.makeText(host.pageContext, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }
}

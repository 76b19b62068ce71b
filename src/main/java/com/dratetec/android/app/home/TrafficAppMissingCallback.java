package com.dratetec.android.app.home;

import android.content.Intent;
import android.net.Uri;

import com.dratetec.android.model2.ActionListener;

/**
 * OK on the "app not installed" dialog opens the store entry of the partner traffic app.
 */
class TrafficAppMissingCallback implements ActionListener {
    final UserCenterPage page;

    TrafficAppMissingCallback(UserCenterPage page) {
        this.page = page;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mulong.android"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            page.context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

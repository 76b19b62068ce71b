/*
 * Banner tap handler for HomePage. Once the pager is initialized, it logs an analytics event for
 * positions 1 to 4 and opens the path stored for the tapped position.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.app.control.BannerItem;
import com.dratetec.android.app.control.CycleViewPager;

class BannerClickListener implements CycleViewPager.OnBannerClickListener {
    final HomePage host;

    BannerClickListener(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onBannerClick(View imageView, String tag, int position) {

        // Taps that arrive before the pager is initialized are ignored entirely.
        if (host.bannerPager.isInitialized()) {
            if (position == 1) {
                com.umeng.analytics.MobclickAgent.onEvent(host.pageContext, "main_event", "广告轮播第一个");
            } else if (position == 2) {
                com.umeng.analytics.MobclickAgent.onEvent(host.pageContext, "main_event", "广告轮播第二个");
            } else if (position == 3) {
                com.umeng.analytics.MobclickAgent.onEvent(host.pageContext, "main_event", "广告轮播第三个");
            } else if (position == 4) {
                com.umeng.analytics.MobclickAgent.onEvent(host.pageContext, "main_event", "广告轮播第四个");
            }

            // position is 1-based, so position 3 reads intentPaths index 2. Positions above 4 log
            // no event but still open their path.
            String url = host.intentPaths.get(position - 1);
            host.openAppOrDownload(url);
        }
    }
}

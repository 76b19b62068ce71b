/*
 * Handles taps on the live-bus advertising carousel. When the carousel reports ready, a tap on
 * position 1 or 2 logs its own analytics event. Any tapped position then asks the page to look up
 * that banner's link.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.next.BannerItem;
import com.dratetec.android.next.CycleViewPagerNext;

class CarouselPageListener implements CycleViewPagerNext.OnBannerClickListener {
    
    final NextBusPage page;
    
    CarouselPageListener(NextBusPage page){
        this.page = page;
    }
 
 @Override
 public void onBannerClick(BannerItem banner, int pos,
         View imageView) {
     // Taps are ignored until the carousel is ready. Positions are 1-based, so position 1 reads
     // imageIds index 0.
     if (page.carousel.isReady()) {
         if (pos == 1) {

             com.umeng.analytics.MobclickAgent.onEvent(page.context,
                     "nextbus_event",
                     "实时公交广告轮播第一个");
         } else if (pos == 2) {

             com.umeng.analytics.MobclickAgent.onEvent(page.context,
                     "nextbus_event",
                     "实时公交广告轮播第二个");
         }
         page.loadImageLink(page.imageIds.get(pos - 1));
     }

 }
}

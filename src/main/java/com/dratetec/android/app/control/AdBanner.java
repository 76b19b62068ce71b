package com.dratetec.android.app.control;

import android.content.Context;
import android.view.View;

import com.baidu.location.BDLocation;
import com.dratetec.android.model2.PageCallbacks;

/**
 * The bottom advert strip. This version has no advert source, so the strip stays hidden.
 */
public class AdBanner {
   private final View bannerView;

   public AdBanner(Context context, View bannerView, PageCallbacks callbacks) {
      this.bannerView = bannerView;
      refreshAd();
   }

   public void refreshAd() {
      if(this.bannerView != null) {
         this.bannerView.setVisibility(View.GONE);
      }
   }

   public void pause() {
   }

   public void onLocation(BDLocation location) {
   }
}

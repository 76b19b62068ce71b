/*
 * Builds a banner ImageView from the view_banner layout, shows img_header2 as its background while
 * the image at the given URL loads into it.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratetec.android.R;

public class BannerViews {
   public static ImageView createBanner(Context context, String imageUrl) {
      LayoutInflater inflater = LayoutInflater.from(context);
      // The layout's root element must be an ImageView, or this cast throws.
      ImageView bannerView = (ImageView)inflater.inflate(R.layout.view_banner, null);
      bannerView.setBackgroundResource(R.drawable.img_header2);
      ImageLoader.getInstance().displayImage(imageUrl, bannerView);
      return bannerView;
   }
}

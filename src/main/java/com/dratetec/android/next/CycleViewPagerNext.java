/*
 * Adapts CycleViewPager to banners: setCycle, setAutoPlay and isReady forward to the base class
 * under other names. setData pairs the image views with BannerItem entries, so a click on a page
 * reaches the registered listener along with its banner.
 */
package com.dratetec.android.next;

import android.view.View;
import android.widget.ImageView;

import com.dratetec.android.app.control.CycleViewPager;

import java.util.List;

/**
 * The real-time bus page's banner carousel: CycleViewPager with next.BannerItem and its own names.
 */
public class CycleViewPagerNext extends CycleViewPager {
	private List<BannerItem> banners;
	private OnBannerClickListener bannerListener;

	public void setCycle(boolean cycle) {
		setInfinite(cycle);
	}

	public void setAutoPlay(boolean autoPlay) {
		setAutoScroll(autoPlay);
	}

	public boolean isReady() {
		return isInitialized();
	}

	public void setData(List<ImageView> views, List<BannerItem> banners, OnBannerClickListener listener) {
		this.banners = banners;
		this.bannerListener = listener;
		setViews(views);
	}

	@Override
	protected void onBannerClick(View view, int position) {
		if (bannerListener != null) {
			// Positions arrive 1-based here: position 1 reads banners index 0, so the banners list
			// must line up with the views given to setData.
			bannerListener.onBannerClick(banners.get(position - 1), position, view);
		}
	}

	public interface OnBannerClickListener {
		void onBannerClick(BannerItem banner, int position, View imageView);
	}
}

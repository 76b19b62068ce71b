/*
 * Keeps FeaturePage's start button visible only while the pager shows its last image. With three
 * images, position 2 shows it and positions 0 and 1 hide it. The scroll callbacks do nothing.
 */
package com.dratetec.android.app.home;

import android.support.v4.view.ViewPager;
import android.view.View;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

	final FeaturePage page;

	IntroPageChangeListener(FeaturePage page) {
		this.page = page;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {
		// 最后一页显示进入按钮
		if (position == page.imageResIds.length - 1) {
			page.startButton.setVisibility(View.VISIBLE);
		} else {
			page.startButton.setVisibility(View.GONE);
		}
	}

	public void onPageScrollStateChanged(int state) {

	}
}

/*
 * Runs a swipeable intro with the activity title bar hidden. Three drawables are wrapped in
 * ImageViews and handed to a ViewPager through ImagePagerAdapter. IntroPageChangeListener reads
 * imageResIds and startButton to reveal the button only on the last image. That button or any key
 * calls refreshContent, which hides the pager and button, asks the host for page 1 with no
 * movement animation, and shows the title bar again.
 */
package com.dratetec.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.dratetec.android.R;
import com.dratetec.android.app.control.ImagePagerAdapter;
import com.dratetec.android.base.PageConstants;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍
 * 
 */
public class FeaturePage extends BasePage implements View.OnClickListener {

	/**
	 * Package-visible because IntroPageChangeListener compares the selected position with its
	 * length. The last index, 2 for the three images here, reveals startButton.
	 */
	int[] imageResIds;
	private List<ImageView> imageViews;

	Context context;
	PageCallbacks pageHost;
	/**
	 * Starts hidden and is shown only while the last image is selected; also read by
	 * IntroPageChangeListener.
	 */
	Button startButton;

	/**
	 * Stored from updateState but not read by refreshContent, which always targets page 1.
	 */
	int pageId = -1;
	private boolean entered = false;

	private ViewPager viewPager;

	public FeaturePage(Context context, View view, PageCallbacks host) {
		super(context, view, host);
		this.imageResIds = new int[] { R.drawable.haha1, R.drawable.haha2,
				R.drawable.haha3 };
		this.context = context;
		this.pageHost = host;

		startButton = (Button) view.findViewById(R.id.btnin);
		startButton.setVisibility(View.GONE);
		startButton.setOnClickListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
		
		((Activity) context).findViewById(R.id.titlebar).setVisibility(
						View.GONE);

		initImages();

	}
	
	/**
	 * Builds one ImageView per resource id in array order, so pager position i shows
	 * imageResIds[i]. The adapter and change listener are installed only after the list is
	 * complete.
	 */
	private void initImages() {
		imageViews = new ArrayList<ImageView>();
		ImageView iv = null;
		for (int i = 0; i < imageResIds.length; i++) {
			iv = new ImageView(context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					View.MeasureSpec.AT_MOST,
					View.MeasureSpec.EXACTLY));
			iv.setBackgroundResource(imageResIds[i]);
			imageViews.add(iv);
		}

		ImagePagerAdapter adapter = new ImagePagerAdapter(imageViews);
		viewPager.setAdapter(adapter);
		viewPager
				.setOnPageChangeListener(new IntroPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnin: {
			refreshContent();
		}
			break;
		}
	}

	@Override
	public void showFragment(int pageId, Options args) {
		super.showFragment(pageId, args);
	}

	@Override
	public void updateState(int state, int type) {
		this.pageId = state;
		super.updateState(state, type);
	}

	@Override
	public void startAnimation(Animation a, int type) {
		if (!entered) {
			entered = true;

		}
	}

	@Override
	public int getCurrentPage() {
		// Fixed id this page reports to the host.
		return 26;
	}

	@Override
	public void refreshContent() {
		// Both views are hidden before navigating, so the intro does not stay on screen if the
		// host keeps this view around.
		startButton.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);

		// Passes NO_VALUE in place of this page's own id and NO_ID for the later id argument, both
		// -1. The noMove presets make the switch to page 1 happen without sliding.
		pageHost.showPage(PageConstants.NO_VALUE, 1, -1, null,
				PageConstants.NO_ID, AnimationPresets.noMove, AnimationPresets.noMove);

		((Activity) context).findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Any key leaves the intro and is consumed.
		refreshContent();
		return true;
	}

	@Override
	public String getPageName() {
		return "功能介绍";
	}



}

/*
 * Shows one bulletin's title and body inside the app's page framework and returns to the page it
 * was opened from. showFragment takes the toolbar text from the Options and the title and body
 * from its first two extras. updateState records the caller's page id, which refreshContent passes
 * to switchPage, so the back button and any key event both slide back to that caller.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

import java.util.ArrayList;

public class BulletinDetailPage extends BasePage implements OnClickListener {
	/**
	 * Return target: 9 until updateState supplies the calling page's id.
	 */
	private int pageId = 9;

	private TextView titleView;
	private TextView contentView;

	private PageCallbacks controller;
	private boolean loaded = false;
	private TextView toolbarTitle;

	public BulletinDetailPage(Context context, View pageView,
			PageCallbacks controller) {
		super(context, pageView, controller);
		this.controller = controller;
		titleView = (TextView) pageView.findViewById(R.id.tv_bulletin_title);
		contentView = (TextView) pageView
				.findViewById(R.id.tv_bulletin_content);
		// The title bar is looked up by this page's fixed id from getCurrentPage (16), so the two
		// must stay in step.
		View pageLayout = controller.findTitleView(getCurrentPage());
		pageLayout.findViewById(R.id.btn_goBack).setOnClickListener(this);
		toolbarTitle = (TextView) pageLayout.findViewById(R.id.tv_title);
	}

	@Override
	public void showFragment(int target, Options options) {
		super.showFragment(target, options);
		if (options != null) {
			toolbarTitle.setText(options.getText());
			ArrayList<Object> entries = options.getExtras();
			// Extras must hold at least two Strings in order, title then content; a null Options
			// leaves the previous text in place.
			titleView.setText((String) entries.get(0));
			contentView.setText((String) entries.get(1));
		}
	}

	@Override
	public void updateState(int state, int success) {
		pageId = state;
		super.updateState(state, success);
	}

	@Override
	public void startAnimation(Animation anim, int direction) {
		if (!loaded) {
			loaded = true;
		}
	}

	@Override
	public void setCurrentPage(int state) {
		super.setCurrentPage(state);
	}

	@Override
	public int getCurrentPage() {
		return 16;
	}

	@Override
	public void refreshContent() {
		// Slides in from the left and out to the right, the reverse of the forward transitions
		// used elsewhere.
		controller.switchPage(getCurrentPage(), pageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int mode, KeyEvent event) {
		// Every key event is consumed and treated as back, whatever the key or mode.
		refreshContent();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "公告栏详细信息";
	}
}

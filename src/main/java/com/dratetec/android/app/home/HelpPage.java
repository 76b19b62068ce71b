/*
 * A page whose only action is going back. The back button in the title view the host finds for id
 * 13 and any key event both call refreshContent. That switches back to the page id last given to
 * updateState, 12 until then, sliding in from the left.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

/**
 * 帮助页面
 */
public class HelpPage extends BasePage implements View.OnClickListener {

	/**
	 * Return target; replaced by the state argument of each updateState call.
	 */
	private int pageId = 12;
	private PageCallbacks pageHost;

	private boolean entered = false;

	
	public HelpPage(Context context, View rootView , PageCallbacks host){
		super(context,rootView,host);
		
		this.pageHost = host;

		View backView =  pageHost.findTitleView(getCurrentPage()).findViewById(R.id.btn_goBack);
		backView.setOnClickListener(this);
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
		// Only records the first entry; the animation itself is not used.
		if (!entered) {
			entered = true;
		}
	}
	
	@Override
	public int getCurrentPage() {
		return 13;
	}
	
	@Override
	public void refreshContent() {
		pageHost.switchPage(getCurrentPage(), pageId, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key is consumed and returns to the previous page.
		refreshContent();
		return true;
	}
	


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		}
	}

	@Override
	public String getPageName() {
		return "帮助";
	}
	
}

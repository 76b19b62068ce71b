/*
 * Shows the installed version name on a page and routes its two buttons. The policy button opens
 * page 22, sliding in from the right. The title-bar back button and any key event call
 * refreshContent, which switches back to the page id last passed to updateState, sliding in from
 * the left. The back button is looked up in the title view the host returns for id 14, the value
 * getCurrentPage always reports.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

public class AboutPage extends BasePage implements View.OnClickListener  {
	
	private Context context;
	private TextView versionView;
	/**
	 * Return target for refreshContent. It starts at 12 and is replaced by the state argument of
	 * each updateState call.
	 */
	private int pageId = 12;
	private PageCallbacks pageHost;

	private boolean entered = false;

	
	public AboutPage(Context context, View rootView, PageCallbacks host){
		super(context,rootView,host);
		
		this.pageHost = host;
		
		this.context = context;
		versionView = (TextView)rootView.findViewById(R.id.about_version_code);
		versionView.setText(readVersionName());
		
		rootView.findViewById(R.id.btn_showpolicy).setOnClickListener(this);
		// The host is asked for this page's title view, so the back button must exist in it or
		// findViewById returns null and the listener call throws.
		View backView =  pageHost.findTitleView(getCurrentPage()).findViewById(R.id.btn_goBack);
		backView.setOnClickListener(this);
	}

	/**
	 * Asks the PackageManager for this package's versionName. If the package lookup throws
	 * NameNotFoundException, the hard-coded default is returned instead.
	 */
	private String readVersionName() {
		String versionName = "3.2.9";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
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
		// Only records the first entry; the animation and type arguments are not used.
		if (!entered) {
			entered = true;
		}
	}

	@Override
	public void setCurrentPage(int pageId) {
		super.setCurrentPage(pageId);
	}
	
	@Override
	public int getCurrentPage() {
		// Fixed id this page reports to the host. It is used both for switching away and for
		// finding its title view.
		return 14;
	}
	
	@Override
	public void refreshContent() {
		pageHost.switchPage(getCurrentPage(), pageId, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key, not only Back, returns to the previous page, and returning true consumes the
		// event.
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
		switch(v.getId()) {
		case R.id.btn_showpolicy:
			// Passes this page's id as the source, so the opened page can switch back to 14.
			pageHost.showPage(getCurrentPage(), 22, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		}
	}

	@Override
	public String getPageName() {
		return "关于";
	}
	
}

/*
 * Drives a timer-based connect and disconnect toggle. A click marks the page busy, greys the
 * button, and posts ConnectSuccessTask after 7 seconds when connected is 0, or ConnectFailTask
 * after 3 seconds otherwise. Those tasks write busy, connected and both texts back through package
 * fields. Back navigation returns to the mode last given to updateState.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

public class ConnectPage extends BasePage implements View.OnClickListener {
	private int mode = 1;
	private boolean connecting = false;
	private PageCallbacks host;
	/**
	 * Package access lets the two delayed tasks update these views.
	 */
	TextView connectButton,stateText;
	boolean busy = false;
	/**
	 * 0 means disconnected and 1 means connected; only the two delayed tasks change it.
	 */
	int connected = 0;
	public ConnectPage(Context context, View contentView, PageCallbacks listener) {
		super(context, contentView,listener);
		this.host = listener;
		
		connectButton = (TextView) contentView.findViewById(R.id.btn_connect);
		connectButton.setOnClickListener(this);
		stateText = (TextView) contentView.findViewById(R.id.tv_state);
		View titleBarView = host.findTitleView(getCurrentPage());
		titleBarView.findViewById(R.id.btn_goBack).setOnClickListener(this);
	}

	@Override
	public void showFragment(int mode, Options options) {
		super.showFragment(mode, options);
	}

	@Override
	public void updateState(int mode, int contentStatusText) {
		this.mode = mode;
		super.updateState(mode, contentStatusText);
	}

	@Override
	public void startAnimation(Animation animation, int from) {
		if (!connecting) {
			this.connecting = true;
		}
	}

	@Override
	public int getCurrentPage() {
		return 11;
	}

	@Override
	public void refreshContent() {
		host.switchPage(getCurrentPage(),mode,AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		this.refreshContent();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect:
			// Clicks while a transition is pending are ignored until a task clears busy.
			if (!busy) {
				busy = true;
				if (connected == 0) {
					stateText.setText("状态：正在连接中");
					connectButton.setTextColor(Color.GRAY);
					// new Handler() binds to the looper of the thread handling the click, so the
					// task runs on the UI thread and may touch views.
					new Handler().postDelayed(new ConnectSuccessTask(this), 7*1000);
				}else{
					stateText.setText("状态：正在断开中");
					connectButton.setTextColor(Color.GRAY);
					new Handler().postDelayed(new ConnectFailTask(this), 3*1000);
				}
			}
			break;
		case R.id.btn_goBack:
			this.refreshContent();
			break;
		}

	}

	@Override
	public String getPageName() {		
		return "连接";
	}


}

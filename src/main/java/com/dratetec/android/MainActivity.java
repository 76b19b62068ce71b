/*
 * Hosts the app's page stack on top of PageModes and hands page creation, page mode, title views,
 * tab switches, key handling, route searches and advert refresh to one MainController built in
 * onCreate. It also runs the Baidu location client, passing each fix to onLocationUpdated and then
 * to the controller. It shows three kinds of dialog: a two-button custom dialog, an arrival alert
 * that keeps the screen on and schedules a delayed message, and a new-version prompt built on the
 * custom dialog.
 */
package com.dratetec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dratetec.android.app.control.MainController;
import com.dratetec.android.base.PageModes;
import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.VersionInfo;
import com.dratetec.android.model2.LocationInfo;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.model2.RouteSearcher;

/**
 * 主界面：页面栈的宿主，首页为地图页(2)，落地页为首页(1)
 */
public class MainActivity extends PageModes {

	// 到站提醒的自动关闭时间
	private static final long ALERT_MILLIS = 30 * 1000;

	/**
	 * Assigned in onCreate before the location client starts. The page, title-bar, tab, key,
	 * route-search and advert hooks below all go through it.
	 */
	private MainController mainController;

	// 当前显示的到站提醒
	Dialog alertDialog;

	/**
	 * Built in onCreate around this activity. onBusArriving posts an empty message with what 0 to
	 * it, ALERT_MILLIS (30 000 ms) after showing an alert.
	 */
	Handler dismissHandler;

	private LocationClient locationClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnimationPresets.init();
		// The handler and the controller must exist before the location listener is registered and
		// started, because every fix calls mainController.onLocation.
		dismissHandler = new DismissHandler(this);
		mainController = new MainController(this);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The activity's own onLocationUpdated sees each fix before the controller does.
				onLocationUpdated(location);
				mainController.onLocation(location);
			}
		});
		// Location updates start here and stop in onDestroy, so they cover the whole activity
		// lifetime, not just the time it is visible.
		locationClient.start();
	}

	@Override
	public void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mainController.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The advert refreshes on every resume and is paused in onPause, so it follows the
		// foreground state.
		mainController.refreshAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainController.pauseAd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mainController.onStop();
	}

	@Override
	public int getAnimatorViewId() {
		return R.id.page_animator;
	}

	@Override
	public PanelController createPage(int pageCode) {
		return mainController.getPage(pageCode);
	}

	@Override
	public void setPageMode(int mode) {
		// A mode change is not applied here. The controller schedules its initialisation for the
		// given mode.
		mainController.scheduleInit(mode);
	}

	@Override
	public int getHomePageId() {
		return 2;
	}

	@Override
	public View findTitleView(int id) {
		return mainController.findTitleView(id);
	}

	@Override
	public void showTitleBar(int pageId, boolean forward) {
		mainController.showPage(pageId, forward);
	}

	@Override
	public void setCurrentTab(int menuCode) {
		mainController.switchPage(menuCode);
	}

	@Override
	public RouteSearcher getRouteSearcher() {
		return mainController.createRouteSearcher();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mainController.handleKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * false lets back on a page that does not handle it ask before leaving.
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	// 首页与下一班车页面支持摇一摇
	@Override
	public boolean needsSensors(int pageId) {
		return pageId == 1 || pageId == 25;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void openDialog(int styleId, int layoutId, String title, String message,
			String labelLeft, String labelRight, ActionListener listener) {
		// The layout must contain the title, message, left and right views looked up below. If one
		// is missing, findViewById returns null and the call made on it fails.
		Dialog dialog = new Dialog(this, styleId);
		dialog.setContentView(layoutId);
		TextView titleView = (TextView) dialog.findViewById(R.id.v4_dialog_title);
		// A null title hides the title view. The message and both button labels are always set.
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) dialog.findViewById(R.id.v4_dialog_message)).setText(message);
		TextView left = (TextView) dialog.findViewById(R.id.v4_dialog_left);
		TextView right = (TextView) dialog.findViewById(R.id.v4_dialog_right);
		left.setText(labelLeft);
		right.setText(labelRight);
		// ConfirmClickListener calls onShow (cancel), CancelClickListener calls onHide (ok).
		left.setOnClickListener(new ConfirmClickListener(this, dialog, listener));
		right.setOnClickListener(new CancelClickListener(this, dialog, listener));
		dialog.show();
	}

	/**
	 * 到站提醒：车辆距离不足 1500 米时提示，屏幕保持常亮，超时自动关闭
	 */
	@Override
	public void onBusArriving(LocationInfo loc) {
		// Only one arrival alert is shown at a time. While one is showing, further notices are
		// dropped and no second timeout message is posted.
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		String message = String.format(getString(R.string.label_alert_bus), getAlarmStation().getLineName())
				+ "\n" + String.format(getString(R.string.label_alert_station), getAlarmStation().getStationName())
				+ "\n" + loc.getTotal() + "米";
		alertDialog = new AlertDialog.Builder(this).setTitle("到站提醒")
				.setMessage(message).setCancelable(true).create();
		alertDialog.setOnCancelListener(new DialogCancelListener(this));
		alertDialog.setOnKeyListener(new DialogKeyListener(this));
		// The keep-screen-on flag is set on the activity window before the alert appears.
		// allowScreenOff clears it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		alertDialog.show();
		// Exactly one delayed message is posted for each alert that is shown. What happens when it
		// arrives is up to DismissHandler.
		dismissHandler.sendEmptyMessageDelayed(0, ALERT_MILLIS);
	}

	void allowScreenOff() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 新版本提示
	 */
	@Override
	public void onNewVersion(final VersionInfo versionInfo) {
		// The title adds the version string. The release notes become the message, and the left
		// and right buttons carry the cancel and OK labels. Only onHide acts.
		openDialog(R.style.v4_dialog, R.layout.v4_dialog, "发现新版本 " + versionInfo.getVersion(),
				versionInfo.getReleaseNotes(), getString(R.string.btn_cancel), getString(R.string.btn_ok),
				new ActionListener() {
					@Override
					public void onShow() {
					}

					@Override
					public void onHide() {
						// Opens the release's download URL with a generic view intent and leaves
						// the choice of app to the system.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownloadUrl())));
					}
				});
	}
}

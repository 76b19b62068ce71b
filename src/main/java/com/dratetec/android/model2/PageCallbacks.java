/*
 * Operations the host offers to pages: screen and animator sizes, and navigation that shows,
 * pushes, replaces or switches pages with in and out Animations. It also covers soft-keyboard
 * control, toasts, loading indicators tied to a DrateTecTask, title bar and tab control, and
 * location and route search. The remaining calls handle dialogs with an ActionListener, version
 * checks, stop queries and access to the Activity. Page stack entries come back as PanelController
 * objects from getTopPage and getFragmentAt.
 */
package com.dratetec.android.model2;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.dratetec.android.image.DrateTecTask;

/**
 * 页面对宿主 Activity 的调用接口
 */
public interface PageCallbacks {

	int getScreenWidth();

	int getScreenHeight();

	int getAnimatorHeight();

	void showPage(int pageCode, int bizCode, int nextCode, Options options,
			int animatorState, Animation in, Animation out);

	/**
	 * Takes the same arguments as showPage, plus an animate flag and an anchor Point for each of
	 * the in and out animations.
	 */
	void showPageWithAnchor(int pageCode, int bizCode, int nextCode,
			Options options, int animatorState, Animation in, Animation out,
			boolean animate, Point anchorIn, Point anchorOut);

	/**
	 * Takes the arguments of showPage plus an explicit stackIndex.
	 */
	void pushPage(int pageCode, int bizCode, int nextCode, int stackIndex,
			Options options, int animatorState, Animation in, Animation out);

	void replaceFragment(int index, Animation in, Animation out);

	/**
	 * replaceFragment with an anchor Point added for each animation.
	 */
	void replaceFragmentAt(int index, Animation in, Animation out,
			Point anchorIn, Point anchorOut);

	void navigateTo(int pageCode, Options options, Animation in, Animation out);

	void switchPage(int pageCode, int bizCode, Animation in, Animation out);

	void switchPageBack(int pageCode, int bizCode, Animation in, Animation out);

	void refresh();

	void hideSoftInput(EditText editText);

	void showSoftInput(EditText editText);

	void handleBack();

	void onPageChanged(int fromBiz, int toBiz);

	int getCurrentPageIndex();

	PanelController getTopPage();

	PanelController getFragmentAt(int pageCode);

	boolean isReady();

	void showToast(int resId);

	void showToast(String text);

	Fragment getHomeBanner();

	Fragment getNextBusBanner();

	/**
	 * The four showLoading overloads differ in whether a task is attached, whether cancelable is
	 * given, and whether the loading text comes as an int or as two Strings.
	 */
	void showLoading(DrateTecTask task, int loading);

	void showLoading(DrateTecTask task, int loading, boolean cancelable);

	void showLoading(DrateTecTask task, String loadingKey, String loadingValue);

	void showLoading(int loading);

	void hideLoading();

	View findTitleView(int pageId);

	void showTitleBar(int pageId, boolean forward);

	void setCurrentTab(int menuCode);

	RouteSearcher getRouteSearcher();

	BDLocation getLocation();

	DrateTecTask sendFeedback(int requestId, String text);

	ViewState getViewState();

	void setAlarmStation(StationTarget info);

	StationTarget getAlarmStation();

	String getVersionName();

	DrateTecTask checkVersion(int requestId, String version);

	void startStopQuery(int requestId, String lineId, String stationMd5);

	void clearStopQuery();

	RangeState getDataModel();

	void showInfoDialog(String title, String subTitle, String labelLeft,
			String labelRight, ActionListener listener);

	void openDialog(int styleId, int layoutId, String title, String message,
			String labelLeft, String labelRight, ActionListener listener);

	void onNewVersion(VersionInfo versionInfo);

	TextItems getTextItems();

	Activity getActivity();

	void finish();
}

/*
 * Base class for pages that the host drives through entry points such as setPageOptions,
 * setNextId, setPageIds, applyAnimation and onKey. Each entry point passes its arguments to a
 * fixed sequence of hooks that do nothing here. Every hook in a sequence still runs, in the listed
 * order, whichever one a subclass overrides. Hooks that return a value default to null, false or
 * -1.
 */
package com.dratetec.android.model2;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.location.BDLocation;

/**
 * 页面基类。宿主 Activity 调用的每个方法把调用依次交给几个同职责的方法，
 * 这些方法在此处都是空的，页面重写其中的一个。
 */
public abstract class BasePage implements PageListener {

	/**
	 * Stays at -1 until the host calls setStackIndex.
	 */
	private int stackIndex = -1;

	public BasePage(Context context, View view, PageCallbacks callbacks) {
	}

	// 页面参数
	public void setPageOptions(int pageCode, Options options) {
		// The order is fixed: a subclass that overrides several of these hooks sees showFragment
		// first and onCreate last.
		showFragment(pageCode, options);
		forwardData(pageCode, options);
		onDataReceived(pageCode, options);
		onPageData(pageCode, options);
		onCreate(pageCode, options);
	}

	public void setStackIndex(int index) {
		this.stackIndex = index;
	}

	// 页面被离开或被覆盖
	public void setNextId(int nextId) {
		setCurrentPage(nextId);
		onStateChanged(nextId);
		onHide(nextId);
	}

	/**
	 * Resolves through getCurrentPage to getViewId, so overriding either one changes the result;
	 * with no override it is -1.
	 */
	public int getPageId() {
		return getCurrentPage();
	}

	public int getCurrentPage() {
		return getViewId();
	}

	public int getViewId() {
		return -1;
	}

	// 页面进入：返回页编号与动画状态
	public void setPageIds(int fromPage, int state) {
		updateState(fromPage, state);
		onPageEntered(fromPage, state);
		onTabSelected(fromPage, state);
		onShow(fromPage, state);
	}

	/**
	 * Returns whatever getDialogState gives, null by default. restoreState hands the object back
	 * to setDialogState.
	 */
	public KeyValueStore saveState() {
		return getDialogState();
	}

	public void restoreState(KeyValueStore state) {
		setDialogState(state);
	}

	// 因弹出而重新显示：参数为被关闭的页面
	public void setPageId(int closedPage) {
		setMode(closedPage);
	}

	public void onSensorEvent(SensorEvent event) {
		onSensorChanged(event);
	}

	// 进入本页的切换完成
	public void applyAnimation(Animation animation, int pageId) {
		startAnimation(animation, pageId);
		onAnimationUpdate(animation, pageId);
		onPartAnimationDone(animation, pageId);
	}

	public void onResume() {
	}

	public void onPause(int state) {
		setStatus(state);
	}

	public void onRestart() {
		onRefresh();
	}

	// 页面生命结束
	public void onDestroy() {
		// Calls the no-argument onPause hook, not onPause(int); onPause(int) forwards the state to
		// setStatus.
		onPause();
	}

	public boolean onKey(int keyCode, KeyEvent event) {
		// The || short-circuits, so onKeyDown is skipped once onKeyEvent returns true. Both
		// default to false, so an unhandled key returns false to the host.
		return onKeyEvent(keyCode, event) || onKeyDown(keyCode, event);
	}

	// 加载框被取消
	public void refresh() {
		// refreshContent always runs before goBack.
		refreshContent();
		goBack();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	public void saveInstanceState(Bundle state) {
		onSave(state);
	}

	public void restoreInstanceState(Bundle state) {
		onRestore(state);
	}

	public void onLocationChanged(BDLocation location) {
		onLocationUpdate(location);
	}

	public void setPagingInfo(RangeState state) {
		setDataModel(state);
	}

	/**
	 * Does nothing with its argument unless a subclass overrides it; setViewState below behaves
	 * the same way.
	 */
	public void setTextItems(TextItems items) {
	}

	public void setViewState(ViewState state) {
	}

	public void onAction(int requestId, int resultCode, RecordData data) {
		onActionPerformed(requestId, resultCode, data);
	}

	/**
	 * Returns false unless isInteractive is overridden.
	 */
	public boolean canHandleAction() {
		return isInteractive();
	}

	/**
	 * Empty PageListener implementations, so a page overrides only the result it needs. onAction
	 * forwards to onActionPerformed only and never to onActionCancelled.
	 */
	@Override
	public void onActionPerformed(int requestId, int resultCode, RecordData data) {
	}

	@Override
	public void onActionCancelled(int requestId, int resultCode, RecordData data) {
	}

	public void onRemove() {
		clearResults();
	}

	public void onPrepare() {
	}

	/**
	 * Resolves to getTitle, which returns null unless overridden.
	 */
	public String getPageName() {
		return getTitle();
	}

	public String getTitle() {
		return null;
	}

	// 以下为页面重写的同职责方法
	public void showFragment(int pageCode, Options options) {
	}

	public void forwardData(int pageCode, Options options) {
	}

	public void onDataReceived(int pageCode, Options options) {
	}

	public void onPageData(int pageCode, Options options) {
	}

	public void onCreate(int pageCode, Options options) {
	}

	public void setCurrentPage(int nextId) {
	}

	public void onStateChanged(int nextId) {
	}

	public void onHide(int nextId) {
	}

	public void updateState(int fromPage, int state) {
	}

	public void onPageEntered(int fromPage, int state) {
	}

	public void onTabSelected(int fromPage, int state) {
	}

	public void onShow(int fromPage, int state) {
	}

	public KeyValueStore getDialogState() {
		return null;
	}

	public void setDialogState(KeyValueStore state) {
	}

	public void setMode(int closedPage) {
	}

	public void onSensorChanged(SensorEvent event) {
	}

	public void startAnimation(Animation animation, int pageId) {
	}

	public void onAnimationUpdate(Animation animation, int pageId) {
	}

	public void onPartAnimationDone(Animation animation, int pageId) {
	}

	public void setStatus(int state) {
	}

	public void onRefresh() {
	}

	public void onPause() {
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void refreshContent() {
	}

	public void goBack() {
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSave(Bundle state) {
	}

	public void onRestore(Bundle state) {
	}

	public void onLocationUpdate(BDLocation location) {
	}

	public void setDataModel(RangeState state) {
	}

	public boolean isInteractive() {
		return false;
	}

	public void clearResults() {
	}
}

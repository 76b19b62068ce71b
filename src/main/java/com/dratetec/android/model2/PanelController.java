/*
 * Ties a page object to its view and code. release tears them down at most once, through the
 * page's onDestroy and by detaching the view.
 */
package com.dratetec.android.model2;

import android.view.View;
import android.view.ViewGroup;

/**
 * 页面栈中的一项：页面编号、页面视图和页面对象
 */
public class PanelController {

	private final int code;
	private final View view;
	private final BasePage page;
	private int state;
	private boolean released = false;

	public PanelController(int code, View view, BasePage page) {
		this.code = code;
		this.view = view;
		this.page = page;
	}

	/**
	 * Returns the BasePage itself, which is also the PageListener.
	 */
	public BasePage getListener() {
		return page;
	}

	public int getCode() {
		return code;
	}

	public View getView() {
		return view;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Ends the page once; the map page (code 2) is kept alive for reuse.
	 */
	public void release() {
		if (released || code == 2) {
			return;
		}
		// The flag is set before teardown, so a nested call to release from onDestroy returns at
		// once.
		released = true;
		page.onDestroy();
		// Stops any running animation, then removes the view from its parent only if that parent
		// is a ViewGroup; a view with no parent is left alone.
		view.clearAnimation();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}

/*
 * Mutable view settings: a visibility flag, hint text and three ints for count, level and mode,
 * starting at false, null and 0. PageCallbacks.getViewState returns it, and BasePage.setViewState
 * accepts it.
 */
package com.dratetec.android.model2;

public class ViewState {
	private boolean visible;
	private String hint;
	private int count;
	private int level;
	private int mode;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}

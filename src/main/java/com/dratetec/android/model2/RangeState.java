/*
 * Holds start and end counts, plus enabled and visible flags that are both true on creation.
 */
package com.dratetec.android.model2;

public class RangeState {
	private int startCount;
	private int endCount;
	private boolean enabled = true;
	private boolean visible = true;

	public RangeState(int start, int end) {
		this.startCount = start;
		this.endCount = end;
	}

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public int getEndCount() {
		return endCount;
	}

	public void setEndCount(int endCount) {
		this.endCount = endCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Sum of the two counts; for example, start 3 and end 5 give 8. Very large counts overflow
	 * int.
	 */
	public int getTotal() {
		return startCount + endCount;
	}

	/**
	 * True when either count is positive; counts of 0 and 0, or negative counts, give false.
	 */
	public boolean hasRange() {
		return startCount > 0 || endCount > 0;
	}
}

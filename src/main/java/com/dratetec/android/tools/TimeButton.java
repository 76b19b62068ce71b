/*
 * Button that starts a countdown when clicked while marked as having a phone number. It disables
 * itself and runs a Timer that fires CountdownTask every second from 60000 ms remaining, with
 * CountdownHandler built on this button. stop cancels the timer and pending messages, then
 * restores the enabled state and the text that init saved.
 */
package com.dratetec.android.tools;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;

public class TimeButton extends Button {

	long remainingMillis;
	String countdownSuffix = "秒后重新获取";
	Handler handler = new CountdownHandler(this);
	private Timer timer;
	private String buttonFlag;
	private String hasPhone = "false";
	private CharSequence readyText;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context) {
		readyText = getText();
	}

	public void setButtonFlag(String flag) {
		buttonFlag = flag;
	}

	public void setHasPhone(String hasPhone) {
		this.hasPhone = hasPhone;
	}

	@Override
	public boolean performClick() {
		// super runs the click listeners first, so a listener that calls setHasPhone("true")
		// decides whether the check below starts a countdown.
		boolean handled = super.performClick();
		// A running timer blocks a second countdown, so repeated clicks do not stack timers.
		if ("true".equals(hasPhone) && timer == null) {
			setEnabled(false);
			remainingMillis = 60000;
			timer = new Timer();
			timer.schedule(new CountdownTask(this), 0, 1000);
		}
		return handled;
	}

	void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Clearing the flag means the next countdown needs setHasPhone("true") again.
		hasPhone = "false";
	}

	public void stop() {
		stopTimer();
		handler.removeMessages(1);
		setEnabled(true);
		if (readyText != null) {
			setText(readyText);
		}
	}
}

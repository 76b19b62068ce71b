/*
 * EditText that reports a finger lifted over its right compound drawable to a listener instead of
 * the normal touch handling.
 */
package com.dratetec.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MyEditText extends EditText {

	private DrawableRightListener drawableRightListener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		drawableRightListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		Drawable right = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			drawableRightListener.onDrawableRightClick(this);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}
}

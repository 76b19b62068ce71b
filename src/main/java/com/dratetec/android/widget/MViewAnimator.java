/*
 * Frame container that shows one page view at a time. showView records the animations and switch
 * details and adds the view if needed. displayChild, called directly or from a posted runnable,
 * then makes that view current, starts the out and in animations and reports to the listener.
 * Without an in animation the switch finishes at once: the previous view is removed, or only
 * hidden if its layout params carry an item.
 */
package com.dratetec.android.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 页面容器：每次只显示一个页面视图，用给定的进入/退出动画切换
 */
public class MViewAnimator extends FrameLayout {

	AnimatorHelperListener animationListener;
	View previousView;
	View currentView;
	/**
	 * Both indexes start at -1, so the first switch reports previousIndex -1.
	 */
	int previousIndex = -1;
	int currentIndex = -1;

	private Animation inAnimation;
	private Animation outAnimation;
	private boolean doMySelf = false;

	// 本次切换的参数，在 showView 时记下
	private Animation pendingIn;
	private Animation pendingOut;
	private int switchFlag;
	private int switchPageId;

	public MViewAnimator(Context context) {
		super(context);
	}

	public MViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true: the switch is posted, so the new view is laid out before its animation starts.
	 */
	public void setDoMySelf(boolean doMySelf) {
		this.doMySelf = doMySelf;
	}

	public void setOnAnimatorHelperListener(AnimatorHelperListener listener) {
		this.animationListener = listener;
	}

	public void setInAnimation(Animation in) {
		this.inAnimation = in;
	}

	public void setOutAnimation(Animation out) {
		this.outAnimation = out;
	}

	public void showView(View view, boolean immediate, int flag, int pageId) {
		showView(view, immediate, flag, null, null, pageId);
	}

	/**
	 * Makes view the shown child, adding it when needed. immediate skips the in/out animations.
	 * The listener's onPageSwitch follows every switch.
	 */
	public void showView(View view, boolean immediate, int flag, Point anchorIn,
			Point anchorOut, int pageId) {
		// immediate clears the animations for this switch only; inAnimation and outAnimation stay
		// set for later calls.
		pendingIn = immediate ? null : inAnimation;
		pendingOut = immediate ? null : outAnimation;
		switchFlag = flag;
		switchPageId = pageId;

		int index = indexOfChild(view);
		if (index < 0) {
			// A view can have only one parent, so it is detached from any other ViewGroup before
			// being added.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			index = getChildCount() - 1;
		}
		if (doMySelf) {
			post(new AnimationStarter(this, index));
		} else {
			displayChild(index);
		}
	}

	void displayChild(int index) {
		View next = getChildAt(index);
		if (next == null) {
			return;
		}
		// Showing the current child again gives no previous view: showing child 2 while 2 is
		// current reports previousIndex 2 and currentIndex 2 and removes nothing.
		previousView = currentView != next ? currentView : null;
		previousIndex = currentIndex;
		currentView = next;
		currentIndex = index;
		next.setVisibility(View.VISIBLE);

		Animation in = pendingIn;
		// The out animation runs only when a different view was showing before and the switch is
		// not immediate.
		if (previousView != null && pendingOut != null) {
			previousView.startAnimation(pendingOut);
		}
		if (in != null) {
			// With an in animation the method returns here, so the finishing steps below are
			// skipped on this path and the previous view is neither hidden nor removed.
			in.setAnimationListener(new AnimationCallback(this));
			next.startAnimation(in);
			return;
		}
		finishAnimation();
		if (previousView != null) {
			previousView.clearAnimation();
			// The cast holds because checkLayoutParams and generateLayoutParams give every child
			// this class's LayoutParams.
			if (((LayoutParams) previousView.getLayoutParams()).item == null) {
				removeView(previousView);
				previousView = null;
			} else {
				previousView.setVisibility(View.GONE);
			}
		}
		if (animationListener != null) {
			// The animation argument is null because no animation ran on this path.
			animationListener.onAnimationFinished(null, previousIndex, currentIndex);
		}
	}

	void finishAnimation() {
		if (animationListener != null) {
			// Hands over pendingIn, which is null when the switch was immediate.
			animationListener.onPageSwitch(pendingIn, switchFlag, switchPageId);
		}
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params type is rejected, so addView converts it through generateLayoutParams,
		// which keeps the cast in displayChild valid.
		return p instanceof LayoutParams;
	}

	/**
	 * A child whose item is set stays in the animator when it is switched away from.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public Object item;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Receives the animator's switch events and, as an AnimationListener, the animations run on
	 * the animator itself.
	 */
	public static abstract class AnimatorHelperListener implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationFinished(Animation animation, int previousIndex, int currentIndex) {
		}

		public void onPageSwitch(Animation animation, int flag, int pageId) {
		}
	}
}

/*
 * Builds a shared set of page-transition animations into public static fields. It uses three
 * factory helpers: horizontal slides, alpha fades and combined scale-and-fade sets, all lasting
 * 300 ms except noMove. The fields stay null until init runs.
 */
package com.dratetec.android.model2;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 页面切换动画，进程内唯一，按引用比较
 */
public class AnimationPresets {

	private static final long DURATION = 300;

	public static Animation slideInFromRight;
	public static Animation slideOutToLeft;
	public static Animation slideInFromLeft;
	public static Animation slideOutToRight;
	public static Animation noMove;
	public static Animation enter;
	public static Animation exit;
	public static Animation fadeInFirst;
	public static Animation fadeInSecond;
	public static Animation fadeOutSecond;
	public static Animation fadeOutThird;

	/**
	 * Builds the presets once; later calls keep the same instances.
	 */
	public static void init() {
		// noMove is filled in the same pass as every other preset, so a non-null value means init
		// has already run.
		if (noMove != null) {
			return;
		}
		// Slide positions are fractions of the parent's width: 1f starts one full width to the
		// right and 0f ends in place. Y stays at 0 throughout.
		slideInFromRight = slide(1f, 0f);
		slideOutToLeft = slide(0f, -1f);
		slideInFromLeft = slide(-1f, 0f);
		slideOutToRight = slide(0f, 1f);
		// Alpha goes from 1 to 1 with zero duration, so this transition leaves the view unchanged
		// and ends at once.
		noMove = fade(1f, 1f, 0);
		// enter grows from 80% to full size while fading in, and exit does the same in reverse.
		enter = zoom(0.8f, 1f, 0f, 1f);
		exit = zoom(1f, 0.8f, 1f, 0f);
		// Each preset is built separately, so fadeInFirst and fadeInSecond are distinct objects
		// even though their settings match.
		fadeInFirst = fade(0f, 1f, DURATION);
		fadeInSecond = fade(0f, 1f, DURATION);
		fadeOutSecond = fade(1f, 0f, DURATION);
		fadeOutThird = fade(1f, 0f, DURATION);
	}

	private static Animation slide(float fromX, float toX) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		a.setDuration(DURATION);
		return a;
	}

	private static Animation fade(float from, float to, long duration) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(duration);
		return a;
	}

	private static Animation zoom(float fromScale, float toScale, float fromAlpha, float toAlpha) {
		// AnimationSet(true) makes the scale and alpha children share one interpolator. The set's
		// 300 ms duration applies to both children.
		AnimationSet set = new AnimationSet(true);
		// Pivots of 0.5 relative to the view itself make the scale grow and shrink around the
		// view's center.
		set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(DURATION);
		return set;
	}
}

/*
 * Relays animation events from the view animator to its optional listener. On end, it finishes the
 * animator and detaches itself from the animation. It then clears the previous view's animation
 * and reports the previous and current indices.
 */
package com.dratetec.android.widget;

import android.view.animation.Animation;

class AnimationCallback implements Animation.AnimationListener
{
	final MViewAnimator animator;

	AnimationCallback(MViewAnimator animator)
	{
		this.animator = animator;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		if (animator.animationListener != null)
			animator.animationListener.onAnimationStart(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		if (animator.animationListener != null)
			animator.animationListener.onAnimationRepeat(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		animator.finishAnimation();
		animation.setAnimationListener(null);

		if (animator.previousView != null)
		{
			animator.previousView.clearAnimation();

			// A previous view whose layout params hold no item is removed and forgotten, so the
			// listener may then see a null previous view.
			if (((MViewAnimator.LayoutParams) animator.previousView.getLayoutParams()).item == null)
			{
				animator.removeView(animator.previousView);
				animator.previousView = null;
			}
		}

		if (animator.animationListener != null)
			animator.animationListener.onAnimationFinished(animation, animator.previousIndex,
					animator.currentIndex);

		animator.currentView.clearAnimation();
	}
}

/*
 * Runnable that shows the child at its stored index through the animator's displayChild.
 */
package com.dratetec.android.widget;

class AnimationStarter implements Runnable
{
	final MViewAnimator animator;
	final int index;

	AnimationStarter(MViewAnimator animator, int index)
	{
		this.animator = animator;
		this.index = index;
	}

	@Override
	public void run()
	{
		animator.displayChild(index);
	}
}
